package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Related product keyword together with its offers (decorate_with_offers).
 */
public class TypeProductWithOffers extends ItemTypeV2 {

    @SerializedName("offers")
    public FeedObject offers;
}
