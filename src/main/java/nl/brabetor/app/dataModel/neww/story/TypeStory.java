package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * Story ("story"): a row of page images about one object. objectType "flyer" means objectId is a
 * flyer id; for "toplist" each page's objectId is an offer id.
 */
public class TypeStory extends ItemTypeV2 {

    /**
     * The JSON "id" as text, set by FeedItemDeserializer.
     */
    public String stringId;

    @SerializedName("object_id")
    public int objectId;

    @SerializedName("object_type")
    public String objectType;

    @SerializedName("title")
    public String title;

    @SerializedName("pages")
    public List<StoryPage> pages;

    @SerializedName("display_info")
    public StoryPageDisplay displayInfo;

    public TypeStory(int objectId) {
        this.objectId = objectId;
    }

    /**
     * The header for the page at pageIndex: the page's own, else the story's (either may be null).
     */
    public StoryPageDisplay getDisplayInfo(int pageIndex) {
        if (pages != null && pageIndex >= 0 && pageIndex < pages.size() && pages.get(pageIndex).displayInfo != null) {
            return pages.get(pageIndex).displayInfo;
        }
        return displayInfo;
    }
}
