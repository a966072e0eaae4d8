/*
 * Runs a search screen that lists popular and recent searches when the query is empty or one
 * character long. Otherwise it shows results split into offer, flier and keyword tabs, with a
 * header row of suggestions. setQuery stores the query and runs a combined search, keeping the
 * whole response in rootResult so a tab switch in onCheckedChanged only re-slices it. Reaching the
 * end of the list fetches more of the current tab through a LoadMoreController, and late responses
 * whose query or tab no longer match are dropped. Item taps go to the host callback, and tapped
 * suggestion strings go to the TextChangeListener.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.CancellationTokenSource;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.SearchSuggest;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.LoadMoreController;
import nl.brabetor.apps.adapter.rv.SearchResultAdapter;
import nl.brabetor.apps.adapter.rv.SearchSuggestAdapter;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.interfaces.TextChangeListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.SearchItemView;
import nl.brabetor.apps.view.MyRadioGroup;

public class SearchFragment extends BaseFragment implements MyRadioGroup.OnCheckedChangeListener, FeedElementListener {

    protected RecyclerView recyclerView;
    protected SearchResultAdapter resultAdapter;

    private LinearLayout headerLayout;
    private TextChangeListener textChangeListener;
    /**
     * Starts empty, so the first setQuery in onViewCreated shows the suggestion list.
     */
    private String currentQuery = "";
    /**
     * The selected result tab, kept in step with the radio group by onCheckedChanged and used to
     * pick which hit of a response is shown.
     */
    private String searchMode = SearchResultV2.SEARCH_TYPE_OFFER;
    private SearchResultAdapter.ChooserViewHolder stickyViewHolder;
    private CancellationTokenSource cts;
    /**
     * The full response of the latest accepted search, kept so tab switches can reuse it without a
     * new request.
     */
    private SearchResultV2 rootResult;
    private AppBarLayout appBarLayout;

    public void setQuery(String query) {
        this.currentQuery = query;
        // Before the view exists only the query is stored; onViewCreated later replays it through
        // setQuery(currentQuery).
        if (getView() == null) return;
        // A query shorter than two characters, for example "a", skips the network and shows the
        // suggestion list instead.
        if (!TextUtils.isEmpty(currentQuery) && currentQuery.length() > 1)
            search(query, new SimpleNetCallback<SearchResultV2>() {
                @Override
                public void onSuccess(SearchResultV2 result, int status) {
                    // Responses for a query that has since been replaced are ignored, so a slow
                    // reply for "ca" cannot overwrite the results for "cat".
                    if (!query.equals(currentQuery))
                        return;
                    SearchHit hit = result.resultFor(searchMode);
                    if (hit != null)
                        setData(hit.items, hit.total);
                    else
                        setData(new ArrayList<>(), 0);
                    // Stored so that onCheckedChanged can switch tabs from this response.
                    rootResult = result;
                    SearchHit suggests = result.resultFor(SearchResultV2.SEARCH_TYPE_SUGGESTIONS);
                    configureHeaderView(suggests, headerLayout);
                    configureTabsStickyView();
                    // Scrolls to the top and expands the app bar without animation, so each new
                    // result set starts at its beginning.
                    recyclerView.scrollToPosition(0);
                    appBarLayout.setExpanded(true, false);
                    // Swaps back from the suggestion adapter that configureEmptyQueryView may have
                    // installed.
                    if (recyclerView.getAdapter() != resultAdapter)
                        recyclerView.setAdapter(resultAdapter);
                }
            });
        else
            configureEmptyQueryView();
    }


    /**
     * An overridable hook, which in this class searches all types in one request.
     */
    protected void search(String query, BaseCallback<SearchResultV2> callback) {
        RequestManager.searchAll(getActivity(), query, callback, null);
    }

    protected void setData(List<ItemTypeV2> data, int total) {
        // The first item decides the item view style passed to the adapter, and an empty list
        // passes null.
        SearchItemView searchItemView = !Utility.isEmpty(data) ? SearchItemView.figure(data.get(0)) : null;
        resultAdapter.setData(data, total, searchItemView);
    }

    protected void configureHeaderView(SearchHit result, LinearLayout header) {
        // Cleared first so rows from an earlier result never pile up, and a missing or empty
        // suggestion hit leaves the header blank.
        header.removeAllViews();
        if (result == null || Utility.isEmpty(result.items))
            return;
        for (ItemTypeV2 item : result.items) {
            View view = LayoutInflater.from(header.getContext()).inflate(R.layout.search_suggest_rv_item, header, false);
            TextView v = view.findViewById(R.id.title_view);
            ImageView arrow = view.findViewById(R.id.end_image);

            // Store suggestions show a thumbnail logo in the end image, while other suggestions
            // get a "#" prefix and no image.
            if (item instanceof TypeStoreSimple) {
                v.setText(item.name);
                TypeStoreSimple storeItem = (TypeStoreSimple) item;
                arrow.setVisibility(View.VISIBLE);
                String logoUrl = storeItem.logoTn != null ? storeItem.logoTn.getUrl() : null;
                ImageData.picassoLoadImage(logoUrl, arrow, ImageData.THUMB_SIZE, null);
            } else {
                v.setText("# " + item.name);
                arrow.setVisibility(View.GONE);
            }

            // The position comes from indexOf, which reports the first matching index in
            // result.items.
            view.setOnClickListener(v1 -> onItemClick(item, result.items.indexOf(item)));
            header.addView(view);
        }
    }

    private void configureTabsStickyView() {
        // Makes the tab chooser visible and binds it to the stored response.
        stickyViewHolder.itemView.setVisibility(View.VISIBLE);
        stickyViewHolder.bind(rootResult);
    }

    private void configureEmptyQueryView() {
        headerLayout.removeAllViews();
        stickyViewHolder.itemView.setVisibility(View.GONE);
        // If the suggestion adapter is already showing, it is kept as it is and no new request is
        // made.
        if (recyclerView.getAdapter() instanceof SearchSuggestAdapter)
            return;
        // A tapped suggestion is passed to the text listener as if the whole string had just
        // replaced the text.
        SearchSuggestAdapter adapter = new SearchSuggestAdapter(s -> {
            if (textChangeListener != null)
                textChangeListener.onTextChanged(s, 0, s.length(), s.length());
        });
        recyclerView.setAdapter(adapter);
        // Recent searches are added on both success and failure, so local history still appears
        // when the popular list cannot be fetched. On success, the popular entries come first.
        RequestManager.getPopularSearches(getActivity(), new SimpleNetCallback<SearchSuggest>() {
            @Override
            public void onSuccess(SearchSuggest result, int status) {
                addPopularSearches(result, adapter);
                addRecentSearches(adapter);
            }

            @Override
            public void onFailure(Object response, String content, int status) {
                addRecentSearches(adapter);
            }
        });

    }

    private void addPopularSearches(SearchSuggest result, SearchSuggestAdapter adapter) {
        if (result != null && !FeedObject.isEmpty(result.keywords)) {
            adapter.addHeader(App.translations().POPULAR_SEARCHES);
            adapter.addAll(result.keywords.getElements());
        }
    }

    private void addRecentSearches(SearchSuggestAdapter adapter) {
        // History is read from local Realm storage, and each entry is wrapped in an ItemTypeV2 for
        // the adapter.
        List<String> recentSearches = RealmDataService.getInstance().getSearchHistoryItems();
        if (!Utility.isEmpty(recentSearches)) {
            adapter.addHeader(App.translations().RECENT_SEARCHES);
            for (String recentSearch : recentSearches) {
                adapter.add(new ItemTypeV2(recentSearch));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_result_layout, container, false);
    }

    protected boolean needsPreLayout(ViewGroup radioGroup) {
        // Returns true when the chooser group has more than two children, and subclasses can
        // change the rule.
        return radioGroup.getChildCount() > 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.main_progress);
        headerLayout = view.findViewById(R.id.header_container);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        configureAppBarLayout(appBarLayout);

        ViewGroup radioGroup = view.findViewById(R.id.radioGroup);
        // The view holder is built from the layout's radio group, and this fragment listens for
        // its check changes to switch tabs.
        stickyViewHolder = new SearchResultAdapter.ChooserViewHolder(radioGroup, needsPreLayout(radioGroup));
        stickyViewHolder.radioGroup.setOnCheckedChangeListener(this);

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        resultAdapter = new SearchResultAdapter(this);

        // One controller per view, shared by every end-of-list event.
        final LoadMoreController controller = new LoadMoreController<SearchHit>();

        recyclerView.addOnScrollListener(new EndReachScrollListener() {

            @Override
            public void onEndReached() {
                // Only the results adapter pages, so the suggestion list never loads more.
                if (recyclerView.getAdapter() != resultAdapter)
                    return;
                // The adapter and the controller must both allow it, and the controller is checked
                // against the current query.
                if (resultAdapter.canLoadMore() && controller.canLoad(currentQuery)) {
                    // Query, mode and offset are captured at scroll time, and the offset is the
                    // number of items already shown; with 20 items loaded, the next page starts at
                    // 20.
                    final String query = currentQuery;
                    final String mode = searchMode;
                    final int offset = resultAdapter.getData().size();
                    controller.loadMore(currentQuery, new LoadMoreController.LoaderInterface<SearchHit>() {

                        @Override
                        public void request(BaseCallback<SearchHit> callback) {
                            // The request reads currentQuery and searchMode when it is made, and
                            // the page size is Config.DISCOVER_LIMIT.
                            RequestManager.search4(getActivity(),
                                    currentQuery,
                                    offset,
                                    Config.DISCOVER_LIMIT,
                                    searchMode, callback);
                        }

                        @Override
                        public BaseCallback<SearchHit> getDelegate() {
                            return new SimpleNetCallback<SearchHit>() {
                                @Override
                                public void onSuccess(SearchHit result, int status) {
                                    // A page that arrives after the query or tab changed is
                                    // discarded so it is not appended to a different list, and an
                                    // empty page adds nothing.
                                    if (!query.equals(currentQuery) || !mode.equals(searchMode))
                                        return;
                                    if (result == null || Utility.isEmpty(result.items))
                                        return;
                                    resultAdapter.addData(result.items);
                                }
                            };
                        }
                    });
                }
            }
        });

        // Replays any query set before the view existed, and with an empty query this shows the
        // suggestion list.
        setQuery(currentQuery);
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, "search");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the tracker bound at the end of onViewCreated.
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    /**
     * Overridable, and in this class it inflates the sticky search layout and attaches it directly
     * to the app bar.
     */
    protected void configureAppBarLayout(AppBarLayout appBarLayout) {
        LayoutInflater.from(appBarLayout.getContext())
                .inflate(R.layout.search_tab_sticky, appBarLayout, true);
    }

    @Override
    public void onCheckedChanged(int checkId) {
        // An id other than the three buttons keeps the previous mode but still refreshes the list
        // from rootResult.
        if (checkId == R.id.btn_first)
            searchMode = SearchResultV2.SEARCH_TYPE_OFFER;
        else if (checkId == R.id.btn_second)
            searchMode = SearchResultV2.SEARCH_TYPE_FLIER;
        else if (checkId == R.id.btn_third)
            searchMode = SearchResultV2.SEARCH_TYPE_KEYWORDS;
        // Before any search has returned there is nothing to re-slice, so only the mode changes
        // and the next response uses it.
        if (rootResult != null) {
            SearchHit items = rootResult.resultFor(searchMode);
            if (items != null)
                setData(items.items, items.total);
            else
                setData(new ArrayList<>(), 0);
        }
    }


    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {

    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        // Without a host callback the click is ignored.
        if (hostCallback != null)
            hostCallback.onItemClick(item);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }
}
