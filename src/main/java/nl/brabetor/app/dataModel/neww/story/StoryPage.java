package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

/**
 * One story page: its image url, the object it points to (an offer id for "toplist" stories) and its
 * header.
 */
public class StoryPage {

    @SerializedName("url")
    public String url;

    @SerializedName("object_id")
    public int objectId;

    @SerializedName("display_info")
    public StoryPageDisplay displayInfo;
}
