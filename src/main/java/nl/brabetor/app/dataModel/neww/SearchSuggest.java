package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Popular searches, shown as keywords.
 */
public class SearchSuggest {

    @SerializedName("keywords")
    public FeedObject keywords;
}
