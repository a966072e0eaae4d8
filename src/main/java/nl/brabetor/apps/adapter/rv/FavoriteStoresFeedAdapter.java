/*
 * Shows favorite stores with position 0 as a row of every store in a StoresCircleAdapter and each
 * later position p as the store at index p - 1. Every store row takes its elements from that
 * store's own feed. A FeedObject payload is appended to a bound row only when its adapter is a
 * FeedRowAdapter. Header clicks, element clicks, favorite adds and store clicks are forwarded to
 * the EveryThingListener.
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
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.LoadMoreController;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.utils.FeedItemView;

public class FavoriteStoresFeedAdapter extends NestedRecyclerViewAdapter<HorizontalListViewHolder> implements FeedElementListener, StoresCircleAdapter.StoreListener, OnScrollEndListener {

    /**
     * Store i is shown at adapter position i + 1.
     */
    private List<TypeStore> items = new ArrayList<>();
    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();
    private EveryThingListener listener;
    private Activity activity;
    private RecyclerView.RecycledViewPool cachePool;

    public FavoriteStoresFeedAdapter(EveryThingListener favoritesFragment, Activity activity, RecyclerView.RecycledViewPool cachePool) {
        this.listener = favoritesFragment;
        this.activity = activity;
        this.cachePool = cachePool;
        setEndScrollListener(this);
    }

    @Override
    public void onEndReached(final int position) {

    }

    /**
     * Replaces the stores and rebinds every row; each store's feed is read at bind time.
     */
    public void update(List<TypeStore> stores) {
        createScrollStates();
        items.clear();
        items.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Store rows get a header click and scroll registration; the stores row gets only a
        // show-all button.
        if (type == R.layout.discover_horizontal_list) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(v);
            holder.headerView.setOnClickListener(v1 -> {
                int position = holder.getBindingAdapterPosition();
                if (position < 0) {
                    return;
                }
                // The listener receives the adapter position, which is one more than the store's
                // index.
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
        // Position 0 would ask for index -1 and throw, so only store rows call this.
        return items.get(position - 1);
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a FeedObject payload is handled, and only on a row whose adapter is a
        // FeedRowAdapter.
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
            // A store with no feed, or a feed with no elements, shows a single text item with the
            // store name filled into the no-results message.
            if (item.feed == null || Utility.isEmpty(item.feed.getElements())) {
                FeedRowAdapter rowAdapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, null);
                rowAdapter.add(Collections.singletonList(new ItemTypeV2(Utility.format(App.translations().NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND, item.name))));
                holder.adapter = rowAdapter;
            } else {
                MixedFeedRowAdapter rowAdapter = new MixedFeedRowAdapter(this, true);
                // The elements are copied into a new list, and the feed's total is passed as the
                // expected count.
                rowAdapter.update(new ArrayList(item.feed.getElements()), item.feed.total);

                holder.adapter = rowAdapter;
            }

            // Each bind builds a new layout manager and adapter for the nested list, using the
            // shared pool.
            holder.nestedListView.setRecycledViewPool(cachePool);
            holder.nestedListView.setLayoutManager(layoutManager);
            holder.nestedListView.setAdapter(holder.adapter);
            holder.title.setText(item.name);
            holder.countIndicator.setVisibility(View.VISIBLE);
            // The count label shows the store's offersCount, not the number of feed elements.
            holder.countIndicator.setText(Translation.offersCountText(item.offersCount));
        } else {
            // The stores row lists every store, in the same order as the store rows.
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
    public int getItemCount() {
        // The extra one is the stores row at position 0.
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
        // Passes the index in items, one less than the store row's position, or -1 if the store is
        // absent.
        this.listener.onItemClick(store, items.indexOf(store));
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types.
        return position == 0 ? R.layout.stores_horizontal_list : R.layout.discover_horizontal_list;
    }
}
