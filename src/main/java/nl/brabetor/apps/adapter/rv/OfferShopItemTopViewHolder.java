/*
 * Fills the header of an offer detail view with the name, image, store, main and normal price,
 * validity period and a price disclaimer naming the store. bind does nothing for a null offer, and
 * it leaves a view at its previous or default content when that view's source data is null.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.view.PriceTextView;

public class OfferShopItemTopViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView storeNameView;
    private ImageView coverImageView;
    private PriceTextView priceTextView;
    private TextView normalPriceView;
    private TextView dateView;
    private TextView offerDescView;

    public OfferShopItemTopViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.offer_name);
        storeNameView = itemView.findViewById(R.id.store_name);
        coverImageView = itemView.findViewById(R.id.cover_image);
        priceTextView = itemView.findViewById(de.prospektangebote.app.R.id.priceTxt);
        normalPriceView = itemView.findViewById(de.prospektangebote.app.R.id.normPrice);
        dateView = itemView.findViewById(de.prospektangebote.app.R.id.valid_date);
        offerDescView = itemView.findViewById(R.id.offer_desc);

    }

    public void bind(TypeOffer offer) {
        if (offer == null) return;
        titleView.setText(offer.name);
        if (offer.imageData != null) {
            // Uses the static thumbnail loader from BaseViewHolder, because this holder extends
            // RecyclerView.ViewHolder directly.
            BaseViewHolder.loadThumbImage(offer.imageData.getUrl(), coverImageView);
        }
        storeNameView.setText(offer.store != null ? offer.store.getName() : "");
        // When there is an offer price it goes in the main slot and the normal price appears
        // beside it. With only a normal price, that price moves to the main slot and the second
        // view is hidden. With neither price, both views are hidden.
        if (!TextUtils.isEmpty(offer.offerPrice)) {
            priceTextView.initValues(offer.offerPrice);
            normalPriceView.setVisibility(View.VISIBLE);
            normalPriceView.setText(offer.normalPrice);
        } else if (!TextUtils.isEmpty(offer.normalPrice)) {
            priceTextView.initValues(offer.normalPrice);
            normalPriceView.setVisibility(View.GONE);
        } else {
            normalPriceView.setVisibility(View.GONE);
            priceTextView.setVisibility(View.GONE);
        }
        dateView.setText(offer.validPeriod != null ? offer.validPeriod.getDateDisplay(true) : "");
        if (offer.store != null) {
            // The store name fills both placeholders of the translated disclaimer template;
            // without a store the description text is left untouched.
            offerDescView.setText(Utility.format(App.translations().OFFER_PRICE_DISCLAIMER_APP, offer.store.getName(), offer.store.getName()));
        }
    }
}
