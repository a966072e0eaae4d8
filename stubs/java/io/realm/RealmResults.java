/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. The rows a query
 * found, copied at findAll, so deleting rows while iterating is safe.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, Collection<E> rows) {
        super(rows);
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty())
            return false;
        for (E row : this)
            realm.remove((RealmObject) row);
        clear();
        return true;
    }
}
