/*
 * Realm-persisted record pairing an integer id with an integer amount, read and written only
 * through plain getters and setters.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class ShopItemRealm extends RealmObject {

    private int id;
    private int amount;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored amount; no range is enforced by the setter.
     */
    public int getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

}
