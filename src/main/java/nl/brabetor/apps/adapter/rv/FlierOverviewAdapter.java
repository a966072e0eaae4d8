/*
 * Shows flyers as one continuous list: each flyer added through setData contributes its page
 * images followed by one end-page row, and fliersMap keeps the flyers in the order they were added
 * so that positions can be mapped back to a flyer and page. Binding an end page looks up related
 * flyers for the store, cached per store id, and picks the first related flyer not yet loaded.
 * That flyer is then fetched and appended, so reaching an end page grows the list. The end page
 * hosts a nested two-column grid of related flyers under header rows, and it loads further pages
 * as it is scrolled to its end. Page rows lay tappable hotspots over a zoomable image.
 */
package nl.brabetor.apps.adapter.rv;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.HotSpotsContainerView;
import nl.brabetor.app.views.ZoomImageView;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

public class FlierOverviewAdapter extends HeaderRecyclerAdapter<PagesItem> {

    /**
     * Extra top and bottom padding for each end page's nested list; it must be set through
     * setEndPageInsets before the first end page is created, because the holder constructor reads
     * insets.top and insets.bottom.
     */
    private Rect insets;
    /**
     * One flag for the whole adapter: while any related-flier request is in flight, requests from
     * every end page are dropped rather than queued.
     */
    private boolean isLoading;
    private FlyerActivity.AdapterCallback feedElementListener;

    /**
     * Loaded flyers by id in insertion order; the position math below relies on this order
     * matching the order in which setData appended their rows.
     */
    private LinkedHashMap<Integer, ResponseModelFlyer> fliersMap = new LinkedHashMap<>();
    /**
     * First page of related flyers per store id, extended in place as the nested grid loads
     * further pages.
     */
    private Map<Integer, FeedObject> relatedFliersMap = new HashMap<>();
    /**
     * Next flyer chosen for each end page, keyed by that end page's adapter position.
     */
    private Map<Integer, TypeFlier> nextFlierMap = new HashMap<>();
    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    /**
     * Shared by every end page's nested list, so card views can be reused across end pages.
     */
    private RecyclerView.RecycledViewPool nestedItemCachePool = new RecyclerView.RecycledViewPool();

    public FlierOverviewAdapter(AppCompatActivity activity, RecyclerView recyclerView, FlyerActivity.AdapterCallback feedElementListener) {
        super(R.layout.end_page_item, R.layout.page_image_item);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.feedElementListener = feedElementListener;
    }

    /**
     * Walks the flyers in order, each taking its page count plus one end-page slot; a result equal
     * to the page count means the end page. With flyers of 3 and 2 pages, position 5 is past the
     * first (5 > 3) and becomes 5 - 4 = 1, which gives the second flyer at index 1; position 3
     * gives the first flyer's end page. Returns null when the list is empty or the position lies
     * beyond every flyer.
     */
    public Pair<ResponseModelFlyer, Integer> getRelativeToFlierPageInfo(int position) {
        if (getItemCount() > 0) {
            for (ResponseModelFlyer flyer : fliersMap.values()) {
                if (position > flyer.getPages().size()) {
                    position -= (flyer.getPages().size() + 1);
                } else {
                    return new Pair<>(flyer, position);
                }
            }
        }
        return null;
    }

    /**
     * Adds only the page counts of the flyers before the target, with no end-page slots, and hands
     * that index to the single-argument overload. If the target is not in fliersMap, the pages of
     * every flyer are added.
     */
    public int getAbsolutePosition(ResponseModelFlyer targetFlyer, int relativeToFlierPosition) {
        int absoluteIndex = relativeToFlierPosition;
        for (ResponseModelFlyer flyer : fliersMap.values()) {
            if (flyer == targetFlyer) {
                break;
            }
            absoluteIndex += flyer.getPages().size();
        }
        return getAbsolutePosition(absoluteIndex);
    }

    public ResponseModelFlyer getFlier(int flierId) {
        return fliersMap.get(flierId);
    }

    public void setEndPageInsets(Rect insets) {
        this.insets = insets;
    }

    @Override
    public RecyclerView.ViewHolder create(final View view, int viewType) {
        final PageItemViewHolder viewHolder = new PageItemViewHolder(view);
        viewHolder.spotView.setStickyView(viewHolder.imageView);

        viewHolder.spotView.setSpotClickListener(hotspot -> {
            final int position = viewHolder.getBindingAdapterPosition();
            // The holder may no longer be bound to a position (-1) when the tap arrives, and then
            // the tap is ignored.
            if (position == -1) {
                return;
            }

            if (hotspot != null) {
                feedElementListener.onHotspotClick(hotspot, position);
            } else {
                viewHolder.spotView.animateAllHotSpots(false);
            }
        });
        viewHolder.imageView.setTouchInterceptListener(event -> viewHolder.spotView.handleTouch(event));
        return viewHolder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, PagesItem item) {
        PageItemViewHolder viewHolder = (PageItemViewHolder) holder;

        // Prefers the large WebP image, then the large image, and leaves the URL null when the
        // page has neither.
        String webpUrl = item.getPageLrg_webp() != null ? item.getPageLrg_webp().getUrl() : item.getPageLrg() != null ? item.getPageLrg().getUrl() :null;

        int min = 1440;
        // Width 0 keeps the aspect ratio, and onlyScaleDown stops smaller images from being
        // enlarged: a 2000 x 3000 page loads as 1440 x 2160, while a page 1000 pixels wide stays
        // as it is.
        Picasso.get()
                .load(webpUrl)
                .resize(min, 0)
                .onlyScaleDown()
                .into(viewHolder.imageView);
        HotspotsData hotspotsData = item.getHotspots();
        // Holders are reused, so a page without hotspots must still drop the hotspots a previous
        // page left behind.
        if (null != hotspotsData && !Utility.isEmpty(hotspotsData.hotspotList)) {
            viewHolder.spotView.configureHotSpots(hotspotsData);
        } else {
            viewHolder.spotView.removeViewsExceptSticky();
        }

    }

    @Override
    protected void bindHeader(final HeaderHolder holder, int position) {
        final EndPageItemViewHolder viewHolder = (EndPageItemViewHolder) holder;
        // Reads the item one position earlier, which the code treats as the last page of the flyer
        // this end page closes, to get its store and flyer ids.
        final PagesItem pagesItem = getItem(position - 1);
        if (pagesItem != null) {
            FeedObject feedObject = relatedFliersMap.get(pagesItem.getStoreId());
            ResponseModelFlyer currentFlyer = fliersMap.get(pagesItem.getFlyerId());
            // When related flyers are cached for the store, the next flyer is chosen only once per
            // end-page position and then the nested list is filled. Otherwise the first page is
            // requested, and a later notifyItemChanged rebinds this end page.
            if (feedObject != null) {
                if (nextFlierMap.get(position) == null) {
                    ensureNextFlier(position, feedObject);
                }
                viewHolder.setAdapterData(currentFlyer, feedObject, nextFlierMap.get(position));
            } else {
                //fetch related fliers
                loadRelatedFliers(viewHolder, position, pagesItem.getStoreId(), pagesItem.getFlyerId(), 0);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof EndPageItemViewHolder) {
            // Pairs with bindImpressionTracker in setAdapterData, so a recycled end page stops
            // tracking its nested list.
            FlyerActivity.unBindImpressionTracker(holder.itemView.getContext(), ((EndPageItemViewHolder) holder).recyclerView);
        }
    }

    @Override
    public HeaderHolder createHeaderHolder(View view) {
        final EndPageItemViewHolder viewHolder = new EndPageItemViewHolder(view, insets, feedElementListener, nestedItemCachePool);
        // Loads further pages into the nested grid: the offset is the number of related flyers
        // already cached, and nothing is requested until bindHeader has cached the first page.
        viewHolder.recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                PagesItem pagesItem = getItem(viewHolder.getBindingAdapterPosition() - 1);
                if (pagesItem != null) {
                    FeedObject feedObject = relatedFliersMap.get(pagesItem.getStoreId());
                    if (feedObject != null) {
                        loadRelatedFliers(viewHolder, viewHolder.getBindingAdapterPosition(), pagesItem.getStoreId(), pagesItem.getFlyerId(), feedObject.getElements().size());
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void clear() {
        // The side maps must be emptied along with the rows, or stale flyers would keep later
        // flyers from being picked as next and stale related lists would be bound.
        super.clear();
        fliersMap.clear();
        nextFlierMap.clear();
        relatedFliersMap.clear();
    }

    /**
     * Appends the flyer's pages, then one end-page row, then registers the flyer; this is the
     * pages-plus-one layout that getRelativeToFlierPageInfo assumes.
     */
    public void setData(ResponseModelFlyer flyer) {
        addAll(flyer.getPages());
        addHeader(String.valueOf(flyer.getId()));
        fliersMap.put(flyer.getId(), flyer);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is examined: show_hot_spots animates a page's hotspots into view,
        // and internal_invalidate (sent by onInternalItemFavoriteStatusChanged) refreshes an end
        // page's nested grid without rebinding the end page.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if ("show_hot_spots".equals(payloads.get(0))) {
                if (holder instanceof PageItemViewHolder) {
                    PageItemViewHolder pageItemViewHolder = (PageItemViewHolder) holder;
                    pageItemViewHolder.spotView.animateAllHotSpots(true);
                }
            } else if ("internal_invalidate".equals(payloads.get(0))) {
                if (holder instanceof EndPageItemViewHolder) {
                    ((EndPageItemViewHolder) holder).adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadRelatedFliers(final EndPageItemViewHolder viewHolder, final int position, final int storeId, final int flyerId, int offset) {
        // A call made while another request is running is dropped, not retried, so the scroll
        // listener or a later bind must ask again.
        if (isLoading) {
            return;
        }
        isLoading = true;
        RequestManager.getRelatedFliers(activity, storeId, offset, new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject feedObject, int code) {
                viewHolder.loadingView.setVisibility(View.GONE);
                isLoading = false;
                // An empty result only hides the spinner and caches nothing, so the next bind of
                // this end page requests the first page again.
                if (!FeedObject.isEmpty(feedObject)) {
                    FeedObject feedObject1 = relatedFliersMap.get(storeId);
                    // For the first page of a store, the result is cached and the next flyer is
                    // chosen, and the end page is rebound through a job posted on the RecyclerView
                    // rather than notified directly from the callback.
                    if (feedObject1 == null) {
                        relatedFliersMap.put(storeId, feedObject);
                        ensureNextFlier(position, feedObject);
                        ViewUtil.postJobInRecyclerView(() -> notifyItemChanged(position), recyclerView);
                    } else {
                        // A later page extends both the cached list and the nested adapter. A
                        // repeated first page (offset 0) for a store that is already cached is
                        // ignored, so nothing is added twice.
                        if (offset > 0) {
                            feedObject1.getElements().addAll(feedObject.getElements());
                            viewHolder.adapter.add(new ArrayList<>(feedObject.getElements()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object t, String message, int code) {
                // Only the flag is reset; the loading view stays visible and nothing is cached.
                isLoading = false;
            }
        });
    }

    private TypeFlier getNextFlier(FeedObject feedObject) {
        // Returns the first related flyer whose id is not yet in fliersMap, so a flyer already in
        // the list is not offered again. Returns null when every related flyer is loaded or none
        // is a flyer.
        for (ItemTypeV2 element : feedObject.getElements()) {
            if (element instanceof TypeFlier && fliersMap.get(element.id) == null) {
                return (TypeFlier) element;
            }
        }
        return null;
    }

    /**
     * Records the choice for this end page and starts fetching that flyer, whose pages and end
     * page are added through setData when it arrives.
     */
    private void ensureNextFlier(int position, FeedObject feedObject) {
        TypeFlier typeFlier = getNextFlier(feedObject);
        if (typeFlier != null) {
            nextFlierMap.put(position, typeFlier);
            fetchFlier(typeFlier.getId());
        }
    }

    private void fetchFlier(int flierId) {
        //get flyer info
        RequestManager.getFlier(activity, flierId, new SimpleNetCallback<ResponseModelFlyer>() {
            @Override
            public void onSuccess(ResponseModelFlyer model, int code) {
                // The fetched flyer goes through AppUtils.onFlierReady before setData adds its
                // rows.
                AppUtils.onFlierReady(model);
                setData(model);
            }
        });
    }

    public void onFavoriteStatusChanged() {
        // Refreshes the last row, which after setData is the end page of the most recently added
        // flyer.
        notifyItemChanged(getItemCount() - 1);
    }

    public void onInternalItemFavoriteStatusChanged(int position) {
        if (getItemCount() > 0) {
            // Sends a payload, so onBindViewHolder refreshes only the nested grid instead of
            // rebinding the whole end page.
            notifyItemChanged(position, "internal_invalidate");
        }
    }

    public void decreaseHotspotShowBlocker() {
        //no-op
    }

    /**
     * End-page row: a nested grid whose adapter is the related-flyer adapter, placed behind header
     * rows when there are any, plus a loading view that is hidden after the first response.
     */
    static class EndPageItemViewHolder extends HeaderHolder {

        RecyclerView recyclerView;
        View loadingView;
        FeedRowAdapter adapter;
        GridLayoutManager gridLayoutManager;
        private CustomItemsAdapter headerAdapter;
        private FlyerActivity.AdapterCallback feedElementListener;
        /**
         * Translation table used to fill the header rows' text.
         */
        nl.brabetor.app.webservice.translationService.model.Map words = App.translations();

        EndPageItemViewHolder(View itemView, Rect insets, FlyerActivity.AdapterCallback feedElementListener, RecyclerView.RecycledViewPool recycledViewPool) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            this.feedElementListener = feedElementListener;
            recyclerView.setRecycledViewPool(recycledViewPool);
            loadingView = itemView.findViewById(R.id.loading_view);
            // Adds the insets to the padding already set in the layout, so the nested list clears
            // the areas given through setEndPageInsets.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + insets.top, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + insets.bottom);
            gridLayoutManager = new GridLayoutManager(App.context(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (recyclerView.getAdapter() == null) {
                        return 1;
                    }
                    int layoutId = recyclerView.getAdapter().getItemViewType(position);
                    return layoutId != FeedItemView.FLIER.getLayoutId() ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new FlyerGridDecoration(ViewUtil.dpToPx(24), ViewUtil.dpToPx(2), gridLayoutManager.getSpanCount(), ViewUtil.dpToPx(4)));

            // Created once per holder and kept across binds; only the header adapter in front of
            // it is rebuilt.
            adapter = new FeedRowAdapter(feedElementListener, FeedItemView.FLIER, true, childLP()) {
                @Override
                protected void bindProgressViewHolder(ProgressHolder holder) {
                    // Forces the progress row to wrap its content height.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            };
        }

        void setAdapterData(ResponseModelFlyer flyer, FeedObject feedObject, TypeFlier next) {
            // Header rows are rebuilt first, so the flyer rows are bound inside the new adapter
            // setup. The impression tracker bound here is unbound in onViewRecycled.
            initRecyclerView(flyer, next);
            adapter.update(new ArrayList<>(feedObject.getElements()), feedObject.getTotal());
            FlyerActivity.bindImpressionTracker(itemView.getContext(), recyclerView, "flyer");
        }

        private void initRecyclerView(ResponseModelFlyer flyerModel, final TypeFlier nextFlier) {
            headerAdapter = null;
            if (flyerModel != null) {
                configureHeaderAdapter(flyerModel, nextFlier);
            }

            RecyclerView.Adapter adapter;
            if (null != headerAdapter) {
                // Because view types are not isolated, both adapters' layout ids serve directly as
                // view types, which lets the span lookup compare them with the flyer layout id.
                ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
                adapter = new ConcatAdapter(config, headerAdapter, this.adapter);
            } else {
                adapter = this.adapter;
            }
            // Passing true removes the previous adapter's views and recycles them.
            recyclerView.swapAdapter(adapter, true);

        }

        private ViewGroup.LayoutParams childLP() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private void configureHeaderAdapter(final ResponseModelFlyer flyerModel, TypeFlier nextFlier) {
            headerAdapter = new CustomItemsAdapter() {
                @Override
                protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, final int viewType) {
                    if (viewType == R.layout.next_flyer_layout) {
                        // The click reports the next flyer captured by this header adapter, which
                        // is rebuilt on every bind.
                        view.setOnClickListener(view1 -> {
                            if (feedElementListener != null) {
                                feedElementListener.onNextFlier(nextFlier);
                            }
                        });
                    }
                    return super.onDelegateCreateViewHolder(view, viewType);
                }

                @Override
                protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
                    super.onDelegateBindViewHolder(holder, position, payloads);
                    int viewType = getItemViewType(position);
                    if (viewType == R.layout.flier_pages_end_item) {
                        if (null != flyerModel) {
                            ((TextView) holder.itemView.findViewById(R.id.card_title)).setText(flyerModel.getStoreName());
                            // The translated hint contains %@, which is replaced with the store
                            // name.
                            String format = words.getFLYERADDFVORITEHINTMESSAGE().replace("%@", flyerModel.getStoreName());
                            ((TextView) holder.itemView.findViewById(R.id.card_desc)).setText(format);
                            if (!Utility.isEmpty(flyerModel.stores)) {
                                // Uses the first store's thumbnail logo; the URL stays null when
                                // the store has none.
                                String storeLogoUrl = null;
                                if (flyerModel.stores.get(0).logoTn != null) {
                                    storeLogoUrl = flyerModel.stores.get(0).logoTn.getUrl();
                                }
                                Picasso.get().load(storeLogoUrl)
                                        .placeholder(R.drawable.ic_image_placeholder)
                                        .into((ImageView) holder.itemView.findViewById(R.id.store_icon));
                            }
                        }
                    } else if (viewType == R.layout.next_flyer_layout) {
                        BaseViewHolder.loadCoverImage(nextFlier, (ImageView) holder.itemView.findViewById(R.id.flier_cover));
                        ((TextView) holder.itemView.findViewById(R.id.flier_title)).setText(nextFlier.name);
                    } else if (viewType == R.layout.text_decoration) {
                        ((TextView) holder.itemView).setText(words.WANT_TO_SEE_MORE);
                    }
                }
            };
            // Header rows, in this order: a favorite hint only if the store is not already a
            // favorite, the next-flyer card only when one was chosen, and the text row every time.
            if (!RealmRuntime.getFavoriteIds().contains(flyerModel.getStoreId())) {
                headerAdapter.add(R.layout.flier_pages_end_item);
            }
            if (nextFlier != null) {
                headerAdapter.add(R.layout.next_flyer_layout);
            }
            headerAdapter.add(R.layout.text_decoration);
        }

    }

    /**
     * Page row: the zoomable page image with the hotspot overlay drawn over it.
     */
    static class PageItemViewHolder extends RecyclerView.ViewHolder {

        ZoomImageView imageView;
        HotSpotsContainerView spotView;

        PageItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photoView);
            spotView = itemView.findViewById(R.id.spots_view);
        }
    }

}
