package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Bookmarked keyword together with its offers (decorate.with_offers). It stands for its
 * TypeKeyword where the keyword's id is needed.
 */
public class KeywordWithOffers extends TypeKeyword {

    @SerializedName("offers")
    public FeedObject offers;
}
