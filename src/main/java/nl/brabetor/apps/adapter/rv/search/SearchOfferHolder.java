/*
 * Binds one offer search result into a card view: the generic item is cast to TypeOffer, then
 * name, thumbnail, store name and a single price line are filled in.
 */
package nl.brabetor.apps.adapter.rv.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.adapter.rv.BaseViewHolder;

public class SearchOfferHolder extends BaseViewHolder {

    TextView titleView, priceTextView;
    ImageView coverImageView;

    private TextView storeNameView;

    public SearchOfferHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.offer_name);
        storeNameView = (TextView) itemView.findViewById(R.id.store_name);
        coverImageView = (ImageView) itemView.findViewById(R.id.cover_image);
        priceTextView = (TextView) itemView.findViewById(R.id.prod_price);
    }


    @Override
    public void bind(ItemTypeV2 item) {
        // Only TypeOffer items may reach this holder; any other type fails this cast.
        TypeOffer typeOffer = (TypeOffer) item;

        titleView.setText(typeOffer.name);

        // A missing imageData passes null as the URL instead of skipping the call.
        loadThumbImage(typeOffer.imageData != null ? typeOffer.imageData.getUrl() : null, coverImageView);

        storeNameView.setText((typeOffer.store != null) ? typeOffer.store.getName() : "");

        // The offer price takes precedence over the normal price. For example, offerPrice "" and
        // normalPrice "1,99" shows "1,99", while both empty or null hides the price with GONE.
        // VISIBLE is set again in each shown branch because a recycled holder may have been hidden
        // by an earlier bind.
        if (!TextUtils.isEmpty(typeOffer.offerPrice)) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(typeOffer.offerPrice);
        } else if (!TextUtils.isEmpty(typeOffer.normalPrice)) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(typeOffer.normalPrice);
        } else {
            priceTextView.setVisibility(View.GONE);
        }
    }
}
