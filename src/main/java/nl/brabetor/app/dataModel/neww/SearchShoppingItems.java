package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Shopping-list search: keyword suggestions and offers, each as its own hit group.
 */
public class SearchShoppingItems {

    @SerializedName("keywords")
    public SearchHit keywords;

    @SerializedName("offers")
    public SearchHit offers;
}
