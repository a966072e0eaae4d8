/*
 * Callback with two events, bookmarking an item and clicking a store.
 */
package nl.brabetor.apps.interfaces;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;

public interface FavoritesListener {

    void onItemBookmark(ItemTypeV2 itemTypeV2);

    void onStoreClick(TypeStore typeStore);
}
