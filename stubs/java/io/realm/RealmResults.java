package io.realm;

import java.util.AbstractList;

/**
 * Stand-in for Realm's RealmResults of findAll: a live view of every row of a model's table, each
 * read as a proxy on its row; clear deletes the rows.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        if (location < 0 || location >= size()) {
            throw new IndexOutOfBoundsException("Index: " + location + ", size: " + size());
        }
        return realm.get(clazz, location);
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return (int) realm.getTable(clazz).size();
    }

    @Override
    public void clear() {
        realm.checkInTransaction();
        realm.getTable(clazz).clear();
    }
}
