package io.realm.internal;

import java.util.Map;

import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Stand-in for Realm's ColumnInfo: base of a proxy's column indices, resolved by name once per
 * table.
 */
public abstract class ColumnInfo {

    private Map<String, Long> indicesMap;

    /** Index of the named column, or RealmMigrationNeededException when the table lacks it. */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == -1) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }
}
