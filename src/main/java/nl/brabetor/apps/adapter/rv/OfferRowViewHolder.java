/*
 * Binds an offer row: name, thumbnail, store name, a price line, and either an add-to-list button
 * or the current list count. bind records the offer and the count it showed, so needsInvalidate
 * can compare that count with the live shopping items and report whether the row is out of date.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.AngleStrikeThruSpan;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.view.ShopCountViewHelper;

public class OfferRowViewHolder extends BaseAddOfferViewHolder {
    private int lastAddedAmountState;
    private ItemTypeV2 lastBoundItem;
    private TextView titleView;
    private TextView storeNameView;
    private ImageView coverImageView;
    private TextView priceTextView;

    public OfferRowViewHolder(View itemView, boolean showCount) {
        super(itemView);
        titleView = itemView.findViewById(R.id.offer_name);
        storeNameView = itemView.findViewById(R.id.store_name);
        coverImageView = itemView.findViewById(R.id.cover_image);
        priceTextView = itemView.findViewById(R.id.prod_price);
        shopCountViewHelper = new ShopCountViewHelper(showCount);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // The cast assumes every item given to this holder is a TypeOffer; any other ItemTypeV2
        // throws ClassCastException.
        TypeOffer offer = (TypeOffer) item;
        this.lastBoundItem = offer;
        titleView.setText(offer.name);
        loadThumbImage(offer.imageData != null ? offer.imageData.getUrl() : null, coverImageView);
        storeNameView.setText(offer.store != null ? offer.store.getName() : "");
        if (!TextUtils.isEmpty(offer.offerPrice) && !TextUtils.isEmpty(offer.normalPrice)) {
            // With offerPrice "1,99" and normalPrice "2,49" the text is "1,99  2,49" and the span
            // covers indices 6 to 10, striking through only the normal price; the +2 skips the two
            // separating spaces.
            SpannableStringBuilder strb = new SpannableStringBuilder(offer.offerPrice + "  " + offer.normalPrice);
            strb.setSpan(AngleStrikeThruSpan.INSTANCE, offer.offerPrice.length() + 2, strb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTextView.setText(strb);
        } else if (!TextUtils.isEmpty(offer.offerPrice)) {
            priceTextView.setText(offer.offerPrice);
        } else if (!TextUtils.isEmpty(offer.normalPrice)) {
            priceTextView.setText(offer.normalPrice);
        } else {
            priceTextView.setText("");
        }
        lastAddedAmountState = AddToMyListHelper.getListCountForOffer(offer.id);
        // A positive count replaces the add button with the count badge, and alpha is reset to 1
        // so a recycled view shows the badge fully opaque.
        if (lastAddedAmountState > 0) {
            this.addToListBtn.setVisibility(View.GONE);
            this.countView.setVisibility(View.VISIBLE);
            this.countView.setAlpha(1f);
            this.countView.setText(String.valueOf(lastAddedAmountState));
        } else {
            addToListBtn.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean needsInvalidate() {
        // Before the first bind there is no count to compare, so the base class decides.
        if (this.lastBoundItem == null) return super.needsInvalidate();
        Integer count = RealmRuntime.getShoppingItems().get(this.lastBoundItem.getId());
        // An offer missing from the shopping items counts as zero, which matches the not-added
        // state set in bind.
        if (count == null) count = 0;
        return count != this.lastAddedAmountState;
    }
}
