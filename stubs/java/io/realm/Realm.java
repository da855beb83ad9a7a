package io.realm;

import java.util.HashMap;
import java.util.Map;

import io.realm.internal.Table;

/**
 * Stand-in for Realm's Realm: an instance over the in-memory tables of one Realm path. The tables
 * of each path live in a RealmSchema kept for the life of the process; transactions only mark
 * when writes are allowed (there is no rollback).
 */
public class Realm {

    private static final Map<String, RealmSchema> SCHEMAS = new HashMap<String, RealmSchema>();
    private static RealmConfiguration defaultConfiguration;

    final RealmSchema schema;
    boolean closed;
    private boolean inTransaction;

    private Realm(RealmSchema schema) {
        this.schema = schema;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Returns a new instance on every call, where Realm returns the same reference-counted
     * instance on a thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        RealmSchema schema = SCHEMAS.get(configuration.getPath());
        if (schema == null) {
            schema = new RealmSchema(configuration.getPath());
            SCHEMAS.put(configuration.getPath(), schema);
        }
        return new Realm(schema);
    }

    /** Kept as Realm does; the app opens its instances with getInstance(configuration). */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Drops every table of the configuration's path. */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        // The tables are dropped even while instances of the path are open, where Realm throws
        // IllegalStateException.
        return SCHEMAS.remove(configuration.getPath()) != null;
    }

    public String getPath() {
        return schema.path;
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public void close() {
        closed = true;
    }

    public void beginTransaction() {
        checkIfValid();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        return schema.getTable(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /** Adds a row with default values and returns a proxy on it. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        Table table = getTable(clazz);
        return get(clazz, table.addEmptyRow());
    }

    /** Adds a row whose (String) primary key holds the given value; the value must be new. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Table table = getTable(clazz);
        long pkColumn = table.getPrimaryKey();
        if (pkColumn < 0) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined");
        }
        if (primaryKeyValue == null) {
            throw new IllegalArgumentException("Primary key value must not be null.");
        }
        String value = (String) primaryKeyValue;
        if (table.findFirstString(pkColumn, value) != -1) {
            throw new IllegalArgumentException("Primary key constraint broken. Value already exists: " + value);
        }
        long rowIndex = table.addEmptyRow();
        table.getUncheckedRow(rowIndex).setString(pkColumn, value);
        return get(clazz, rowIndex);
    }

    /** A new proxy (the generated RealmProxy class of the model) attached to the given row. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        try {
            E object = (E) schema.proxyClass(clazz).getDeclaredConstructor(io.realm.internal.ColumnInfo.class)
                    .newInstance(schema.getColumnInfo(clazz));
            object.realm = this;
            object.row = getTable(clazz).getUncheckedRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the proxy of " + clazz.getName(), e);
        }
    }
}
