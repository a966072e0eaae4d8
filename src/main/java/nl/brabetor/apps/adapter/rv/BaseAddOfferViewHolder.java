/*
 * Holds an offer row that has an add-to-list button and a count view. When the holder is recycled,
 * both views are handed to the shop-count helper and then to AddToMyListHelper to be reset.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.view.ShopCountViewHelper;

public class BaseAddOfferViewHolder extends BaseViewHolder {

    private AddToMyListHelper listHelper;
    public ImageView addToListBtn;
    public TextView countView;
    // helper to show the offer's shop counts
    public ShopCountViewHelper shopCountViewHelper;

    public BaseAddOfferViewHolder(View view) {
        super(view);
        addToListBtn = view.findViewById(R.id.add_list);
        countView = view.findViewById(R.id.count_view);
        shopCountViewHelper = new ShopCountViewHelper(true);
    }

    /**
     * Set by whoever binds the holder; until then the field is null and null is what reset
     * receives.
     */
    public void setListHelper(AddToMyListHelper listHelper) {
        this.listHelper = listHelper;
    }

    @Override
    public void onViewRecycled() {
        // The shop-count reset runs before the list helper reset, on the same count view.
        this.shopCountViewHelper.reset(countView);
        AddToMyListHelper.reset(addToListBtn, countView, listHelper);
    }
}
