/*
 * A Realm row holding one store's name, exposed only through a getter.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class ModelStoreRealm extends RealmObject {

    private String name;

    public String getName() {
        return name;
    }

}
