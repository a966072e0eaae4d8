package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * One saved page id, held in SavedPagesIdRealm's list and queried by "id".
 */
public class PageIdRealm extends RealmObject {

    private int id;

    public PageIdRealm() {
    }

    public PageIdRealm(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
