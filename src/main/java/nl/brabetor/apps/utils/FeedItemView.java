/*
 * Picks the recycler view type and layout resource for a feed item from its runtime class and, for
 * offers, the section it appears in. A feed object is classified by its first element only. Items
 * that match no branch give null.
 */
package nl.brabetor.apps.utils;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.utils.Utility;

public enum FeedItemView {
    /**
     * -1 marks a type with no single layout of its own.
     */
    MIX(-1),
    TEXT(R.layout.rv_text_view),
    OFFER(R.layout.default_offer_item),
    HIGHLIGHT_OFFER(R.layout.offer_highlight),
    TRENDING_OFFER(R.layout.offer_highlight),
    TOP_TEN_OFFER(R.layout.default_offer_item),
    FULL_WIDTH_OFFER(R.layout.rv_row_offer_item_new),
    CATEGORY(R.layout.category_item),
    CATEGORY_FAT(R.layout.category_item),
    KEYWORD(R.layout.keyword_item),
    STORE(R.layout.feed_store_item),
    SIMILAR_STORE(R.layout.feed_store_item_2),
    EMPTY_FAVORITE_CARD(R.layout.empty_favorite_card),
    STORY(R.layout.story_rv_item),
    FLIER(R.layout.discover_flyer);

    private int layoutId;

    FeedItemView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Only the first element decides the type. A list that Utility.isEmpty reports as empty gives
     * null.
     */
    public static FeedItemView getFeedItemViewType(FeedObject feedObject) {
        if (!Utility.isEmpty(feedObject.getElements()))
            return getFeedItemViewType(feedObject.getElements().get(0));

        return null;
    }

    public static FeedItemView getFeedItemViewType(ItemTypeV2 item) {
        // With an empty section type, every offer maps to plain OFFER.
        return getFeedItemViewType(item, "");
    }

    public static FeedItemView getFeedItemViewType(ItemTypeV2 item, String sectionType) {
        // The branches are checked in order, so for an item that is an instance of several of
        // these types, the first match decides the result.
        if (item instanceof TypeFlier) {
            return FLIER;
        } else if (item instanceof TypeOffer) {
            // Example: an offer in "trending_offers" gives TRENDING_OFFER. Any section name not
            // listed here gives OFFER.
            if ("highlighted_offers".equals(sectionType))
                return HIGHLIGHT_OFFER;
            else if ("trending_offers".equals(sectionType))
                return TRENDING_OFFER;
            else if ("top_ten_offers".equals(sectionType))
                return TOP_TEN_OFFER;
            else
                return OFFER;
        } else if (item instanceof TypeCategory) {
            return CATEGORY;
        } else if (item instanceof TypeKeyword) {
            return KEYWORD;
        } else if (item instanceof TypeStoreSimple) {
            return STORE;
        } else if (item instanceof TypeFakeEmptyFav) {
            return EMPTY_FAVORITE_CARD;
        } else if (item instanceof TypeFeaturedStore) {
            // Featured stores map to MIX, whose layout id is -1.
            return MIX;
        } else if (item instanceof TypeStory) {
            return STORY;
        }
        return null;
    }

}
