package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

/**
 * The store in a story header.
 */
public class StoryStoreInfo {

    @SerializedName("id")
    public int id;

    @SerializedName("logo_url")
    public String logoUrl;
}
