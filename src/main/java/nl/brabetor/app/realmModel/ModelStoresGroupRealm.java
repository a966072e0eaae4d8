package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The stores under one index header, such as "0-9" or "A".
 */
public class ModelStoresGroupRealm extends RealmObject {

    private String header;
    private RealmList<ModelStoreRealm> stores = new RealmList<>();

    public void setHeader(String header) {
        this.header = header;
    }

    public RealmList<ModelStoreRealm> getStores() {
        return stores;
    }

}
