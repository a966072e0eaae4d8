package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Category ("category-ref"). slug keys its flyer paging; flyers is filled only when the request
 * asks for decorate.with_flyers, and grows as more pages load.
 */
public class TypeCategory extends ItemTypeV2 {

    @SerializedName("slug")
    public String slug;

    @SerializedName("flyers")
    public List<ItemTypeV2> flyers;
}
