/*
 * Realm object for one page of cities: the ModelCity rows plus offset, total, _type and page_size
 * as received. It only stores these values and does no paging arithmetic itself.
 */
package nl.brabetor.app.dataModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ModelCities extends RealmObject {

    /**
     * Starts empty and has no setter, so callers add cities through getItems().
     */
    private RealmList<ModelCity> items = new RealmList<>();
    private int offset;
    private int total;
    private String _type;
    private int page_size;

    public RealmList<ModelCity> getItems() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
