package io.realm.internal;

import java.util.Map;

/**
 * Stand-in for Realm's ImplicitTransaction: access to the tables of one Realm path by name;
 * getTable creates a missing table.
 */
public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables;

    public ImplicitTransaction(String path, Map<String, Table> tables) {
        this.path = path;
        this.tables = tables;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
