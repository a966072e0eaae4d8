package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of search results. handle names the group (see the SearchResultV2.SEARCH_TYPE_*
 * values).
 */
public class SearchHit {

    @SerializedName("handle")
    public String handle;

    @SerializedName("items")
    public List<ItemTypeV2> items;

    @SerializedName("total")
    public int total;
}
