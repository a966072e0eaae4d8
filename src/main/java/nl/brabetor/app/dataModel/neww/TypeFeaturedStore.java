/*
 * Extends a feed item with two nested feeds, one of flyers and one of offers, and exposes their
 * items separately or as one merged list.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TypeFeaturedStore extends ItemTypeV2 {
    @SerializedName("online_flyers")
    public FeedObject onlineFliers;
    @SerializedName("online_offers")
    public FeedObject onlineOffers;

    /**
     * Returns the feed's own item list, or a new empty list when the feed is absent. The result
     * can still be null if the feed has no items.
     */
    public List<ItemTypeV2> getOnlineFliersList() {
        return onlineFliers != null ? onlineFliers.items : new ArrayList<>();
    }

    public List<ItemTypeV2> getOnlineOffersList() {
        return onlineOffers != null ? onlineOffers.items : new ArrayList<>();
    }

    public List<ItemTypeV2> getMixedData() {
        List<ItemTypeV2> fliers = getOnlineFliersList();
        List<ItemTypeV2> offers = getOnlineOffersList();
        // These guards cover a feed that is present but whose items list is null.
        if (fliers == null) fliers = new ArrayList<>();
        if (offers == null) offers = new ArrayList<>();
        // Flyers come first, then offers. For example, 2 flyers and 3 offers give 5 entries, with
        // the flyers at positions 0 and 1.
        List<ItemTypeV2> mergedList = new ArrayList<>(fliers.size() + offers.size());
        mergedList.addAll(fliers);
        mergedList.addAll(offers);
        return mergedList;
    }
}
