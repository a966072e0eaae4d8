package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.ModelImageMediaDto;

/**
 * Full store as the store page and the favourite lists read it. Unlike TypeFeaturedStore, its
 * online flyers arrive as a plain list, not as a FeedObject.
 */
public class TypeStore extends ItemTypeV2 {

    @SerializedName("logo_tn")
    public ModelImageMediaDto logoTn;

    @SerializedName("website_url")
    public String websiteUrl;

    @SerializedName("content")
    public String content;

    @SerializedName("locations_count")
    public int locationsCount;

    @SerializedName("offers_count")
    public int offersCount;

    @SerializedName("online_flyers")
    public List<ItemTypeV2> onlineFliers;

    @SerializedName("feed")
    public FeedObject feed;

    public TypeStore(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Never null: a missing list gives a fresh empty one.
     */
    public List<ItemTypeV2> getOnlineFliersList() {
        return onlineFliers != null ? onlineFliers : new ArrayList<>();
    }
}
