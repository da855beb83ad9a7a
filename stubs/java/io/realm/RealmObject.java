package io.realm;

import io.realm.internal.Row;

/**
 * Stand-in for Realm's RealmObject: base of the model classes. A managed object is the model's
 * generated proxy (in io.realm), whose accessors go through the Realm and table row kept in these
 * fields; an unmanaged object leaves them null.
 */
public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    public boolean isValid() {
        return row != null && !realm.closed && row.isAttached();
    }
}
