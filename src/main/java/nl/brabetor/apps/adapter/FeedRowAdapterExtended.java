/*
 * Wraps the inherited feed row adapter with a stored Activity. That Activity is used in place of
 * whatever context the base class passes when it builds the add-to-list helper. View holders are
 * marked through it when it is a MainActivityNew.
 */
package nl.brabetor.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.adapter.rv.BaseViewHolder;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.utils.FeedItemView;

public class FeedRowAdapterExtended extends FeedRowAdapter {

    private final Activity activity;

    public FeedRowAdapterExtended(Activity activity, FeedElementListener listener, FeedItemView feedItemView, boolean infiniteScroll, ViewGroup.LayoutParams layoutParams){
        super(listener, feedItemView,infiniteScroll, layoutParams);
        this.activity = activity;
    }

    /**
     * Swaps the item view style first, then hands the list and total count to the inherited
     * update.
     */
    public void update(List<ItemTypeV2> items, int totalCount, FeedItemView feedItemView){
        setItemView(feedItemView);
        update(items, totalCount);
    }

    @Override
    protected AddToMyListHelper getAddListHelper(Context context) {
        // The context argument is ignored; the stored activity is always passed up instead.
        return super.getAddListHelper(activity);
    }

    @Override
    protected void markViewHolder(BaseViewHolder vh) {
        // For any other activity type the call does nothing.
        if (activity instanceof MainActivityNew)
            ((MainActivityNew)activity).markRecyclerViewItem(vh);
    }
}
