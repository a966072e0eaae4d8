/*
 * Realm object holding a list of ModelCategoryRealm rows plus a total and a type string.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ModelCategoryList extends RealmObject {

    /**
     * Starts as an empty list and has no setter, so rows are added through getItems().
     */
    private RealmList<ModelCategoryRealm> items = new RealmList<>();
    private int total;
    private String type;

    public RealmList<ModelCategoryRealm> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
