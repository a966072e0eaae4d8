/*
 * Loads a paged feed into a vertical list, with decoration rows such as a sort header above the
 * items. Unlike the grid variant, the row adapter and the ConcatAdapter are created once in
 * onViewCreated, and decorations are always chained first. Each load only pushes new data and the
 * item view type into that adapter. invalidate refetches page one through a FeedItemsLoader keyed
 * by the base URL, and scrolling to the end appends further pages. On a failed load or request,
 * decorations are removed unless a subclass keeps them. Choosing a sort in the header dialog
 * stores it and reloads.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import nl.brabetor.app.R;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.adapter.FeedRowAdapterExtended;
import nl.brabetor.apps.adapter.rv.CustomItemsAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.SortHeaderViewHolder;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ItemsListDialogFragment extends BaseSwappableFragment implements FeedElementListener {
    private static final String MAIN_URL_KEY = "internal_url";

    // True when the URL already has a query parameter (text, '=', then a word character), so
    // paging parameters start with '&'.
    private static final Pattern pattern = Pattern.compile(".+?=\\w.*");

    private String sortStrategy;
    protected FeedRowAdapterExtended adapter;
    private RecyclerView recyclerView;
    private String baseUrl;
    private String sortStrategyName;
    // Keyed by the base URL via requestTag; it supplies offsets for paging and the total count
    // shown in the sort header.
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();
    // Cleared only by updateDataLocally, which stops end-of-list paging for locally supplied data.
    private boolean supportLazyLoading = true;

    // Decoration view types are layout ids; holder creation and binding are delegated back to this
    // fragment.
    private CustomItemsAdapter topItemsAdapter = new CustomItemsAdapter() {

        @Override
        protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View viewGroup, int viewType) {
            return ItemsListDialogFragment.this.createDecorationViewHolder(viewGroup, viewType);
        }

        @Override
        protected void onDelegateBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads) {
            ItemsListDialogFragment.this.bindDecorationViewHolder(viewHolder, pos, payloads);
        }
    };

    // Skips null or an unchanged URL; otherwise the sort is re-read from the arguments, replacing
    // a sort chosen in the dialog. No reload happens here.
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.equals(this.baseUrl))
            return;
        this.baseUrl = baseUrl;
        parseSortStrategy();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // Reuses the existing adapter; loadData resets the loader and fetches from offset 0.
    public void invalidate() {
        loadData();
    }

    private void parseArguments() {
        parseSortStrategy();
        // Without arguments the URL becomes the empty string; the sort strategy is read first,
        // defaulting to "newest".
        baseUrl = getArguments() != null ? getArguments().getString(MAIN_URL_KEY) : "";
    }

    private void parseSortStrategy() {
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sortStrategy = args.getString("SORT_STRATEGY", "newest");
        sortStrategyName = Translation.sortName(sortStrategy);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    // Example: baseUrl "items", offset 40, sort "newest" gives "items?offset=40&limit=" plus
    // Config.DISCOVER_LIMIT and the location filter, then "&sort_strategy=newest".
    private String constructPagingUrl(int offset) {
        return baseUrl + getStaticQuery(offset) + getSortQuery();
    }

    protected String getSortQuery() {
        return !TextUtils.isEmpty(sortStrategy) ? "&sort_strategy=" + sortStrategy : "";
    }

    protected String getStaticQuery(int offset) {
        String symbol = pattern.matcher(baseUrl).matches() ? "&" : "?";
        // URLs starting with "search4" or "product-keywords" take the paging values as
        // filter.offset and filter.limit; all others use plain offset and limit.
        if (baseUrl.startsWith("search4") || baseUrl.startsWith("product-keywords")) {
            return symbol + "filter.offset=" + offset + "&filter.limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
        } else {
            return symbol + "offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Pages are appended only after a first page has loaded and while lazy loading is
                // on. A failed page caps the adapter's maximum count at the items already held.
                if (supportLazyLoading && adapter != null && adapter.getItemCount() > 0) {
                    feedItemsLoader.load(requestTag(), (callback, offset) -> {
                        request(callback, offset);
                    }).onSuccess(object -> {
                        adapter.add(object.items);
                    }).onFailure(() -> {
                        adapter.setMaxItemCount(adapter.getItems().size());
                    });
                }
            }
        });
        // Built before any data arrives, with a null item view type; update later passes the type
        // from the first loaded element.
        adapter = new FeedRowAdapterExtended(getActivity(), this, null, true, childLP()) {
            @Override
            protected void bindProgressViewHolder(@NonNull ProgressHolder holder) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setPadding(0, 12, 0, 12);
            }
        };
        // Shared view types let decoration layout ids pass through unchanged. Decorations come
        // first, so their list indexes are also their child-adapter positions.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
        ConcatAdapter concatAdapter = new ConcatAdapter(config, topItemsAdapter, adapter);
        recyclerView.setAdapter(concatAdapter);
    }

    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        // Uses hostCallback here, where the grid variant uses hostCallbackSimple.
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int pos) {
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // The "internal_invalidate" payload lets bindDecorationViewHolder tell a targeted refresh from
    // a full bind.
    public void invalidateDecorationItem(int decorationType) {
        int index = topItemsAdapter.getItems().indexOf(decorationType);
        if (topItemsAdapter != null && index >= 0 && index < topItemsAdapter.getItemCount()) {
            topItemsAdapter.notifyItemChanged(index, "internal_invalidate");
        }
    }

    private String requestTag() {
        return baseUrl;
    }

    // Builds the sort header with the loader's total for the current tag and the view type of the
    // first loaded item (null before data). Clicking it opens the chooser and registers the
    // dismiss listener. Other view types return null here.
    protected RecyclerView.ViewHolder createDecorationViewHolder(View viewGroup, int viewType) {
        if (viewType == R.layout.item_header_sort) {
            SortHeaderViewHolder holder = new SortHeaderViewHolder(viewGroup);
            final FeedItemView view = figureType(adapter != null ? adapter.getItems() : null);
            holder.updateCount(feedItemsLoader.getTotalCount(requestTag()), view);
            holder.sortView.setText(sortStrategyName);
            holder.sortView.setOnClickListener(v -> {
                SortingBottomFragment fragment = createAndShowSortChooser(sortStrategy);
                fragment.addDismissListener(ItemsListDialogFragment.this::onDialogFragmentResult);
            });
            return holder;
        } else {
            return null;
        }
    }

    protected SortingBottomFragment createAndShowSortChooser(String currentSorting) {
        FeedItemView itemType = figureType(adapter != null ? adapter.getItems() : null);
        return AppUtils.showBottomSort(this, currentSorting, itemType);
    }

    protected void bindDecorationViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads) { }

    private void request(BaseCallback<FeedObject> callback, int offset) {
        RequestManager.request(callback, FeedObject.class, constructPagingUrl(offset), getActivity());
    }

    private void loadData() {
        // Captured so the failure callbacks report the URL the request used, even if setBaseUrl
        // changes it before the response. Only the offset 0 request is passed to wrap with true.
        String currentBaseUrl = baseUrl;
        feedItemsLoader.reset();
        feedItemsLoader.load(requestTag(), (callback, offset) -> {
            request(wrap(callback, offset == 0), offset);
        }).onSuccess(object -> {
            // Replaces the list contents, sets the server total, and passes the view type derived
            // from the first element.
            adapter.update(object.items, object.total, figureType(object.getElements()));
            onFeedObject(object);
        }).onRequestFail(() -> {
            onRequestFail(currentBaseUrl);
        }).onFailure(() -> {
            onFeedFail(currentBaseUrl);
        });
    }

    // Shows the given feed without a request and disables end-of-list paging for the rest of this
    // fragment's life.
    protected void updateDataLocally(FeedObject feedObject) {
        supportLazyLoading = false;
        adapter.update(feedObject.items, feedObject.getTotal(), figureType(feedObject.getElements()));
        onFeedObject(feedObject);
    }

    // The first item's type stands for the whole list; a null or empty list gives null.
    protected FeedItemView figureType(List<ItemTypeV2> items) {
        return !Utility.isEmpty(items) ? FeedItemView.getFeedItemViewType(items.get(0)) : null;
    }

    protected void onFeedObject(FeedObject obj) { }

    protected boolean shouldShowDecorationsWhenEmpty() {
        return false;
    }

    protected void onFeedFail(String currentBaseRequest) {
        // Keep top items only if decorations should show on an empty feed
        boolean containsTopItems = shouldShowDecorationsWhenEmpty();
        if (!containsTopItems) {
            topItemsAdapter.clear();
        }
    }

    protected void onRequestFail(String currentBaseRequest) {
        // Keep top items only if decorations should show when the request fails
        boolean containsTopItems = shouldShowDecorationsWhenEmpty();
        if (!containsTopItems) {
            topItemsAdapter.clear();
        }
    }

    private void onDialogFragmentResult(Bundle bundle) {
        if (bundle == null) return;
        String sortStrategy = bundle.getString("SORT_STRATEGY");
        String sortStrategyName = bundle.getString("SORT_STRATEGY_NAME");
        if (TextUtils.isEmpty(sortStrategy)) return;
        this.sortStrategy = sortStrategy;
        // A missing display name falls back to Translation.sortName of the new key; an empty key
        // or null bundle returns earlier with nothing changed.
        this.sortStrategyName = TextUtils.isEmpty(sortStrategyName) ? Translation.sortName(this.sortStrategy) : sortStrategyName;
        invalidate();
    }

    boolean hasDecoration(int type) {
        return topItemsAdapter.getItems().contains(type);
    }

    // Decoration types are layout ids and are matched by value in hasDecoration and
    // removeDecoration.
    void addDecoration(int type, int pos) {
        topItemsAdapter.add(type, pos);
    }

    void addDecoration(int type) {
        topItemsAdapter.add(type);
    }

    void removeDecoration(int type, boolean notifyChange) {
        topItemsAdapter.removeItem(type);
    }

    void removeDecoration(int type) {
        removeDecoration(type, false);
    }

    public void clearDecorations() {
        topItemsAdapter.clear();
    }

    // Adds the sort header as a decoration; the ConcatAdapter already includes the decoration
    // adapter, so it can appear at any time.
    public void showSortingHeader() {
        addDecoration(R.layout.item_header_sort);
    }
}
