package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of stores (older favourites format).
 */
public class ModelStores {

    @SerializedName("items")
    private List<ModelStore> items;

    public List<ModelStore> getItems() {
        return items;
    }
}
