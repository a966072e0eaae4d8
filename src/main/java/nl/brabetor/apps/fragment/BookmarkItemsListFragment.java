/*
 * Lists either stores or keywords, chosen by the "type" argument, in a RecyclerView driven by a
 * search box in the nav bar. Typing waits 300 ms after the last change, resets the paging loader
 * and loads page 0 for the typed text. Reaching the end of the list loads the next page for the
 * same text. Each response is checked against the latest query, so late answers for older text are
 * dropped. Favorite changes go through an activity-scoped ChangeViewModel flag that onCreate
 * observes to redraw the list.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.adapter.rv.ItemBookmarkViewAdapter;
import nl.brabetor.apps.adapter.rv.SectionItemsDecoration;
import nl.brabetor.apps.interfaces.TextChangeListener;
import nl.brabetor.apps.request.RequestManager;

public class BookmarkItemsListFragment extends BaseTabFragment implements ItemBookmarkViewAdapter.Listener {
    private RecyclerView recyclerView;
    private ItemBookmarkViewAdapter adapter;
    /**
     * Every load uses the single key "_this", so one query's pages share one paging state until
     * reset() is called.
     */
    private FeedItemsLoader<FeedObject> loader = new FeedItemsLoader<>();
    private String type;
    /**
     * Holds the query of the most recent load() call. Success callbacks compare their own query
     * against it to drop stale responses.
     */
    private String currentSearchQuery;
    private View footerLoading;
    private ChangeViewModel changeViewModel;

    /**
     * Stores the mode under "type". onViewCreated treats only "keyword" as keyword mode; every
     * other value, including a missing one, gives store mode.
     */
    public static BookmarkItemsListFragment instance(String type) {
        BookmarkItemsListFragment fragment = new BookmarkItemsListFragment();
        Bundle args = new Bundle(1);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is tied to the fragment's lifecycle but can fire before onViewCreated
        // builds the adapter, hence the null check.
        ChangeViewModel viewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
        viewModel.getFavoriteChangeViewModel()
                .observe(this, showView -> {
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_store_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to "store". A bundle without the key yields null, which also
        // selects store mode.
        type = getArguments()!=null ? getArguments().getString("type") : "store";
        if(isTypeKeyword()) {
             Api.pageView("product-keywords");
        }else {
            Api.pageView("stores");
        }
        footerLoading = view.findViewById(R.id.footer_progress);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context()));
        // The flag is true only in store mode.
        adapter = new ItemBookmarkViewAdapter(this, !isTypeKeyword());
        // Skips the separator on header rows and on the row right after a header. With a header at
        // 0, rows 0 and 1 get none and row 2 gets one.
        recyclerView.addItemDecoration(new SectionItemsDecoration(ViewUtil.dpToPx(16), ViewUtil.dpToPx(16)) {
            @Override
            protected boolean shouldDraw(View view) {
                int p = recyclerView.getChildAdapterPosition(view);
                return !(adapter.isHeader(p) || adapter.isHeader(p-1));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private boolean isTypeKeyword() {
        return  ("keyword").equals(type);
    }

    @Override
    protected void configureNavBar(View navBar) {
        super.configureNavBar(navBar);
        // One handler is shared by every text change, so each keystroke can cancel the load still
        // pending from the previous one.
        Handler h = new Handler(Looper.getMainLooper());
        TextView title = navBar.findViewById(R.id.nav_title);
        EditText queryView = navBar.findViewById(R.id.search_box);
        queryView.setHint(App.translations().getDISCOVERSEARCHPLACEHOLDER());
        queryView.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing all pending posts is what debounces the search. Typing "a", "ab", "abc"
                // within 300 ms runs a single load for "abc".
                h.removeCallbacksAndMessages(null);
                h.postDelayed(()-> {
                    // Resetting first makes loader.isEmpty true inside load(), so the new results
                    // replace the list instead of being appended.
                    loader.reset();
                    load(s.toString());
                }, 300);

            }
        });
        if(isTypeKeyword()) {
            title.setText(App.translations().WHAT_TO_FOLLOW_QUESTION);
        }else {
            title.setText(App.translations().getSHOPSSEGMENTEDCONTROLALLSHOPS());
        }
        // Uses recyclerView, so onViewCreated must already have assigned it when the nav bar is
        // configured.
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // No reset here, so reload is false in load() and the next page is appended for
                // whatever is in the box now.
                load(queryView.getText().toString());
            }
        });
    }

    private void load(String query) {
        currentSearchQuery = query;
        // Read before loading: true only when the loader has nothing stored for "_this", as after
        // reset(), which marks a first page.
        final boolean reload = loader.isEmpty("_this");
        loader.load("_this", (cb, page) -> {
            // Page 0 uses the base loading indicator; later pages use the footer spinner. Keyword
            // mode asks for 50 items per page, the popular list when the query is empty and a
            // keyword search otherwise.
            showLoading(page > 0);
            if (isTypeKeyword()) {
                if (TextUtils.isEmpty(query)) RequestManager.getKeywords(getActivity(), "popular", page, 50, cb);
                else RequestManager.search4AsFeedObject(getActivity(), query, page, 50, SearchResultV2.SEARCH_TYPE_KEYWORDS, cb);
            } else {
                RequestManager.getAllStores(getActivity(), page, query, cb);
            }
        }).onSuccess(result -> {
            // TextUtils.equals also matches two nulls. If "ab" is answered after the user typed
            // "abc", currentSearchQuery is "abc" and the "ab" page is dropped.
            if (!TextUtils.equals(currentSearchQuery, query)) return;
            hideLoading();
            // A first page scrolls to the top and clears old rows. Only popular keywords, with no
            // query, get the header row.
            if (reload) {
                recyclerView.scrollToPosition(0);
                adapter.clear();
                if (isTypeKeyword() && TextUtils.isEmpty(query)) {
                    adapter.addHeader(App.translations().POPULAR_TOPICS_TO_FOLLOW);
                }
            }
            adapter.addItems(result.getElements());
        }).onFailure(this::hideLoading);
    }

    /**
     * more is true for pages after the first.
     */
    private void showLoading(boolean more) {
        if (more) footerLoading.setVisibility(View.VISIBLE);
        else showLoading();
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        // Hides the footer spinner along with whatever the base class shows.
        footerLoading.setVisibility(View.GONE);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // load(null) keeps the loader's state, so the list is rebuilt only if the loader is empty.
        load(null);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // Every result sets the shared favorite flag, so the other fragments refresh too. The view
        // model is fetched on the first result.
        if(changeViewModel == null) {
            changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
        }
        changeViewModel.getFavoriteChangeViewModel().setValue(Boolean.TRUE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavorite(ItemTypeV2 item) {
        changeFavoriteState(item);
    }

    @Override
    public void onItemClick(ItemTypeV2 item) {
        // Does nothing when there is no host, and ignores item types other than stores and
        // keywords. The keyboard is hidden before leaving, since the search box may hold focus.
        if (hostCallback != null) {
            if (item instanceof TypeStoreSimple) {
                ViewUtil.hideKeyBoard(getActivity());
                hostCallback.addFragment(StoreViewFragment.instance(item.id));
            } else if (item instanceof TypeKeyword) {
                ViewUtil.hideKeyBoard(getActivity());
                hostCallback.addFragment(HashTagScreenFragment.instance((TypeKeyword) item));
            }
        }
    }
}
