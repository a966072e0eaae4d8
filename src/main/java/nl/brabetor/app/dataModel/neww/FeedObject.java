/*
 * Holds one page of a server feed section: a type tag, paging numbers (offset, page size, total),
 * the items, and display fields such as title and icon. Gson fills the public fields, and isEmpty
 * and contains answer quick questions about the items.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.utils.Utility;

public class FeedObject {
    @SerializedName("_type")
    public String type;

    @SerializedName("page_size")
    public int pageSize;

    @SerializedName("total")
    public int total;

    @SerializedName("items")
    public List<ItemTypeV2> items;

    @SerializedName("discover_alias")
    public String alias;

    @SerializedName("offset")
    public int offset;

    @SerializedName("title")
    public String title;

    @SerializedName("icon")
    public String icon;

    @SerializedName("icon_background")
    public String iconBackground;

    public List<ItemTypeV2> getElements() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Static so it can be called on a null reference; it treats a missing feed and an empty item
     * list the same.
     */
    public static boolean isEmpty(FeedObject obj) {
        return obj == null || Utility.isEmpty(obj.items);
    }

    /**
     * Scans the items in order and stops at the first matching id. The items list must not be
     * null.
     */
    public boolean contains(int id) {
        for (ItemTypeV2 item : items) {
            if (item.id == id) {
                return true;
            }
        }
        return false;
    }
}
