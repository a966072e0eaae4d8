package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

/**
 * Header shown over a story: title, validity dates ("yyyy-MM-dd HH:mm:ss") and the store, which
 * may be null.
 */
public class StoryPageDisplay {

    @SerializedName("title")
    public String title;

    @SerializedName("start")
    public String start;

    @SerializedName("end")
    public String end;

    @SerializedName("store_info")
    public StoryStoreInfo storeInfo;
}
