package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cities. A new instance starts with an empty list, so getItems() can be read before
 * any data arrives.
 */
public class Response {

    @SerializedName("items")
    private List<ItemsItem> items = new ArrayList<>();

    public List<ItemsItem> getItems() {
        return items;
    }
}
