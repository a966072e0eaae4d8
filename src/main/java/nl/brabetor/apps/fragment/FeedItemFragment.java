/*
 * Shows a discover feed in a grid driven by a DiscoverPresenter, which loads pages and reports
 * back through setData, addData and the progress setters. The alias, name and sort come from the
 * arguments, with the alias and sort defaulting to "newest". invalidate creates the presenter on
 * first use and reloads with the current sort, and reaching the end of the scroll asks it for
 * more. setData builds a fresh adapter chosen from the first element's view type, optionally
 * behind a full-width sort header. A sort picked in the bottom sheet returns through
 * onActivityResult, which stores the sort and reloads.
 */
package nl.brabetor.apps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.DiscoverPresenter;
import nl.brabetor.apps.adapter.rv.CustomItemsAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.MixedFeedRowAdapter;
import nl.brabetor.apps.adapter.rv.SortHeaderViewHolder;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.utils.FeedItemView;

/**
 * Presents the feed of a discover alias in a grid
 * Contract nl.brabetor.apps.DiscoverPresenter.ContractView is implemented
 */
public class FeedItemFragment extends BaseTabFragment implements FeedElementListener, DiscoverPresenter.ContractView, View.OnClickListener {
    protected String discoverAlias;
    protected String discoverName;
    /**
     * Sent to the presenter on every reload and replaced when a new sort is picked.
     */
    protected String sortStrategy;
    protected FeedRowAdapter adapter;

    private DiscoverPresenter presenter;
    private View footerProgressView;
    private TextView titleView;
    /**
     * Read only inside setData, so it must be set before data arrives to take effect.
     */
    private boolean showSortingHeader;
    /**
     * The display label of the current sort, updated from the sort result in onActivityResult.
     */
    private String sortStrategyName = Translation.sortName("newest");

    private RecyclerView rv;

    @Override
    public void invalidate() {
        super.invalidate();
        updateData();
    }

    /**
     * Runs in onCreate. With no arguments both alias and sort fall back to "newest", and
     * discoverName stays null.
     */
    private void parseArguments() {
        if (getArguments() != null) {
            discoverAlias = getArguments().getString(Tag.DISCOVER_ALIAS);
            discoverName = getArguments().getString(Tag.DISCOVER_NAME);
            sortStrategy = getArguments().getString("SORT_STRATEGY");
        }

        if (TextUtils.isEmpty(discoverAlias)) {
            discoverAlias = "newest";
        }
        if (TextUtils.isEmpty(sortStrategy)) {
            sortStrategy = "newest";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_feed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = view.getContext();
        footerProgressView = getFooterLoadingView(view);

        // recycler view
        rv = getRecyclerView(view);

        final int spanCount;

        // Tablets use 4 columns in portrait and 5 in landscape; other devices use 2.
        if (ViewUtil.isTablet(ctx)) {
            if (ViewUtil.isPortrait(ctx)) {
                spanCount = 4;
            } else {
                spanCount = 5;
            }
        } else {
            spanCount = 2;
        }

        final int gridCount = spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(ctx, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the sort header spans the whole row; for example, on a phone the header
                // takes 2 spans and each item takes 1. The check relies on the header's view type
                // being its layout id. That holds only because the concat adapter is built with
                // isolateViewTypes false.
                boolean fullWidth = rv.getAdapter() != null && rv.getAdapter().getItemViewType(position) == R.layout.item_header_sort;
                return fullWidth ? gridCount : 1;
            }
        });

        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new FlyerGridDecoration(spanCount));
        // Without an item animator, full redraws such as notifyDataSetChanged happen without
        // change animations.
        rv.setItemAnimator(null);

        // End-of-list events before the presenter exists are ignored.
        rv.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        });
    }

    /**
     * Subclasses can override this and getFooterLoadingView to supply views from a different
     * layout.
     */
    protected RecyclerView getRecyclerView(View view) {
        return view.findViewById(R.id.recycler_view);
    }

    protected View getFooterLoadingView(View view) {
        return view.findViewById(R.id.footer_progress);
    }

    /**
     * Each item fills the width of its grid cell and wraps its height.
     */
    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);

        TextView locationTv = view.findViewById(R.id.bar_subtitle);

        if(locationTv != null){
            locationTv.setText(SettingsLocation.getInstance(App.context()).getCityName());
        }

        titleView = view.findViewById(R.id.bar_title);
        titleView.setText(discoverName);

        searchController = new NavigationSearchView(view, this::getChildFragmentManager);
    }

    /**
     * The presenter is created once, with the alias known at that moment, and attached to this
     * view. Every call after that only reloads with the current sortStrategy.
     */
    private void updateData() {
        if (presenter == null) {
            presenter = new DiscoverPresenter((AppCompatActivity)getActivity(), this, discoverAlias);
            presenter.attachView(this);
        }
        presenter.reloadData(this.sortStrategy);
    }

    @Override
    public void setProgressVisibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, hides the loading view.
        if (visibility == View.VISIBLE) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void setFooterProgressVisibility(int visibility) {
        footerProgressView.setVisibility(visibility);
    }

    /**
     * Invoke on endless scroll (to add more items)
     * @param data feed data result to add
     */
    @Override
    public void addData(FeedObject data) {
        // Presenter callbacks can arrive after the activity is gone or finishing, so they are
        // dropped then.
        if (!hasActiveContext()) return;

        // Pages are appended only to an adapter built by setData. If the first page was empty and
        // no adapter exists, later pages are discarded.
        if (adapter != null && !Utility.isEmpty(data.getElements())) {
            adapter.add(data.getElements());
        }
    }

    /**
     * Set the adapter for data
     * @param data data to be presented
     */
    @Override
    public void setData(FeedObject data) {
        if (!hasActiveContext()) return;

        // The feed's own title replaces the name taken from the arguments.
        if (titleView != null) {
            titleView.setText(data.title);
        }

        // An empty page leaves the current adapter and list unchanged.
        if(!Utility.isEmpty(data.getElements())) {
            ItemTypeV2 itemType = (ItemTypeV2) data.getElements().get(0);
            // The first element alone decides the row layout for the whole feed.
            FeedItemView feedItemView = FeedItemView.getFeedItemViewType(itemType, discoverAlias);

            // In the mixed case, the adapter is filled with the first element's mixed data rather
            // than the page's element list.
            if(feedItemView == FeedItemView.MIX) {
                adapter = new MixedFeedRowAdapter(this, true, childLP());
                adapter.update(((TypeFeaturedStore)itemType).getMixedData());
            } else {
                adapter = new FeedRowAdapter(this, feedItemView, false, childLP());
                adapter.update(data.getElements(), data.getTotal());
            }

            if (showSortingHeader) {
                CustomItemsAdapter customItemsAdapter = new CustomItemsAdapter() {

                    @Override
                    protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int viewType) {
                        SortHeaderViewHolder holder = new SortHeaderViewHolder(view);

                        // The count is read from the presenter when the header holder is created.
                        if (presenter != null) {
                            holder.updateCount(presenter.getTotalCount(), feedItemView);
                        }
                        holder.sortView.setText(sortStrategyName);
                        // Changing the sort returns through onActivityResult, which calls
                        // invalidate.
                        holder.sortView.setOnClickListener( v -> {
                            // IF SORT METHOD IS CHANGED CALL invalidate
                            AppUtils.showBottomSort(FeedItemFragment.this, sortStrategy, feedItemView);
                        });
                        return holder;
                    }
                };
                customItemsAdapter.add(R.layout.item_header_sort);
                ConcatAdapter.Config isolateViewTypeConfig = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
                ConcatAdapter concatAdapter = new ConcatAdapter(isolateViewTypeConfig, customItemsAdapter, adapter);
                rv.setAdapter(concatAdapter);
            } else {
                rv.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the sort request is handled. An empty strategy is ignored, and a
        // blank name falls back to the translated name of the new strategy.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == RequestCodes.SORT_LIST_CODE){

                String sortStrategy = (data != null) ? data.getStringExtra("SORT_STRATEGY") : "";
                String sortStrategyName = (data != null) ? data.getStringExtra("SORT_STRATEGY_NAME") : "";

                if(!TextUtils.isEmpty(sortStrategy)){
                    this.sortStrategy = sortStrategy;
                    this.sortStrategyName = TextUtils.isEmpty(sortStrategyName) ? Translation.sortName(this.sortStrategy) : sortStrategyName;
                    invalidate();
                }
            }
        }
    }


    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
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
        // After the change, the favorite state is read back from the store or keyword records, so
        // the snackbar says "added" or "removed" to match the saved state.
        boolean isStore = item instanceof TypeStore;
        int id = item.id;
        boolean isFav = isStore ?  RealmDataService.isStoreFavorite(id) : RealmDataService.isKeywordFavorite(id);
        String message = AppUtils.getTextByKey(isFav ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        if(hostCallback != null){
            hostCallback.showSnackBar(message);
        }
        if (adapter != null) {
            // The whole list is redrawn so bookmark indicators show the new state.
            adapter.notifyDataSetChanged();
        }
    }

    private boolean hasActiveContext() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void showSortingHeader(boolean showSortingHeader) {
        this.showSortingHeader = showSortingHeader;
    }

    @Override
    public void setTitle(String title) {

    }
}
