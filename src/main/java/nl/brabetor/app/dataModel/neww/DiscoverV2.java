package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home screen: one FeedObject per row.
 */
public class DiscoverV2 {

    @SerializedName("feeds")
    private List<FeedObject> feeds;

    /**
     * The list itself, not a copy, so callers may remove rows from it.
     */
    public List<FeedObject> getFeeds() {
        return feeds;
    }
}
