package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

/**
 * One story page: its image url and the object it points to (an offer id for "toplist" stories).
 */
public class StoryPage {

    @SerializedName("url")
    public String url;

    @SerializedName("object_id")
    public int objectId;
}
