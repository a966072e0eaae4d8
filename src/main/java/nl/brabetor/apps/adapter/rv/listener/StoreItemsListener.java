/*
 * Callbacks for store item lists: item taps with their view type, favourites, a show-all action
 * with title and URL, and opening a store page.
 */
package nl.brabetor.apps.adapter.rv.listener;

import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface StoreItemsListener {
    void onItemClick(ItemTypeV2 item, int viewType);

    void onFavoriteAdd(ItemTypeV2 item);

    void onClickShowAll(String listTitle, String moreUrl);

    void openPage(StoresEnum storesEnum);
}
