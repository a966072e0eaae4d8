/*
 * Shows a paged feed of items in a grid, with optional full-width "decoration" rows such as a sort
 * header above the items. onCreate reads the base URL and sort strategy from the arguments.
 * onViewCreated builds the grid and an end-of-list scroll listener. invalidate and loadData fetch
 * page one through a FeedItemsLoader keyed by the base URL. The first successful response decides
 * the item view type and creates the FeedRowAdapter. That adapter is chained after the decoration
 * adapter in a ConcatAdapter when decorations exist. Picking a new sort in the header dialog
 * stores it and reloads from offset 0.
 */
package nl.brabetor.apps.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import nl.brabetor.app.R;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.adapter.rv.CustomItemsAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.SortHeaderViewHolder;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ItemGridFragment extends BaseTabFragment implements FeedElementListener {
    // Argument key for the base feed URL; ItemGridScreenFragment.instance writes it and
    // parseArguments reads it.
    protected static final String MAIN_URL_KEY = "internal_url";

    // Matches a URL that already carries a query parameter (some text, '=', then a word
    // character), so paging parameters are joined with '&' instead of '?'.
    private static final Pattern pattern = Pattern.compile(".+?=\\w.*");

    // Server sort key sent as sort_strategy; defaults to "newest" when the arguments hold none.
    protected String sortStrategy;
    protected RecyclerView recyclerView;
    protected FeedRowAdapter adapter;
    private String baseUrl;
    private String sortStrategyName;
    // Tracks paging offsets and total counts per request tag; loadData resets it before each fresh
    // load.
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();
    // Cleared by updateDataLocally, after which scrolling to the end no longer fetches more pages;
    // nothing in this class sets it back to true.
    private boolean supportLazyLoading = true;

    // Holds the decoration view types, which are layout ids, shown above the feed; view holder
    // creation and binding are delegated back to this fragment.
    private TopItemsAdapter topItemsAdapter = new TopItemsAdapter() {

        @Override
        protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View viewGroup, int viewType) {
            return ItemGridFragment.this.createDecorationViewHolder(viewGroup, viewType, feedItemView);
        }

        @Override
        protected void onDelegateBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads) {
            ItemGridFragment.this.bindDecorationViewHolder(viewHolder, pos, payloads);
        }
    };

    // Carries the feed item view type set in ensureBindAdapter, so decoration holders such as the
    // sort header can show the count for the right item kind.
    static class TopItemsAdapter extends CustomItemsAdapter {
        FeedItemView feedItemView;
    }

    // Ignores null or an unchanged URL; otherwise the sort strategy is re-read from the arguments,
    // replacing any sort picked in the dialog. No reload is started here.
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.equals(this.baseUrl))
            return;
        this.baseUrl = baseUrl;
        parseSortStrategy();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // Detaches and drops the current adapter so the next successful load builds a new one via
    // ensureBindAdapter, then refetches from the first page.
    @Override
    public void invalidate() {
        super.invalidate();
        if (recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        loadData();
    }

    // The sort strategy is parsed before the URL; with no arguments the URL becomes the empty
    // string.
    private void parseArguments() {
        parseSortStrategy();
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

    // Example: baseUrl "deals", offset 20, sort "newest" gives "deals?offset=20&limit=" plus
    // Config.DISCOVER_LIMIT and the location filter, then "&sort_strategy=newest".
    private String constructPagingUrl(int offset) {
        return baseUrl + getStaticQuery(offset) + getSortQuery();
    }

    protected String getSortQuery() {
        return !TextUtils.isEmpty(sortStrategy) ? "&sort_strategy=" + sortStrategy : "";
    }

    @NonNull
    @Override
    public abstract View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    // The separator comes from the pattern: "deals" takes "?", while "deals?cat=5" takes "&".
    protected String getStaticQuery(int offset) {
        return (pattern.matcher(baseUrl).matches() ? "&" : "?") + "offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns on phones; tablets use four in portrait and five in landscape.
        int count = 2;
        if (ViewUtil.isTablet(context)) {
            count = ViewUtil.isPortrait(context) ? 4 : 5;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, count);
        final int spanHolder = count;
        // The loading row and any row whose view type is a registered decoration span the whole
        // width; feed items take one column. With 2 columns, a sort header takes 2 spans and each
        // item takes 1. This relies on the ConcatAdapter not isolating view types, so decoration
        // layout ids reach getItemViewType unchanged.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isLoading = recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemViewType(position) == R.layout.loading_view_item;
                final boolean isTopItem = isLoading || (recyclerView.getAdapter() != null && topItemsAdapter.getItems().contains(recyclerView.getAdapter().getItemViewType(position)));
                return isTopItem ? spanHolder : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        FlyerGridDecoration gridDecoration = new FlyerGridDecoration(count);
        recyclerView.addItemDecoration(gridDecoration);
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Extra pages are fetched only after a first page has been shown, and only while
                // lazy loading is on; each result is appended to the adapter.
                if (supportLazyLoading && adapter != null && adapter.getItemCount() > 0) {
                    feedItemsLoader.load(requestTag(), (callback, offset) -> request(callback, offset))
                                    .onSuccess(object -> adapter.add(object.items));
                }
            }
        });
    }

    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        if (hostCallbackSimple != null) {
            hostCallbackSimple.onItemClick(item);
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

    public void invalidateDecorationItem(int decorationType) {
        int index = topItemsAdapter.getItems().indexOf(decorationType);
        // A decoration's index in the decoration list is its position in that child adapter; the
        // "internal_invalidate" payload lets bindDecorationViewHolder tell this refresh from a
        // full bind.
        if (topItemsAdapter != null && index >= 0 && index < topItemsAdapter.getItemCount()) {
            topItemsAdapter.notifyItemChanged(index, "internal_invalidate");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
    }

    // The item view type is refreshed on every call, but the FeedRowAdapter is created only while
    // adapter is null. Whether decorations are chained in front is decided at that moment.
    private void ensureBindAdapter(FeedItemView itemType) {
        topItemsAdapter.feedItemView = itemType;
        if (adapter == null) {
            adapter = new FeedRowAdapter(this, itemType, true, childLP()) {
                @Override
                protected void bindProgressViewHolder(@NonNull ProgressHolder holder) {
                    // The loading row wraps its content with 12 pixels of padding above and below.
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemView.setPadding(0, 12, 0, 12);
                }
            };
            if (topItemsAdapter.getItemCount() > 0) {
                // Isolation is turned off so both child adapters share one view-type space; the
                // span lookup depends on this.
                ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
                ConcatAdapter concatAdapter = new ConcatAdapter(config, topItemsAdapter, adapter);
                recyclerView.setAdapter(concatAdapter);
            } else {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private String requestTag() {
        return baseUrl;
    }

    // Builds the sort header with the loader's total count for the current tag, the sort's display
    // name, and a click handler that opens the sort chooser. Other view types return null here;
    // subclasses may override this to build them.
    protected RecyclerView.ViewHolder createDecorationViewHolder(View viewGroup, int viewType, FeedItemView itemType) {
        if (viewType == R.layout.item_header_sort) {
            SortHeaderViewHolder holder = new SortHeaderViewHolder(viewGroup);
            holder.updateCount(feedItemsLoader.getTotalCount(requestTag()), itemType);
            holder.sortView.setText(sortStrategyName);
            holder.sortView.setOnClickListener(v -> {
                SortingBottomFragment fragment = createAndShowSortChooser(sortStrategy);
                fragment.addDismissListener(ItemGridFragment.this::onSortDialogFragmentResult);
            });
            return holder;
        } else {
            return null;
        }
    }

    protected SortingBottomFragment createAndShowSortChooser(String currentSorting) {
        // The chooser is given the view type of the first loaded item, or null when there is no
        // adapter or no items.
        FeedItemView itemType = figureType(adapter != null ? adapter.getItems() : null);
        return AppUtils.showBottomSort(this, currentSorting, itemType);
    }

    protected void bindDecorationViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List<Object> payloads) {
    }

    private void request(BaseCallback<FeedObject> callback, int offset) {
        RequestManager.request(callback, FeedObject.class, constructPagingUrl(offset), getActivity());
    }

    // The URL is captured before the request so the failure callback gets the URL the request was
    // made with, even if setBaseUrl changes it meanwhile. Only the first page (offset 0) is passed
    // to wrap with true.
    private void loadData() {
        String currentBaseUrl = baseUrl;
        feedItemsLoader.reset();
        feedItemsLoader.load(requestTag(), (callback, offset) -> {
            request(wrap(callback, offset == 0), offset);
        }).onSuccess(object -> {
            // The adapter must exist before update, so it is created from the first element's view
            // type, then filled with the items and the server total.
            ensureBindAdapter(figureType(object.getElements()));
            adapter.update(object.items, object.getTotal());
            onFeedObject(object);
        }).onFailure(() -> onFeedFail(currentBaseUrl));
    }

    // Shows a feed object without a request and turns lazy loading off, so scrolling cannot append
    // server pages to this local data.
    protected void updateDataLocally(FeedObject feedObject) {
        supportLazyLoading = false;
        ensureBindAdapter(figureType(feedObject.getElements()));
        adapter.update(feedObject.items, feedObject.getTotal());
        onFeedObject(feedObject);
    }

    // The first item decides the layout for the whole list; a null or empty list gives null.
    private FeedItemView figureType(List<ItemTypeV2> items) {
        return !Utility.isEmpty(items) ? FeedItemView.getFeedItemViewType(items.get(0)) : null;
    }

    protected void onFeedObject(FeedObject obj) {
    }

    protected boolean shouldShowDecorationsWhenEmpty() {
        return false;
    }

    // When a subclass opts in, the decoration adapter alone is attached, so rows such as the sort
    // header still show.
    protected void onFeedFail(String currentBaseRequest) {
        // Show top items even if feed is empty
        boolean containsTopItems = shouldShowDecorationsWhenEmpty();
        if (containsTopItems) {
            recyclerView.setAdapter(topItemsAdapter);
        }
    }

    // A null bundle or an empty strategy leaves everything unchanged. A missing display name falls
    // back to Translation.sortName. The hook runs before invalidate reloads with the new sort.
    private void onSortDialogFragmentResult(Bundle bundle) {
        if (bundle == null) return;
        String sortStrategy = bundle.getString("SORT_STRATEGY");
        String sortStrategyName = bundle.getString("SORT_STRATEGY_NAME");
        if (TextUtils.isEmpty(sortStrategy)) return;
        this.sortStrategy = sortStrategy;
        if (TextUtils.isEmpty(sortStrategyName)) {
            sortStrategyName = Translation.sortName(this.sortStrategy);
        }
        this.sortStrategyName = sortStrategyName;
        onSortStrategyChanged(this.sortStrategy, this.sortStrategyName);
        invalidate();
    }

    protected void onSortStrategyChanged(String sort, String displayName) {
    }

    // Decoration types are layout ids; with isolated view types off, they must not clash with the
    // feed adapter's view types.
    boolean hasDecoration(int type) {
        return topItemsAdapter.getItems().contains(type);
    }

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

    // Registers the sort header layout as a decoration; it becomes visible through the
    // ConcatAdapter only if added before ensureBindAdapter first builds the adapter.
    public void showSortingHeader() {
        addDecoration(R.layout.item_header_sort);
    }
}
