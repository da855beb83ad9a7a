package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's Row: one row of an in-memory Table, reading and writing its cells. Its
 * index follows the rows removed before it; once removed itself it is no longer attached.
 */
public class Row {

    private final Table table;
    final List<Object> cells = new ArrayList<Object>();

    Row(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    /** Position in the table, or -1 once the row was removed. */
    public long getIndex() {
        return table.rows.indexOf(this);
    }

    public boolean isAttached() {
        return getIndex() != -1;
    }

    public String getString(long columnIndex) {
        return (String) cells.get((int) columnIndex);
    }

    /** A primary key value must not be held by another row. */
    public void setString(long columnIndex, String value) {
        if (columnIndex == table.getPrimaryKey()) {
            long found = table.findFirstString(columnIndex, value);
            if (found != -1 && found != getIndex()) {
                throw new IllegalArgumentException("Primary key constraint broken. Value already exists: " + value);
            }
        }
        cells.set((int) columnIndex, value);
    }

    public void setNull(long columnIndex) {
        if (!table.isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("This field is required and cannot be set to null.");
        }
        cells.set((int) columnIndex, null);
    }
}
