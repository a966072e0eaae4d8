package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A saved flyer page; only its id is kept.
 */
public class ModelPage {

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
