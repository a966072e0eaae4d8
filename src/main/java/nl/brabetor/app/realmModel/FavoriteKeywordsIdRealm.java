package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * One followed product-keyword id, queried by "id".
 */
public class FavoriteKeywordsIdRealm extends RealmObject {

    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
