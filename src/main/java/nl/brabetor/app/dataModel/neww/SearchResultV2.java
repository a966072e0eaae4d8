/*
 * Wraps search results as a list of hits, each tagged by a handle. resultFor picks the hit for one
 * search kind.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.utils.Utility;

public class SearchResultV2 {
    /**
     * These handle values are what resultFor compares against each hit's handle.
     */
    public static transient String SEARCH_TYPE_FLIER = "flyers_search";
    public static transient String SEARCH_TYPE_KEYWORDS = "product_keywords_search";
    public static transient String SEARCH_TYPE_OFFER = "offers_search";
    public static transient String SEARCH_TYPE_SUGGESTIONS = "suggestions_search";

    @SerializedName("items")
    public List<SearchHit> searchHits;

    /**
     * Returns the first hit whose handle equals searchType, or null when none matches or the list
     * is empty. searchType must not be null because equals is called on it.
     */
    public SearchHit resultFor(String searchType) {
        if (!Utility.isEmpty(searchHits)) {
            for (SearchHit result : searchHits) {
                if (searchType.equals(result.handle)) {
                    return result;
                }
            }
        }
        return null;
    }
}
