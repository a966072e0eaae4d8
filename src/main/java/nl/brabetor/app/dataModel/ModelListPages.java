package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of saved flyer pages (older saved-pages format).
 */
public class ModelListPages {

    @SerializedName("items")
    private List<ModelPage> items;

    public List<ModelPage> getItems() {
        return items;
    }
}
