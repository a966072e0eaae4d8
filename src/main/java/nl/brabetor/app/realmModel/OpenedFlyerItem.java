package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * An opened item id with its type, "flier" or "offer"; older rows may have no type.
 */
public class OpenedFlyerItem extends RealmObject {

    private int id;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

}
