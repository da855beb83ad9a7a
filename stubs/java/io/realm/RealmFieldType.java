package io.realm;

/**
 * Stand-in for Realm's RealmFieldType: the column types the models use.
 */
public enum RealmFieldType {
    /**
     * Realm defines many more types.
     */
    STRING
}
