/*
 * Shows favorite stores as a vertical list. Position 0 is one row holding every store in a
 * horizontal StoresCircleAdapter, and each later position p is the store at index p - 1 with its
 * own horizontal list of flyers and offers. Offers are fetched page by page through RequestManager
 * whenever onEndReached fires for a store row. They are also fetched at bind time when a store has
 * offers but no flyers. Fetched pages are kept per store in storeOffers and sent to the bound row
 * as a FeedObject payload. Clicks on stores and elements, and favorite adds, are passed on to the
 * EveryThingListener.
 */
package nl.brabetor.apps.adapter.rv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.LoadMoreController;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.FeedItemView;

public class FavoriteStoresAdapter extends NestedRecyclerViewAdapter<HorizontalListViewHolder> implements FeedElementListener, StoresCircleAdapter.StoreListener, OnScrollEndListener {

    /**
     * Store i is shown at adapter position i + 1, so getItemCount is one more than this list's
     * size.
     */
    private List<TypeStore> items = new ArrayList<>();
    /**
     * Keyed by store id as a string, so each store pages independently.
     */
    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();
    private EveryThingListener listener;
    private Activity activity;
    private RecyclerView.RecycledViewPool cachePool;
    /**
     * Offers fetched so far for each store. The map lives across rebinds and update does not clear
     * it.
     */
    private HashMap<TypeStore, FeedObject> storeOffers = new HashMap<>();

    public FavoriteStoresAdapter(EveryThingListener favoritesFragment, Activity activity, RecyclerView.RecycledViewPool cachePool) {
        this.listener = favoritesFragment;
        this.activity = activity;
        this.cachePool = cachePool;
        setEndScrollListener(this);
    }

    @Override
    public void onEndReached(final int position) {
        // Position 0 is the stores row and -1 means no row, so only store rows page.
        if (position < 1) {
            return;
        }

        final TypeStore store = getItem(position);
        if (store == null || !loadMoreController.canLoad(String.valueOf(store.id))) {
            return;
        }

        // With no stored entry the first page starts at offset 0. Otherwise the offset is the
        // number of offers already held; once that reaches the total, for example 30 of 30,
        // nothing is fetched.
        final FeedObject offers = storeOffers.get(store);
        int finalOffset = 0;
        if (offers != null) {
            final int offset = offers.getElements().size();

            if (offset >= offers.getTotal()) {
                return;
            }

            finalOffset = offset;
        }
        // A final copy is needed because finalOffset is reassigned, so the anonymous class cannot
        // capture it.
        final int o = finalOffset;
        loadMoreController.loadMore(String.valueOf(store.id), new LoadMoreController.LoaderInterface<FeedObject>() {
            @Override
            public void request(BaseCallback<FeedObject> callback) {
                RequestManager.getStoreOffers(activity, store.id, o, "newest", callback);
            }

            @Override
            public BaseCallback<FeedObject> getDelegate() {
                return new SimpleNetCallback<FeedObject>() {
                    @Override
                    public void onSuccess(FeedObject result, int responseId) {
                        if (!Utility.isEmpty(result.getElements())) {
                            // The first page becomes the store's entry. Later pages are appended
                            // to the entry captured when this request began.
                            if (offers == null) {
                                storeOffers.put(store, result);
                            } else {
                                offers.getElements().addAll(result.getElements());
                            }
                            // The page goes out as a payload so a bound row can append just the
                            // new elements.
                            // The row is looked up again, since the list may have been updated
                            // while the request was in flight.
                            final int current = items.indexOf(store);
                            if (current >= 0) {
                                notifyItemChanged(current + 1, result);
                            }
                        } else if (offers == null) {
                            result.items = new ArrayList<>();
                            storeOffers.put(store, result);
                        }
                    }
                };
            }
        });
    }

    /**
     * Replaces the stores and rebinds every row, the stores row included; createScrollStates runs
     * before the list changes.
     */
    public void update(List<TypeStore> stores) {
        createScrollStates();
        items.clear();
        items.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Store rows get a header click and scroll registration. The stores row gets only a
        // show-all button and is not registered.
        if (type == R.layout.discover_horizontal_list) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(v);
            holder.headerView.setOnClickListener(v1 -> {
                int position = holder.getBindingAdapterPosition();
                if (position < 0) {
                    return;
                }
                // getItem maps the adapter position to index position - 1, while the listener
                // receives the adapter position itself.
                listener.onItemClick(getItem(position), position);
            });
            addOnScrollListener(holder);
            return holder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stores_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(v);
            holder.button.setOnClickListener(v1 -> listener.onClickShowAll(null));
            return holder;
        }
    }

    // Position 0 holds the stores row
    private TypeStore getItem(int position) {
        // Called with position 0, this would ask for index -1 and throw, so only store rows may
        // use it.
        return items.get(position - 1);
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind. A FeedObject payload from onEndReached is appended only
        // when the row's adapter is a FeedRowAdapter; any other payload does nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (payloads.get(0) instanceof FeedObject) {
            FeedObject feed = (FeedObject) payloads.get(0);
            if (feed != null && holder.adapter instanceof FeedRowAdapter) {
                ((FeedRowAdapter) holder.adapter).add(feed.getElements());
            }
        }
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.discover_horizontal_list) {
            final TypeStore item = getItem(position);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            // A store with no online flyers and zero offers shows a single text item with its name
            // filled into the no-results message.
            if (item.getOnlineFliersList().size() + item.offersCount == 0) {
                FeedRowAdapter rowAdapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, null);
                rowAdapter.add(Collections.singletonList(new ItemTypeV2(Utility.format(App.translations().NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND, item.name))));
                holder.adapter = rowAdapter;
            } else {
                // Flyers go in first, with a total of flyers plus offers: 3 flyers and 10 offers
                // give 13. Offers fetched earlier then follow.
                MixedFeedRowAdapter rowAdapter = new MixedFeedRowAdapter(this, true);
                rowAdapter.update(new ArrayList(item.getOnlineFliersList()), item.getOnlineFliersList().size() + item.offersCount);
                final FeedObject feed = storeOffers.get(item);
                if (feed != null) {
                    rowAdapter.add(feed.getElements());
                } else if (item.getOnlineFliersList().isEmpty() && item.offersCount > 0) {
                    onEndReached(position);
                }
                holder.adapter = rowAdapter;
            }

            // Each bind builds a new layout manager and adapter for the nested list; the view pool
            // is shared across rows.
            holder.nestedListView.setRecycledViewPool(cachePool);
            holder.nestedListView.setLayoutManager(layoutManager);
            holder.nestedListView.setAdapter(holder.adapter);
            holder.title.setText(item.name);
            holder.countIndicator.setVisibility(View.VISIBLE);
            holder.countIndicator.setText(Translation.offersCountText(item.offersCount));

            // Attaches impression tracking to the nested list under "favorite".
            ImpressionTracker.bindImpressionTracker(holder.itemView.getContext(), holder.nestedListView, "favorite");
        } else {
            // The stores row lists every store, in the same order as the store rows below it.
            holder.title.setText(App.translations().getSTOREPAGESHOPS());

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            StoresCircleAdapter rowAdapter = new StoresCircleAdapter(this);
            rowAdapter.addItems(this.items);
            holder.nestedListView.setLayoutManager(layoutManager);
            holder.nestedListView.setAdapter(rowAdapter);
        }
        // Runs for both row types, after the nested adapter has been set.
        restoreScrollState(holder);
    }

    @Override
    public void onViewRecycled(@NonNull HorizontalListViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        // One extra for the stores row, so an empty store list still shows that row.
        return this.items.size() + 1;
    }

    @Override
    public void onItemClick(ItemTypeV2 element, int position) {
        this.listener.onItemClick(element, position);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 element, int position) {
        this.listener.onFavoriteAdd(element, position);
    }

    @Override
    public void onStoreClicked(TypeStore store) {
        // Passes the index in items, which is one less than the store row's adapter position, or
        // -1 if the store is not in the list.
        this.listener.onItemClick(store, items.indexOf(store));
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types.
        return position == 0 ? R.layout.stores_horizontal_list : R.layout.discover_horizontal_list;
    }
}
