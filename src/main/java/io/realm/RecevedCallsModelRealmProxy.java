/*
 * Maps a call-record model onto a Realm table of four string columns keyed by timeInMills, and
 * keeps managed Java objects in step with their rows. initTable builds the table on first use, and
 * validateTable checks an existing file against the same shape; validateTable returns the column
 * indices that every proxy instance holds for reading and writing its row. Getters and setters go
 * through the inherited realm and row fields and check the Realm before touching the row. Objects
 * arrive from JSON objects, JSON streams or unmanaged instances through copyOrUpdate, which either
 * updates the row already holding the same timeInMills or copies into a new row.
 * createDetachedCopy goes the other way, into a plain unmanaged object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evdavel.locatphonetrackerphone.models.RecevedCallsModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is only usable once its inherited realm and row fields are set;
 * createOrUpdateUsingJsonObject and copyOrUpdate assign both directly when they wrap an existing
 * row found by key.
 */
public class RecevedCallsModelRealmProxy extends com.evdavel.locatphonetrackerphone.models.RecevedCallsModel
    implements RealmObjectProxy {

    /**
     * Resolves once, by name, the position of each of the four columns in a given table, so
     * accessors can address cells by fixed number instead of looking names up on each call; the
     * same positions are also handed to setIndicesMap keyed by field name.
     */
    static final class RecevedCallsModelColumnInfo extends ColumnInfo {

        public final long callerNameIndex;
        public final long callerPhoneNumberIndex;
        public final long dateAndTimeIndex;
        public final long timeInMillsIndex;

        RecevedCallsModelColumnInfo(String path, Table table) {
            // Sized for exactly the four columns registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.callerNameIndex = getValidColumnIndex(path, table, "RecevedCallsModel", "callerName");
            indicesMap.put("callerName", callerNameIndex);

            this.callerPhoneNumberIndex = getValidColumnIndex(path, table, "RecevedCallsModel", "callerPhoneNumber");
            indicesMap.put("callerPhoneNumber", callerPhoneNumberIndex);

            this.dateAndTimeIndex = getValidColumnIndex(path, table, "RecevedCallsModel", "dateAndTime");
            indicesMap.put("dateAndTime", dateAndTimeIndex);

            this.timeInMillsIndex = getValidColumnIndex(path, table, "RecevedCallsModel", "timeInMills");
            indicesMap.put("timeInMills", timeInMillsIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column positions shared by the accessors of this proxy; they are only valid for the table
     * they were resolved from.
     */
    private final RecevedCallsModelColumnInfo columnInfo;


    /**
     * Listed in the same order as the columns are added in initTable, and wrapped unmodifiable so
     * callers of getFieldNames cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("callerName");
        fieldNames.add("callerPhoneNumber");
        fieldNames.add("dateAndTime");
        fieldNames.add("timeInMills");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RecevedCallsModelRealmProxy(ColumnInfo columnInfo) {
        // The cast fails with ClassCastException if a ColumnInfo of another subclass is passed in.
        this.columnInfo = (RecevedCallsModelColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String getCallerName() {
        // The Realm's validity check runs before every row access, in each getter and setter, so a
        // proxy whose Realm is no longer usable fails here rather than reading the row.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.callerNameIndex);
    }

    public void setCallerName(String value) {
        realm.checkIfValid();
        // callerName was created as a nullable column in initTable, so a Java null is stored as a
        // cell null rather than rejected.
        if (value == null) {
                    row.setNull(columnInfo.callerNameIndex);
        } else {
            row.setString(columnInfo.callerNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String getCallerPhoneNumber() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.callerPhoneNumberIndex);
    }

    public void setCallerPhoneNumber(String value) {
        realm.checkIfValid();
        if (value == null) {
                    row.setNull(columnInfo.callerPhoneNumberIndex);
        } else {
            row.setString(columnInfo.callerPhoneNumberIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String getDateAndTime() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.dateAndTimeIndex);
    }

    public void setDateAndTime(String value) {
        realm.checkIfValid();
        if (value == null) {
                    row.setNull(columnInfo.dateAndTimeIndex);
        } else {
            row.setString(columnInfo.dateAndTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String getTimeInMills() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.timeInMillsIndex);
    }

    public void setTimeInMills(String value) {
        realm.checkIfValid();
        // timeInMills is created non-nullable and serves as primary key, so null is refused in
        // Java before the row is written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field timeInMills to null.");
        }

        row.setString(columnInfo.timeInMillsIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns, index and key are only added when the table does not exist yet; an existing
        // table is returned as found, and checking its shape is left to validateTable.
        if (!transaction.hasTable("" + "class_RecevedCallsModel")) {
            Table table = transaction.getTable("" + "class_RecevedCallsModel");
            // The third argument marks the column nullable; adding columns in this order gives
            // them indices 0 to 3, matching FIELD_NAMES.
            table.addColumn(RealmFieldType.STRING, "callerName", true);
            table.addColumn(RealmFieldType.STRING, "callerPhoneNumber", true);
            table.addColumn(RealmFieldType.STRING, "dateAndTime", true);
            table.addColumn(RealmFieldType.STRING, "timeInMills", false);
            // The search index and primary key both go on timeInMills, and validateTable later
            // demands exactly this pair.
            table.addSearchIndex(table.getColumnIndex("timeInMills"));
            table.setPrimaryKey("timeInMills");
            return table;
        }
        return transaction.getTable("" + "class_RecevedCallsModel");
    }

    public static RecevedCallsModelColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("" + "class_RecevedCallsModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RecevedCallsModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("" + "class_RecevedCallsModel");
        // The count is checked before any per-field check, so an extra or missing column fails
        // here; only then does the loop map names to types for indices 0 to 3.
        final long expectedColumnCount = 4;
        if (table.getColumnCount() != expectedColumnCount) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected " + expectedColumnCount + " but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < expectedColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks, because the nullability checks below need its
        // resolved indices; it is the value returned when every check passes.
        final RecevedCallsModelColumnInfo columnInfo = new RecevedCallsModelColumnInfo(transaction.getPath(), table);


        if (!columnTypes.containsKey("callerName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callerName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callerName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'callerName' in existing Realm file.");
        }
        // The three optional fields must be nullable columns, matching the setNull branches in
        // their setters.
        if (!table.isColumnNullable(columnInfo.callerNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callerName' is required. Either set @Required to field 'callerName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("callerPhoneNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callerPhoneNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callerPhoneNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'callerPhoneNumber' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.callerPhoneNumberIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callerPhoneNumber' is required. Either set @Required to field 'callerPhoneNumber' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("dateAndTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateAndTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateAndTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'dateAndTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dateAndTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dateAndTime' is required. Either set @Required to field 'dateAndTime' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("timeInMills")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeInMills' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeInMills") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'timeInMills' in existing Realm file.");
        }
        // timeInMills has the opposite rule: it must be non-nullable, be the table's primary key,
        // and carry a search index; any mismatch throws RealmMigrationNeededException naming the
        // file path.
        if (table.isColumnNullable(columnInfo.timeInMillsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeInMills' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'timeInMills' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("timeInMills")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'timeInMills' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("timeInMills"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'timeInMills' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_RecevedCallsModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Example: with update true, input {"timeInMills":"1000","callerName":"A"} and a row
        // already keyed "1000", that row is wrapped, callerName becomes "A", and callerPhoneNumber
        // and dateAndTime keep their stored values.
        com.evdavel.locatphonetrackerphone.models.RecevedCallsModel obj = null;
        if (update) {
            Table table = realm.getTable(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for a missing key and for a JSON null, so the key
            // lookup only runs when timeInMills is present and non-null.
            if (!json.isNull("timeInMills")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("timeInMills"));
                if (rowIndex != -1L) {
                    obj = new RecevedCallsModelRealmProxy(
                        realm.schema.getColumnInfo(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false or no row matched; a new row is created, passing the key to
        // createObject whenever the JSON has one.
        if (obj == null) {
            if (json.has("timeInMills")) {
                if (json.isNull("timeInMills")) {
                    obj = (com.evdavel.locatphonetrackerphone.models.RecevedCallsModel) realm.createObject(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class, null);
                } else {
                    obj = (com.evdavel.locatphonetrackerphone.models.RecevedCallsModel) realm.createObject(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class, json.getString("timeInMills"));
                }
            } else {
                obj = (com.evdavel.locatphonetrackerphone.models.RecevedCallsModel) realm.createObject(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class);
            }
        }
        // Only keys present in the JSON are written; an absent key leaves the row's current value
        // untouched, while an explicit null clears it.
        if (json.has("callerName")) {
            if (json.isNull("callerName")) {
                obj.setCallerName(null);
            } else {
                obj.setCallerName((String) json.getString("callerName"));
            }
        }
        if (json.has("callerPhoneNumber")) {
            if (json.isNull("callerPhoneNumber")) {
                obj.setCallerPhoneNumber(null);
            } else {
                obj.setCallerPhoneNumber((String) json.getString("callerPhoneNumber"));
            }
        }
        if (json.has("dateAndTime")) {
            if (json.isNull("dateAndTime")) {
                obj.setDateAndTime(null);
            } else {
                obj.setDateAndTime((String) json.getString("dateAndTime"));
            }
        }
        // The key is written last; on a row found by key it rewrites the same value, and a JSON
        // null here reaches setTimeInMills(null), which throws IllegalArgumentException.
        if (json.has("timeInMills")) {
            if (json.isNull("timeInMills")) {
                obj.setTimeInMills(null);
            } else {
                obj.setTimeInMills((String) json.getString("timeInMills"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Unlike the JSONObject path, the row is created before any field is read and no lookup by
        // key is made; fields are then filled in whatever order the stream lists them.
        com.evdavel.locatphonetrackerphone.models.RecevedCallsModel obj = realm.createObject(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("callerName")) {
                // A JSON null token must be consumed with skipValue, otherwise the next nextName
                // call would land on the unread null value and fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCallerName(null);
                } else {
                    obj.setCallerName((String) reader.nextString());
                }
            } else if (name.equals("callerPhoneNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCallerPhoneNumber(null);
                } else {
                    obj.setCallerPhoneNumber((String) reader.nextString());
                }
            } else if (name.equals("dateAndTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDateAndTime(null);
                } else {
                    obj.setDateAndTime((String) reader.nextString());
                }
            } else if (name.equals("timeInMills")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTimeInMills(null);
                } else {
                    obj.setTimeInMills((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested objects or arrays
                // included, so extra fields in the input are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader sits just after this object, ready for a
        // following element when reading an array.
        reader.endObject();
        return obj;
    }

    public static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel copyOrUpdate(Realm realm, com.evdavel.locatphonetrackerphone.models.RecevedCallsModel object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same file path is returned as it is, with
        // no lookup and no copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.evdavel.locatphonetrackerphone.models.RecevedCallsModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // With update true a null key throws before any lookup; with update false this check
            // is skipped and the key goes straight to copy.
            String value = object.getTimeInMills();
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getTimeInMills());
            if (rowIndex != -1L) {
                realmObject = new RecevedCallsModelRealmProxy(
                    realm.schema.getColumnInfo(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the unmanaged input to its managed counterpart before any field
                // is written.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row holds this key, so the call falls through to copy and a new row is
                // created even though update was requested.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel copy(Realm realm, com.evdavel.locatphonetrackerphone.models.RecevedCallsModel newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The row is created with its key, and the cache entry is added before fields are copied;
        // setTimeInMills then rewrites the same key value.
        com.evdavel.locatphonetrackerphone.models.RecevedCallsModel realmObject = realm.createObject(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel.class, newObject.getTimeInMills());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCallerName(newObject.getCallerName());
        realmObject.setCallerPhoneNumber(newObject.getCallerPhoneNumber());
        realmObject.setDateAndTime(newObject.getDateAndTime());
        realmObject.setTimeInMills(newObject.getTimeInMills());
        return realmObject;
    }

    public static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel createDetachedCopy(com.evdavel.locatphonetrackerphone.models.RecevedCallsModel realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null both for null input and once the walk passes maxDepth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        com.evdavel.locatphonetrackerphone.models.RecevedCallsModel standaloneObject;
        CacheData<RecevedCallsModel> cachedObject = (CacheData) cache.get(realmObject);
        // Example: an object cached at minDepth 3 and now reached at depth 2 gets the same plain
        // instance refilled and minDepth lowered to 2; reached at depth 3 or deeper, the cached
        // instance is returned without rewriting.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.evdavel.locatphonetrackerphone.models.RecevedCallsModel)cachedObject.object;
            } else {
                standaloneObject = (com.evdavel.locatphonetrackerphone.models.RecevedCallsModel)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new com.evdavel.locatphonetrackerphone.models.RecevedCallsModel();
            // Registered before its fields are filled, so every later reference to the same
            // managed object within this walk resolves to this one plain instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, (RealmObject) standaloneObject));
        }
        // All four values are read from the row now, so the result keeps them after the Realm
        // changes or closes.
        standaloneObject.setCallerName(realmObject.getCallerName());
        standaloneObject.setCallerPhoneNumber(realmObject.getCallerPhoneNumber());
        standaloneObject.setDateAndTime(realmObject.getDateAndTime());
        standaloneObject.setTimeInMills(realmObject.getTimeInMills());
        return standaloneObject;
    }

    static com.evdavel.locatphonetrackerphone.models.RecevedCallsModel update(Realm realm, com.evdavel.locatphonetrackerphone.models.RecevedCallsModel realmObject, com.evdavel.locatphonetrackerphone.models.RecevedCallsModel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // timeInMills is not written: it is the key this row was found by in copyOrUpdate, so it
        // already matches newObject.
        realmObject.setCallerName(newObject.getCallerName());
        realmObject.setCallerPhoneNumber(newObject.getCallerPhoneNumber());
        realmObject.setDateAndTime(newObject.getDateAndTime());
        return realmObject;
    }

    @Override
    public String toString() {
        // A row that is no longer valid is reported as fixed text instead of reading its columns,
        // which would fail.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RecevedCallsModel = [");
        stringBuilder.append("{callerName:");
        stringBuilder.append(getCallerName() != null ? getCallerName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callerPhoneNumber:");
        stringBuilder.append(getCallerPhoneNumber() != null ? getCallerPhoneNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateAndTime:");
        stringBuilder.append(getDateAndTime() != null ? getDateAndTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeInMills:");
        // No null fallback is needed because the timeInMills column is non-nullable.
        stringBuilder.append(getTimeInMills());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares, Realm path, table name and row
        // index, so equal proxies always produce equal hash codes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long into an int by XOR of its two halves: row index 5 gives 5, while
        // 4294967297 gives 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain model instance never equals a proxy, even with
        // identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        RecevedCallsModelRealmProxy aRecevedCallsModel = (RecevedCallsModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRecevedCallsModel.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRecevedCallsModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances over the same row of the same table in the same file
        // compare equal; field values are never compared.
        if (row.getIndex() != aRecevedCallsModel.row.getIndex()) return false;

        return true;
    }

}
