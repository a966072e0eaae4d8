/*
 * Realm holder row for a flat list of stores; with only a getter, the list is changed in place.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ModelStoresRealm extends RealmObject {

    private RealmList<ModelStoreRealm> items = new RealmList<>();

    public RealmList<ModelStoreRealm> getItems() {
        return items;
    }

}
