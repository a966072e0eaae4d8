/*
 * Callbacks for a single feed element: tapping it and adding it to favourites.
 */
package nl.brabetor.apps.adapter.rv.listener;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface FeedElementListener {
    void onItemClick(ItemTypeV2 item, int position);

    void onFavoriteAdd(ItemTypeV2 item, int position);
}
