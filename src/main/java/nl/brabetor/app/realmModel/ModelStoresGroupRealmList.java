/*
 * Realm holder row for the list of store groups; setItems replaces the whole list rather than
 * adding to it.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ModelStoresGroupRealmList extends RealmObject {

    private RealmList<ModelStoresGroupRealm> items = new RealmList<>();

    public void setItems(RealmList<ModelStoresGroupRealm> items) {
        this.items = items;
    }

}
