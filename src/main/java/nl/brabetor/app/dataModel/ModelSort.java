package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A sort strategy: alias goes back to the server as sort_strategy, name is the label.
 */
public class ModelSort {

    @SerializedName("alias")
    private String alias;

    @SerializedName("name")
    private String name;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }
}
