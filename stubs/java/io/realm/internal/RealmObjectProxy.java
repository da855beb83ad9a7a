package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy: marks a generated proxy; CacheData is what its detached
 * copies keep per object.
 */
public interface RealmObjectProxy {

    class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
