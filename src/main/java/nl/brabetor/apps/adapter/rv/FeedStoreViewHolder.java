/*
 * Shows a store cell with its thumbnail logo, its name, and a heart that is filled when the
 * store's id is among the favorite ids. storeFavoriteButton is public so that FeedRowAdapter can
 * attach the favorite click handler to it.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.apps.RealmRuntime;

public class FeedStoreViewHolder extends BaseViewHolder {

    private ImageView storeLogoView;
    private TextView storeNameView;
    public ImageView storeFavoriteButton;

    FeedStoreViewHolder(View itemView) {
        super(itemView);
        storeLogoView = itemView.findViewById(R.id.feed_store_image);
        storeNameView = itemView.findViewById(R.id.feed_store_name);
        storeFavoriteButton = itemView.findViewById(R.id.feed_store_fav);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // The item must be a TypeStoreSimple, because any other type fails this cast.
        TypeStoreSimple store = (TypeStoreSimple) item;
        // A store without a thumbnail passes a null URL to loadThumbImage.
        loadThumbImage(store.logoTn != null ? store.logoTn.getUrl() : null, storeLogoView);
        if (storeNameView != null) {
            storeNameView.setText(store.name);
        }
        if (storeFavoriteButton != null) {
            // The favorite state is read only at bind time, so a change shows only after the cell
            // is bound again.
            if (RealmRuntime.getFavoriteIds().contains(item.id)) {
                storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_fill));
            } else {
                storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_stroke));
            }
        }
    }
}
