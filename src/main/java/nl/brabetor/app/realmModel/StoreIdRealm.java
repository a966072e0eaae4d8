package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * One favourite store id, held in FavoriteStoresIdRealm's list and queried by "id".
 */
public class StoreIdRealm extends RealmObject {

    private int id;

    public StoreIdRealm() {
    }

    public StoreIdRealm(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
