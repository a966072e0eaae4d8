/*
 * Maps a search result item to its row view type and layout resource.
 */
package nl.brabetor.apps.utils;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;

public enum SearchItemView {
    OFFER(R.layout.search_offer_rv_item),
    OFFER_STYLE_2(R.layout.rv_row_offer_item_new),
    KEYWORD(R.layout.search_result_topic_item),
    FLIER(R.layout.search_flier_rv_item);

    private int layoutId;

    SearchItemView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Keywords, offers and fliers are checked in that order, and anything else gives null.
     * OFFER_STYLE_2 is never returned here.
     */
    public static SearchItemView figure(ItemTypeV2 type) {
        if (type instanceof TypeKeyword) return KEYWORD;
        if (type instanceof TypeOffer) return OFFER;
        if (type instanceof TypeFlier) return FLIER;
        return null;
    }
}
