package io.realm.exceptions;

/**
 * Stand-in for Realm's RealmMigrationNeededException: a table does not match its model.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage + " (Realm " + path + ")");
    }
}
