/*
 * Supplies a RecyclerView with a list of feed items that all share one layout, chosen by a
 * FeedItemView, plus a trailing loading cell while fewer than maxItemCount items have arrived.
 * update replaces the whole list and, when no view type was set, infers it from the first item.
 * add appends items and sends precise insert and remove notifications. createViewHolder builds the
 * holder for the current type and wires its click listeners. Those listeners look up the item, the
 * listener and the list helper through the holder's binding adapter at click time, so they work
 * whether this adapter is bound directly or wrapped in a DelegateRecyclerAdapter.
 */
package nl.brabetor.apps.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.utils.FeedItemView;
import nl.brabetor.apps.view.ShopCountViewHelper;

public class FeedRowAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = FeedRowAdapter.class.getName();
    /**
     * After update this is the caller's own list rather than a copy, so add and clear also change
     * that list.
     */
    private List<ItemTypeV2> mItems = new ArrayList<>();
    /**
     * This is the number of items the row expects in total. It stays 0 until update runs, which
     * keeps the loading cell hidden until then.
     */
    private int maxItemCount;

    private FeedElementListener listener;
    /**
     * This one type drives the layout of every non-loading cell. It is null until it is passed in,
     * set, or inferred in update.
     */
    private FeedItemView feedItemView;
    /**
     * This helper is created lazily by getAddToMyListHelper on the first add-to-list click. After
     * that it is shared by every holder bound to this adapter.
     */
    private AddToMyListHelper addListHelper;

    private boolean showLoading;
    /**
     * Only the width is used. createViewHolder copies it onto each inflated item view.
     */
    private ViewGroup.LayoutParams childLayoutParams;

    public FeedRowAdapter(FeedElementListener listener, FeedItemView feedType, boolean showLoading, ViewGroup.LayoutParams childLayoutParams) {
        this.listener = listener;
        this.feedItemView = feedType;
        this.showLoading = showLoading;
        this.childLayoutParams = childLayoutParams;
    }

    public FeedRowAdapter(FeedElementListener listener, FeedItemView feedType, boolean showLoading) {
        this(listener, feedType, showLoading, null);
    }

    /**
     * The list size becomes the maximum, so no loading cell is shown. A null list throws here at
     * size(), before the null handling in the two-argument overload can run.
     */
    public void update(List<ItemTypeV2> mItems) {
        update(mItems, mItems.size());
    }

    public void setItemView(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    /**
     * A type that was already set is kept, so later updates never re-infer it from their first
     * item.
     */
    public void update(@Nullable List<ItemTypeV2> mItems, int maxItemCount) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        this.mItems = mItems;
        if (feedItemView == null && !mItems.isEmpty()) {
            feedItemView = FeedItemView.getFeedItemViewType(this.mItems.get(0));
        }
        this.maxItemCount = maxItemCount;
        notifyDataSetChanged();
    }

    /**
     * The adapter is redrawn only when the value actually changes. This lets callers set the same
     * maximum repeatedly without extra redraws.
     */
    public void setMaxItemCount(int maxItemCount) {
        if (this.maxItemCount != maxItemCount) {
            this.maxItemCount = maxItemCount;
            notifyDataSetChanged();
        }
    }

    public void add(@Nullable List<ItemTypeV2> items) {
        if (Utility.isEmpty(items)) return;
        // Captured before addAll because showLoading() depends on the current size. For example,
        // with maxItemCount 10 and 8 items, the loading cell sits at position 8. Adding 2 brings
        // the size to 10, so position 8 is removed and positions 8 and 9 are inserted. A row that
        // was empty gains the loading cell after the new items as well.
        boolean lastUpdate = showLoading();
        int start = this.mItems.size();
        this.mItems.addAll(items);
        if (lastUpdate && !showLoading()) {
            notifyItemRemoved(start);
        }
        notifyItemRangeInserted(start, items.size() + (!lastUpdate && showLoading() ? 1 : 0));
    }

    public boolean isEmpty() {
        return this.mItems.isEmpty();
    }

    /**
     * With the list empty, showLoading() turns false, so the loading cell disappears as well.
     */
    public void clear() {
        this.mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The loading cell appears only for a row that is non-empty and still incomplete. With
     * maxItemCount 10, sizes 0 and 10 give false and size 4 gives true.
     */
    public boolean showLoading() {
        return this.showLoading && mItems.size() > 0 && mItems.size() < maxItemCount;
    }

    @Override
    public int getItemCount() {
        return showLoading() ? mItems.size() + 1 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position mItems.size() exists only while the loading cell is shown. Layout resource ids
        // serve directly as view types, so onCreateViewHolder can inflate viewType as a layout.
        return (position == mItems.size()) ? R.layout.loading_view_item : feedItemView.getLayoutId();
    }

    public static class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly, whichever layout it names.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.loading_view_item) {
            ProgressHolder progressHolder = new ProgressHolder(v);
            bindProgressViewHolder(progressHolder);
            return progressHolder;
        }
        return createViewHolder(v, feedItemView);
    }

    /**
     * This wraps the loading cell's width and adds 12 dp of horizontal padding. Subclasses can
     * override it.
     */
    protected void bindProgressViewHolder(ProgressHolder holder) {
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int hPadding = ViewUtil.dpToPx(holder.itemView.getContext(),12);
        holder.itemView.setPadding(hPadding, 0, hPadding, 0);
    }

    protected BaseViewHolder createViewHolder(View parent, FeedItemView feedType) {
        // Only the width is overridden, and only when layout params were given at construction.
        if (childLayoutParams != null) {
            parent.getLayoutParams().width = childLayoutParams.width;
        }
        BaseViewHolder holder;
        View favoriteView = null;
        switch (feedType) {
            // The empty card reports clicks only through its add-store button. The whole-card
            // click handler further down returns early for this holder.
            case EMPTY_FAVORITE_CARD: final EmptyFavoritesViewHolder emptyHolder = new EmptyFavoritesViewHolder(parent);
                holder = emptyHolder;
                emptyHolder.addStoreView.setOnClickListener(v -> {
                    ItemTypeV2 item = getItemByViewHolder(emptyHolder);
                    FeedElementListener listener = getListener(emptyHolder);
                    if (item != null && listener != null) {
                        listener.onItemClick(item, emptyHolder.getBindingAdapterPosition());
                    }
                });
                break;
            case CATEGORY_FAT:
                holder = new CategoryViewHolder(parent);
                // CATEGORY_FAT reuses CategoryViewHolder but enforces a minimum size of 136 × 72
                // dp and 8 dp of side padding. Plain CATEGORY gets none of these.
                int padding = ViewUtil.dpToPx(8);
                parent.setMinimumWidth(ViewUtil.dpToPx(136));
                parent.setMinimumHeight(ViewUtil.dpToPx(72));
                parent.setPadding(padding,0,padding,0);
                break;
            case FLIER:
                holder = new FlierViewHolder(parent);
                favoriteView = ((FlierViewHolder) holder).badgeFavoriteStore;
                break;
            case OFFER:
            case HIGHLIGHT_OFFER:
            case TOP_TEN_OFFER:
            case TRENDING_OFFER:
                TopTenOfferItemViewHolder offerHolder = new TopTenOfferItemViewHolder(parent);
                holder = offerHolder;
                // The add button and the count view open the same list helper. The animation
                // callback fades the store logo as alpha 1 − f, so at f 0.25 the logo alpha is
                // 0.75.
                View.OnClickListener onClickListener = v -> {
                    ItemTypeV2 item = getItemByViewHolder(offerHolder);
                    if (item != null) {
                        AddToMyListHelper listHelper = getAddToMyListHelper(offerHolder);
                        if (listHelper != null) {
                            offerHolder.setListHelper(listHelper);
                            listHelper.open(item, offerHolder.addToListBtn, offerHolder.countView, false, (f, itemView) ->
                                    offerHolder.storeLogoView.setAlpha(1f - f)
                            );
                        }
                    }
                };
                offerHolder.addToListBtn.setOnClickListener(onClickListener);
                offerHolder.countView.setOnClickListener(onClickListener);
                break;
            case KEYWORD:
                holder = new KeywordViewHolder(parent);
                favoriteView = ((KeywordViewHolder)holder).favoriteBadgeView;
                break;
            case SIMILAR_STORE:
            case STORE:
                holder = new FeedStoreViewHolder(parent);
                favoriteView = ((FeedStoreViewHolder)holder).storeFavoriteButton;
                break;
            case CATEGORY: holder = new CategoryViewHolder(parent); break;
            case FULL_WIDTH_OFFER:
                OfferRowViewHolder offerRowHolder = new OfferRowViewHolder(parent, false);
                holder = offerRowHolder;
                // This row shows a plus icon, and its clicks go through onShoppingCard, which
                // applies the list-limit check first.
                offerRowHolder.addToListBtn.setImageResource(R.drawable.ic_plus);
                View.OnClickListener clickListener = v -> {
                    ItemTypeV2 item = getItemByViewHolder(offerRowHolder);
                    if (item != null) {
                        onShoppingCard(item, offerRowHolder);
                    }
                };
                offerRowHolder.addToListBtn.setOnClickListener(clickListener);
                offerRowHolder.countView.setOnClickListener(clickListener);
                break;
            case STORY:
                holder = new StoryViewHolder(parent);
                break;
            // TEXT holders return before the shared wiring below, so they get no item or favorite
            // click listeners.
            case TEXT: return new TextViewHolder(parent);
            default: return null;
        }
        final BaseViewHolder boundHolder = holder;
        // The item and listener are resolved at click time from the current binding position. A
        // holder that has been recycled or moved therefore reports its current item, and clicks
        // while unbound do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (boundHolder instanceof EmptyFavoritesViewHolder) return;
            ItemTypeV2 item = getItemByViewHolder(boundHolder);
            FeedElementListener listener = getListener(boundHolder);
            if (item != null && listener != null) {
                listener.onItemClick(item, boundHolder.getBindingAdapterPosition());
                // Opening a flier or an offer is recorded and the holder is then marked through
                // the bound adapter's markViewHolder. Other item types only receive the listener
                // callback.
                if (item instanceof TypeFlier) {
                    RealmRuntime.onFlierOpened((TypeFlier) item);
                    markViewHolderStatic(boundHolder);
                } else if (item instanceof TypeOffer) {
                    RealmRuntime.onOfferOpened((TypeOffer) item);
                    markViewHolderStatic(boundHolder);
                }
            }
        });
        // Only FLIER, KEYWORD, SIMILAR_STORE and STORE holders set a favorite view, so only those
        // get this handler.
        if (favoriteView != null) {
            favoriteView.setOnClickListener(v -> {
                ItemTypeV2 item = getItemByViewHolder(boundHolder);
                FeedElementListener listener = getListener(boundHolder);
                if (item != null && listener != null) {
                    listener.onFavoriteAdd(item, boundHolder.getBindingAdapterPosition());
                }
            });
        }
        return holder;
    }

    /**
     * The method returns without action for non-offers and whenever
     * AppUtils.checkMyListLimit(item) is true. The count animation maps f to milliseconds via f ×
     * 300, so f 0.5 plays to 150 ms. onFavoriteAdd is sent only when a helper was found.
     */
    private static void onShoppingCard(@NonNull ItemTypeV2 item, OfferRowViewHolder holder) {
        if (!(item instanceof TypeOffer) || AppUtils.checkMyListLimit(item)) {
            return;
        }
        AddToMyListHelper listHelper = getAddToMyListHelper(holder);
        if (listHelper != null) {
            holder.setListHelper(listHelper);
            listHelper.open(item, holder.addToListBtn, holder.countView, false, (f, itemView) -> {
                ShopCountViewHelper.setPlayTime(((long)(f * 300f)), holder.countView);
            });
            FeedElementListener listener = getListener(holder);
            if (listener != null) {
                listener.onFavoriteAdd(item, holder.getBindingAdapterPosition());
            }
        }
    }

    /**
     * This factory hook is used for the lazily created shared helper, and subclasses may supply a
     * different one.
     */
    protected AddToMyListHelper getAddListHelper(Context context) {
        return new AddToMyListHelper(context, false);
    }

    protected void markViewHolder(BaseViewHolder holder) { holder.markViewHolderAsDirty(); }

    /**
     * Through a DelegateRecyclerAdapter, the outer position is translated by getOffset before the
     * delegate's item is read. Any other adapter type yields null.
     */
    private static ItemTypeV2 getItemByViewHolder(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return null;
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        if (adapter instanceof FeedRowAdapter)
            return ((FeedRowAdapter) adapter).getItems().get(position);
        if (adapter instanceof DelegateRecyclerAdapter) {
            DelegateRecyclerAdapter delegateRecyclerAdapter = (DelegateRecyclerAdapter) adapter;
            if (delegateRecyclerAdapter.getDelegate() instanceof FeedRowAdapter) {
                FeedRowAdapter delegate = (FeedRowAdapter) delegateRecyclerAdapter.getDelegate();
                return delegate.getItem(delegateRecyclerAdapter.getOffset(position));
            }
        }
        return null;
    }

    /**
     * This resolves the adapter the holder is currently bound to and calls its markViewHolder, so
     * a subclass override takes effect.
     */
    private static void markViewHolderStatic(BaseViewHolder holder) {
        FeedRowAdapter adapter = getBoundAdapter(holder);
        if (adapter != null) { adapter.markViewHolder(holder); }
    }

    /**
     * The helper is built with the holder's context and cached on the bound adapter, not on the
     * adapter that created the holder.
     */
    private static AddToMyListHelper getAddToMyListHelper(RecyclerView.ViewHolder holder) {
        FeedRowAdapter adapter = getBoundAdapter(holder);
        if (adapter != null) {
            if (adapter.addListHelper == null) {
                adapter.addListHelper = adapter.getAddListHelper(holder.itemView.getContext());
            }
            return adapter.addListHelper;
        }
        return null;
    }

    private static FeedElementListener getListener(RecyclerView.ViewHolder holder) {
        FeedRowAdapter adapter = getBoundAdapter(holder);
        return adapter != null ? adapter.listener : null;
    }

    private static FeedRowAdapter getBoundAdapter(RecyclerView.ViewHolder holder) {
        // -1 is RecyclerView.NO_POSITION. While the holder is unbound this returns null, which
        // turns every click handler above into a no-op.
        if (holder.getBindingAdapterPosition() == -1) {
            return null;
        }
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        if (adapter instanceof FeedRowAdapter) {
            return (FeedRowAdapter) adapter;
        }
        if (adapter instanceof DelegateRecyclerAdapter) {
            DelegateRecyclerAdapter delegateRecyclerAdapter = (DelegateRecyclerAdapter) adapter;
            if (delegateRecyclerAdapter.getDelegate() instanceof FeedRowAdapter) {
                return (FeedRowAdapter) delegateRecyclerAdapter.getDelegate();
            }
        }
        return null;
    }

    public List<ItemTypeV2> getItems() { return mItems; }

    public ItemTypeV2 getItem(int position) { return mItems.get(position); }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The loading cell's position equals mItems.size(), so its ProgressHolder is never bound.
        if (position < mItems.size()) {
            holder.bind(getItem(position), position);
    }   }
}
