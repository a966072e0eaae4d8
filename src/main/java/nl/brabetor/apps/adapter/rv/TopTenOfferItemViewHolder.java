/*
 * Binds one offer card in a top-ten list: title, cover image, validity period, store logo, price
 * with a shrunk and raised decimal part, a struck-through old price, and either an add button or
 * the current shopping-list count. While binding it snapshots the item, its list count and whether
 * it was already opened. needsInvalidate compares those snapshots with the current RealmRuntime
 * state to tell the caller when the card must be rebound. Opened offers get a half-transparent
 * cover.
 */
package nl.brabetor.apps.adapter.rv;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.RealmRuntime;

@SuppressWarnings({"FieldCanBeLocal", "SameParameterValue"})
public class TopTenOfferItemViewHolder extends BaseAddOfferViewHolder {
    // One span instance of each kind is shared by every holder of this class.
    private static RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.65f);
    private static SuperscriptSpan superscriptSpan = new SuperscriptSpan();
    private TextView titleView;
    private TextView periodView;
    private TextView priceTextView;
    private TextView oldPriceTextView;
    public ImageView storeLogoView;
    private ImageView coverImageView;

    // Snapshots taken in bind and compared by needsInvalidate; lastBoundItem stays null until the
    // first bind.
    private int lastAddedAmountState;
    private TypeOffer lastBoundItem;
    private boolean lastOpenedState;

    public TopTenOfferItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.name);
        coverImageView = itemView.findViewById(R.id.cover_image);
        priceTextView = itemView.findViewById(R.id.prod_price);
        periodView = itemView.findViewById(R.id.act_date);
        oldPriceTextView = itemView.findViewById(R.id.prod_old_price);
        storeLogoView = itemView.findViewById(R.id.store_logo);
        addToListBtn = itemView.findViewById(R.id.add_list);
        countView = itemView.findViewById(R.id.count_view);
    }

    @Override
    public void bind(ItemTypeV2 _item) {
        // The cast requires that this holder is only bound to TypeOffer items.
        TypeOffer item = (TypeOffer) _item;

        lastBoundItem = item;
        titleView.setText(item.name);
        loadImage(item.imageData != null ? item.imageData.getUrl() : null, coverImageView);

        String bestBefore = "";
        if (item.validPeriod != null)
            bestBefore = item.validPeriod.getDateDisplay(true);

        periodView.setText(bestBefore);

        loadThumbImage(item.store != null && item.store.getLogo_tn() != null ? item.store.getLogo_tn().getUrl() : null, storeLogoView);

        // The offer price wins when present; otherwise the normal price is shown.
        String price = TextUtils.isEmpty(item.offerPrice) ? item.normalPrice : item.offerPrice;

        if (!TextUtils.isEmpty(price)) {

            // shrink and raise the decimal part of the price
            String[] priceParts = price.split("\\.");
            // For "12.99" the parts are "12" and "99", dotPos is 2, and both spans cover indices 3
            // to 5, which is "99". Prices with no dot, more than one dot, or a trailing dot (split
            // drops the empty last part) are shown unstyled.
            if (priceParts.length == 2) {
                int dotPos = priceParts[0].length();
                SpannableStringBuilder spannable = new SpannableStringBuilder(price);
                spannable.setSpan(relativeSizeSpan, dotPos + 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(superscriptSpan, dotPos + 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTextView.setText(spannable);
            } else {
                priceTextView.setText(price);
            }

            // The old price appears only when both an offer price and a normal price exist, so a
            // card with just a normal price has no strike-through.
            if (!TextUtils.isEmpty(item.offerPrice) && !TextUtils.isEmpty(item.normalPrice)) {
                oldPriceTextView.setText(item.normalPrice);
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPriceTextView.setText("");
            }
        } else {
            priceTextView.setText("");
            oldPriceTextView.setText("");
        }


        lastAddedAmountState = getListCount(item.id);

        // A positive count replaces the add button with the count view, set fully opaque.
        if (lastAddedAmountState > 0) {
            addToListBtn.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setAlpha(1f);
            countView.setText(String.valueOf(lastAddedAmountState));
        } else {
            addToListBtn.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        }

        if (RealmRuntime.getOpenedOffers().contains(item.getId())) {
            lastOpenedState = true;
            coverImageView.setAlpha(0.5f);
        } else {
            lastOpenedState = false;
            coverImageView.setAlpha(1f);
        }


    }

    @Override
    public boolean needsInvalidate() {
        // Before any bind there is nothing to compare, so the base class decides.
        if (lastBoundItem == null)
            return super.needsInvalidate();

        // Only a change from unopened to opened triggers a rebind; an offer already opened at bind
        // time is not checked again.
        if (!lastOpenedState)
            if (RealmRuntime.getOpenedOffers().contains(lastBoundItem.getId()))
                return true;

        // A missing entry counts as 0, matching getListCount: bound with 2 and now 3 returns true,
        // bound with 0 and still absent returns false.
        Integer v = RealmRuntime.getShoppingItems().get(lastBoundItem.getId());
        if (v == null) v = 0;
        if (v.intValue() == lastAddedAmountState)
            return false;
        return true;

    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        storeLogoView.setAlpha(1f);
    }

    // Reads the item's quantity from the shopping items map, using 0 when the id is absent.
    private int getListCount(int id) {
        Integer v = RealmRuntime.getShoppingItems().get(id);
        return v != null ? v : 0;
    }
}
