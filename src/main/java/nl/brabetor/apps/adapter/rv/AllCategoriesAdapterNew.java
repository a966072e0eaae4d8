/*
 * Builds a vertical list of categories. Row 0 is a horizontal strip of every category, and each
 * later row is one category. A category with no flyers shows as a plain name row; otherwise it
 * shows a header plus a nested horizontal flyer list. When a nested list scrolls to its end,
 * onEndReached pages in more flyers through FeedItemsLoader and appends them to the category. Only
 * the nested adapter is then refreshed, via the "only_adapter" payload. Clicks from rows and
 * nested lists all go to the EveryThingListener. Per-row scroll states are rebuilt whenever the
 * list changes.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.FeedItemView;

public class AllCategoriesAdapterNew extends NestedRecyclerViewAdapter<RecyclerView.ViewHolder>
        implements FeedElementListener, OnScrollEndListener {
    /**
     * Adapter positions are one ahead of this list because row 0 is the strip.
     */
    private List<TypeCategory> mItems = new ArrayList<>();
    /**
     * Keyed by category slug; it supplies the total flyer count used as each nested list's
     * maximum.
     */
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();

    private EveryThingListener mListener;
    private AppCompatActivity context;

    private RecyclerView.RecycledViewPool cachePool;

    public AllCategoriesAdapterNew(EveryThingListener listener, AppCompatActivity context,
                                RecyclerView.RecycledViewPool cachePool) {
        mListener = listener;
        this.context = context;
        this.cachePool = cachePool;
        // Nested lists report their end of scroll back here, which leads to loadMore.
        setEndScrollListener(this);
    }

    public void update(List<TypeCategory> items) {
        // Keeps the caller's list itself, so clear() later empties that same list.
        mItems = items;
        // Scroll states are recreated for the new rows before the full refresh.
        createScrollStates();
        notifyDataSetChanged();
    }
    public TypeCategory getItem(int position) {
        // Position 1 maps to mItems[0]; position 0 is the strip and must not be passed.
        return mItems.get(position - 1);
    }

    public void clear() {
        mItems.clear();
        createScrollStates();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return R.layout.horizontal_list;
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
        return Utility.isEmpty(getItem(position).flyers)? R.layout.category_row_item
                : R.layout.discover_horizontal_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.discover_horizontal_list) {
            ExpandedViewHolder vh = new ExpandedViewHolder(itemView);
            vh.headerView.setOnClickListener(v -> {
                int pos = vh.getBindingAdapterPosition();
                // A holder that is no longer bound reports a negative position, so the click is
                // dropped.
                if (pos >= 0)
                    mListener.onItemClick(getItem(vh.getBindingAdapterPosition()), -1);
            });
            addOnScrollListener(vh);
            return vh;
        } else if (viewType == R.layout.category_row_item){
            CollapsedViewHolder vh = new CollapsedViewHolder(itemView);
            vh.itemView.setOnClickListener(v -> {
                int pos = vh.getBindingAdapterPosition();
                if (pos >= 0)
                    mListener.onItemClick(getItem(vh.getBindingAdapterPosition()), -1);
            });
            return vh;
        } else {
            ExpandedViewHolder vh = new ExpandedViewHolder(itemView);
            int padding = ViewUtil.dpToPx(12);
            itemView.setPadding(padding, padding, padding, padding);
            addOnScrollListener(vh);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else if ("only_adapter".equals(payloads.get(0))){
            if (holder instanceof ExpandedViewHolder){
                TypeCategory category = getItem(position);
                ExpandedViewHolder vh = (ExpandedViewHolder) holder;
                vh.adapter.setMaxItemCount(feedItemsLoader.getTotalCount(category.slug));
                vh.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == R.layout.discover_horizontal_list){
            ExpandedViewHolder viewHolder = (ExpandedViewHolder) holder;
            TypeCategory category = getItem(position);
            viewHolder.title.setText(category.name);
            // Each full bind makes a new layout manager and a new nested adapter for the row.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(App.getAppContext(), RecyclerView.HORIZONTAL, false);

            viewHolder.adapter = new FeedRowAdapter(this, FeedItemView.FLIER, true);
            viewHolder.adapter.update(category.flyers, feedItemsLoader.getTotalCount(category.slug));

            // All nested flyer lists share one view pool passed in by the owner.
            viewHolder.nestedListView.setRecycledViewPool(cachePool);
            viewHolder.nestedListView.setLayoutManager(layoutManager);
            viewHolder.nestedListView.setAdapter(viewHolder.adapter);
            viewHolder.nestedListView.setNestedScrollingEnabled(false);
            // Scroll position is restored only after the adapter is attached, so the offset
            // applies to the new content.
            restoreScrollState(viewHolder);
            // Bound here and unbound in onViewRecycled, so each reused row tracks impressions for
            // one list at a time.
            ImpressionTracker.bindImpressionTracker(viewHolder.itemView.getContext(), viewHolder.nestedListView, "categories");
        } else if (viewType == R.layout.category_row_item){
            CollapsedViewHolder viewHolder = (CollapsedViewHolder) holder;
            viewHolder.nameView.setText(getItem(position).name);
        } else {
            ExpandedViewHolder viewHolder = (ExpandedViewHolder) holder;
            viewHolder.adapter = new FeedRowAdapter(this, FeedItemView.CATEGORY_FAT, false);
            // The categories are copied into a fixed-size list, so the strip reflects mItems as of
            // this bind only.
            viewHolder.adapter.update(Arrays.asList(mItems.toArray(new ItemTypeV2[0])), mItems.size());
            viewHolder.nestedListView.setAdapter(viewHolder.adapter);
            restoreScrollState(viewHolder);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ExpandedViewHolder) {
            ImpressionTracker.unBindImpressionTracker(holder.itemView.getContext(), ((ExpandedViewHolder) holder).nestedListView);
        }
    }

    private void loadMore(int position) {
        // Nothing is loaded for an unbound row or for the strip.
        if (position == RecyclerView.NO_POSITION || position == 0)
            return;

        TypeCategory category = getItem(position);
        // The current flyer count is the offset; a category holding 20 flyers requests from offset
        // 20.
        feedItemsLoader.load(category.flyers.size(), category.slug, (callback, offset) ->
                RequestManager.getFliersByCategory(context, category.id, offset, callback)
        ).onSuccess(itemV2Feed -> {
            category.flyers.addAll(itemV2Feed.getElements());
            // The position captured when the request started is reused when the reply arrives.
            notifyItemChanged(position, "only_adapter");
        }).onFailure(() -> {
            // A failed load still refreshes the nested list, with the count unchanged.
            notifyItemChanged(position, "only_adapter");
        });
    }

    @Override
    public int getItemCount() {
        // Three categories give four rows; an empty list gives none, not even the strip.
        return mItems.size() + ((!mItems.isEmpty())? 1 : 0);
    }

    @Override
    public void onEndReached(int position) {
        loadMore(position);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        mListener.onItemClick(item, position);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        mListener.onFavoriteAdd(item, position);
    }

    /**
     * Used both for flyer rows and for the strip at row 0; nestedListView is inherited.
     */
    static class ExpandedViewHolder extends NestedRecyclerViewAdapter.ViewHolder {
        private FeedRowAdapter adapter;
        private final TextView title;
        private final View headerView;

        ExpandedViewHolder(View view) {
            super(view);
            nestedListView = (RecyclerView) view.findViewById(R.id.rv);
            title = (TextView) view.findViewById(R.id.header_text);
            headerView = view.findViewById(R.id.feed_header_container);
            nestedListView.setHasFixedSize(true);
        }
    }


    static class CollapsedViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        CollapsedViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.category_name);
        }
    }
}
