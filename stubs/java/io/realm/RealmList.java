package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList, used by the app only unmanaged: a plain list of model objects.
 */
public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
