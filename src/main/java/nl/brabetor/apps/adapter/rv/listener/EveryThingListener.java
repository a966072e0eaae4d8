/*
 * Callbacks from a feed row: tapping an item, showing all of a parent feed object, and adding a
 * favourite.
 */
package nl.brabetor.apps.adapter.rv.listener;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface EveryThingListener {
    void onItemClick(ItemTypeV2 item, int position);

    void onClickShowAll(FeedObject parentFeedObject);

    void onFavoriteAdd(ItemTypeV2 item, int position);
}
