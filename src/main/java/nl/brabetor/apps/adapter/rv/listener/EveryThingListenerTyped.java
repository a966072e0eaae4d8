/*
 * Generic feed row callbacks whose show-all gets a typed feed object, while adding a favourite
 * passes the position, a flier and the favourite icon view.
 */
package nl.brabetor.apps.adapter.rv.listener;

import android.widget.ImageView;

import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;

public interface EveryThingListenerTyped<T extends ItemTypeV2> {
    void onItemClick(ItemTypeV2 item, int position);

    void onClickShowAll(FeedObjectTyped<T> parentFeedObject);

    void onFavoriteAdd(int pos, TypeFlier tf, ImageView favView);
}
