package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.RealmFieldType;

/**
 * Stand-in for Realm's Table, held in memory: named, typed columns (nullable or not, indexed or
 * not, one of them maybe the primary key) and a list of rows.
 */
public class Table {

    private static final long NO_PRIMARY_KEY = -2;

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final Set<Long> searchIndexes = new HashSet<Long>();
    private long primaryKey = NO_PRIMARY_KEY;
    final List<Row> rows = new ArrayList<Row>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        for (Row row : rows) {
            row.cells.add(defaultValue(columnNames.size() - 1));
        }
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    /** Index of the named column, or -1. */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public void addSearchIndex(long columnIndex) {
        // This only records the column, and findFirstString always scans every row; Realm builds
        // an actual index.
        searchIndexes.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        long columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist.");
        }
        primaryKey = columnIndex;
    }

    /** Index of the primary key column, or -2 when the table has none. */
    public long getPrimaryKey() {
        return primaryKey;
    }

    /** Index of the first row whose cell in the column equals the value, or -1. */
    public long findFirstString(long columnIndex, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.get(i).cells.get((int) columnIndex))) {
                return i;
            }
        }
        return -1;
    }

    /** Appends a row holding null in nullable columns and "" in the others; returns its index. */
    public long addEmptyRow() {
        Row row = new Row(this);
        for (int i = 0; i < columnNames.size(); i++) {
            row.cells.add(defaultValue(i));
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    public long size() {
        return rows.size();
    }

    public void clear() {
        rows.clear();
    }

    private Object defaultValue(int columnIndex) {
        return columnNullable.get(columnIndex) ? null : "";
    }
}
