/*
 * Shows a feed of offers and fliers with a loading row after them. getItemViewType maps each item
 * to a FeedItemView and uses its layout id as the view type. Positions past the items, and item
 * types other than offer and flier, get the loading layout. onCreateViewHolder maps that layout id
 * back to a FeedItemView to build the holder, and passes the loading type to the superclass.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.utils.FeedItemView;

public class MixedFeedRowAdapter extends FeedRowAdapter {

  public MixedFeedRowAdapter(FeedElementListener fragment, boolean autoLoadEnabled, ViewGroup.LayoutParams params) {
    super(fragment,null, autoLoadEnabled, params);
  }

  public MixedFeedRowAdapter(FeedElementListener fragment, boolean autoLoadEnabled) {
    super(fragment, null, autoLoadEnabled);
  }

  @Override
  public int getItemViewType(int position) {

    FeedItemView feedItemView = getFeedItemView(position);
    return feedItemView != null ? feedItemView.getLayoutId() : R.layout.loading_view_item;
  }

  private FeedItemView getFeedItemView(int position){

    // Positions at or after the item count are the trailing loading row.
    if (position < getItems().size()) {
      ItemTypeV2 item = getItem(position);

      if (item instanceof TypeOffer) {
        return FeedItemView.OFFER;
      }
      if (item instanceof TypeFlier) {
        return FeedItemView.FLIER;
      }
    }
    return null;
  }

  private FeedItemView getFeedItemViewByLayoutId(int layoutId){
    if (FeedItemView.OFFER.getLayoutId() == layoutId){
      return FeedItemView.OFFER;
    }
    if (FeedItemView.FLIER.getLayoutId() == layoutId){
      return FeedItemView.FLIER;
    }
    return null;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == R.layout.loading_view_item) return super.onCreateViewHolder(viewGroup, viewType);

    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(viewType, viewGroup, false);

    FeedItemView feedItemView = getFeedItemViewByLayoutId(viewType);

    // A layout id that matches neither offer nor flier still gets a holder, as a ProgressHolder.
    return  feedItemView != null?  createViewHolder(view,feedItemView): new ProgressHolder(view);
  }
}
