/*
 * Binds one store row: a logo thumbnail, the store name and a heart icon. The heart is filled when
 * the store's id is among RealmRuntime.getFavoriteIds() and outlined otherwise.
 * storeFavoriteButton is public, so code outside the holder can reach it.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.apps.RealmRuntime;

public class StoreViewHolder extends BaseViewHolder {
    ImageView storeLogoView;
    TextView storeNameView;
    public ImageView storeFavoriteButton;

    public StoreViewHolder(View itemView) {
        super(itemView);
        storeLogoView = itemView.findViewById(R.id.feed_store_image);
        storeNameView = itemView.findViewById(R.id.feed_store_name);
        storeFavoriteButton = itemView.findViewById(R.id.feed_store_fav);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // The cast requires the item to be a TypeStore; any other ItemTypeV2 throws
        // ClassCastException here.
        TypeStore modelStore = (TypeStore) item;
        // A store without logoTn passes a null URL to loadThumbImage.
        loadThumbImage(modelStore.logoTn != null ? modelStore.logoTn.getUrl() : null, storeLogoView);
        storeNameView.setText(modelStore.name);
        // Both branches set a drawable, because the holder is recycled and would otherwise keep
        // the previous store's heart.
        if (RealmRuntime.getFavoriteIds().contains(item.id)) {
            storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_fill));
        } else {
            storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_stroke));
        }
    }

}
