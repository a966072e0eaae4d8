/*
 * Binds an offer row: name, cover image, store name and price, with a rounded gradient background
 * applied once when the holder is built.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;

public class HightLightOfferViewHolder extends BaseViewHolder {

  TextView titleView, storeNameView, priceTextView; ImageView coverImageView;
  public HightLightOfferViewHolder(View view) {
    super(view);
    titleView = view.findViewById(R.id.name);
    coverImageView = view.findViewById(R.id.cover_image);
    storeNameView = view.findViewById(R.id.store_name);
    priceTextView = view.findViewById(R.id.prod_price);

    view.setBackground(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_round_gradient_figma));
  }

  @Override
  public void bind(ItemTypeV2 item) {
    // Only TypeOffer items are expected here; any other ItemTypeV2 throws ClassCastException.
    TypeOffer offer = (TypeOffer) item ;

    titleView.setText(offer.name);

    // The image and the store name are set when present and cleared otherwise.
    loadImage(offer.imageData != null ? offer.imageData.getUrl() : null, coverImageView);


    if(offer.store!= null){
      storeNameView.setText(offer.store.getName());

    } else {
      storeNameView.setText(null);
    }

    priceTextView.setText(offer.offerPrice);
  }
}
