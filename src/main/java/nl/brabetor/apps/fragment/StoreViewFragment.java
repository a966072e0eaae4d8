/*
 * Shows one store: a header with logo, name and favorite toggle above a single RecyclerView that
 * switches between a flyers view and a paged, sortable offers list, chosen by a two-button radio
 * group. getStore fetches the store once and caches it in the store field, then onStoreAvailable
 * picks the flyers adapter or the offers adapter from the checked button. Offers are paged through
 * a GeneralLoadPresenter that is created once and restarted from offset zero whenever the tab is
 * shown again or the sort changes. Favorite changes go through the base class and come back in
 * onFavoriteResult, which refreshes the list, the header icon and a shared ChangeViewModel.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LocationsActivity;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.activityV2.WebViewActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.decoration.FlyerGridDecoration;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.GeneralLoadPresenter;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.DelegateRecyclerAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.SortHeaderViewHolder;
import nl.brabetor.apps.adapter.rv.StoreViewMainAdapter;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.listener.StoreItemsListener;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.FeedItemView;

/**
 * Acts as the StoreItemsListener for the flyers adapter, so clicks from that adapter's rows arrive
 * back here.
 */
public class StoreViewFragment extends BaseTabFragment implements StoreItemsListener {
    /**
     * Null until the first successful getStore response, then kept and reused, so later tab
     * switches skip the network fetch.
     */
    private TypeStore store;
    private ImageView storeLogoView;
    private TextView storeNameView;
    private ImageView favoriteBtn;
    private RecyclerView recyclerView;
    private StoreViewMainAdapter storeViewMainAdapter;
    /**
     * Offers adapter wrapped with a sort header row; built once in loadOffers, then reused, and
     * also used by the scroll listener to tell which tab is showing.
     */
    private DelegateRecyclerAdapter offersAdapterExtended;
    private int storeId;
    /**
     * 1 opens on the offers button; any other value leaves the layout's default check in place.
     */
    private int tab;
    /**
     * Paging state for the offers list; null until offers are first shown.
     */
    private GeneralLoadPresenter<FeedObject> loadPresenter;
    private RadioGroup radioGroup;
    /**
     * Sort key sent with each offers request; the name next to it is the label shown in the sort
     * header.
     */
    private String sortStrategy = "newest";
    private String sortStrategyName = Translation.sortName("newest");

    /**
     * Packs the store id and the starting tab into the arguments so they survive fragment
     * recreation; onViewCreated reads them back.
     */
    public static StoreViewFragment instance(int storeId, int tab) {
        StoreViewFragment content = new StoreViewFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt(Tag.STORE_ID, storeId);
        bundle.putInt("tab", tab);
        content.setArguments(bundle);
        return content;
    }

    /**
     * Opens on the flyers tab (tab 0).
     */
    public static StoreViewFragment instance(int storeId) {
        return instance(storeId, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_view_layout, container, false);
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);

        storeLogoView = view.findViewById(R.id.store_logo);
        storeNameView = view.findViewById(R.id.store_name);
        favoriteBtn = view.findViewById(R.id.store_favorite);

        // Taps before the store has loaded are ignored, because the favorite state is keyed on the
        // store.
        favoriteBtn.setOnClickListener(v -> {
            if (store != null)
                this.changeFavoriteState(store);
        });

        radioGroup = view.findViewById(R.id.group_switch);
        if (tab == 1)
            radioGroup.check(R.id.btn_second);

        // Switching tabs re-runs getStore, which reuses the cached store; the isResumed check
        // skips changes made while the fragment is not resumed, such as the programmatic check
        // above.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (isResumed())
                getStore();
        });

        // Fills the header at once if the store was already fetched, e.g. when the view is
        // rebuilt.
        if (store != null)
            updateFragmentViews();

        ((RadioButton) radioGroup.findViewById(R.id.btn_first)).setText(App.translations().FLYERS);
        ((RadioButton) radioGroup.findViewById(R.id.btn_second)).setText(App.translations().OFFERS);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Columns: tablet portrait 4, tablet landscape 5, phone 2.
        final int gridCount = ViewUtil.isTablet(getActivity()) ? (ViewUtil.isPortrait(getActivity()) ? 4 : 5) : 2;
        recyclerView = view.findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), gridCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FlyerGridDecoration(gridCount, ViewUtil.dpToPx(2)));
        // Adds 4dp above every item and draws dividers only under horizontal-list rows of the
        // flyers adapter.
        recyclerView.addItemDecoration(new MyDividerDecoration(getActivity(), RecyclerView.VERTICAL) {

            private int topExtra = ViewUtil.dpToPx(4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top += topExtra;
            }

            @Override
            protected boolean shouldDraw(View child, int adapterPosition, int adapterSize) {
                if (recyclerView.getAdapter() instanceof StoreViewMainAdapter) {
                    // Skips the last two positions, so with 10 items only positions 0 to 7 can get
                    // a divider.
                    return adapterPosition < recyclerView.getAdapter().getItemCount() - 2 && recyclerView.getAdapter().getItemViewType(adapterPosition) == R.layout.discover_horizontal_list;
                }
                return false;
            }
        });
        // Flyer and offer cards take one column each; every other row type, such as headers and
        // horizontal lists, spans the full width. On a phone this gives two cards per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                return adapter != null && adapter.getItemViewType(position) != R.layout.discover_flyer && adapter.getItemViewType(position) != R.layout.default_offer_item ? gridCount : 1;
            }
        });
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Only the offers list pages, so reaching the end of the flyers view loads
                // nothing.
                if (recyclerView.getAdapter() == offersAdapterExtended && loadPresenter != null)
                    loadPresenter.load();
            }
        });

        // Restores storeId and tab saved by instance(); without arguments both stay 0.
        if (getArguments() != null) {
            tab = getArguments().getInt("tab", 0);
            storeId = getArguments().getInt(Tag.STORE_ID);
        }

        // Tracks item impressions for this list under "store"; undone in onDestroyView.
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, "store");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    /**
     * Needs store to be non-null; shows the filled heart when the store id is among the saved
     * favorite ids.
     */
    private void setFavoriteBtnDrawable() {
        if (RealmRuntime.getFavoriteIds().contains(store.id)) {
            favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_fill));
        } else {
            favoriteBtn.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_stroke));
        }
    }

    /**
     * Refreshes by re-running getStore, which reloads whichever tab is checked.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        getStore();
    }

    /**
     * Shows the offers tab and restarts paging from the first page with the current sort strategy.
     */
    private void loadOffers() {

        FeedRowAdapter offersAdapter;
        if (offersAdapterExtended == null) {
            offersAdapter = new FeedRowAdapter(offersItemListener, FeedItemView.OFFER, true, childLP()) {
                @Override
                protected void bindProgressViewHolder(ProgressHolder holder) {
                    // The progress row wraps its content and gets 12px of padding above and below.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemView.setPadding(0, 12, 0, 12);
                }
            };

            // The header row is the sort bar: the filter control is hidden, the total count and
            // current sort name are shown, and tapping sort opens a bottom sheet whose dismiss
            // result goes to onDialogFragmentResult.
            offersAdapterExtended = new DelegateRecyclerAdapter(offersAdapter, R.layout.item_header_sort, new DelegateRecyclerAdapter.HeaderListener<SortHeaderViewHolder>() {
                @Override
                public SortHeaderViewHolder getViewHolder(View itemView) {
                    SortHeaderViewHolder holder = new SortHeaderViewHolder(itemView);
                    holder.filterView.setVisibility(View.GONE);
                    if (loadPresenter != null)
                        holder.updateCount(loadPresenter.getTotalCount(), FeedItemView.OFFER);
                    holder.sortView.setText(sortStrategyName);
                    holder.sortView.setOnClickListener(v -> AppUtils.showBottomSort(StoreViewFragment.this, sortStrategy, FeedItemView.OFFER).addDismissListener(bundle -> onDialogFragmentResult(bundle)));
                    return holder;
                }
            });
        } else {
            // On later calls the existing adapters are reused, so the presenter's callbacks keep
            // writing into the same FeedRowAdapter.
            offersAdapter = (FeedRowAdapter) offersAdapterExtended.getDelegate();
        }
        recyclerView.setAdapter(offersAdapterExtended);

        if (loadPresenter == null) {
            loadPresenter = new GeneralLoadPresenter<>(new GeneralLoadPresenter.LoaderInterface<FeedObject>() {

                // Offset of the most recent request, read by the delegate to choose between
                // replacing and appending results.
                int currentOffset;

                @Override
                public void request(BaseCallback<FeedObject> callback, int _offset) {
                    currentOffset = _offset;
                    // Only the first page (offset 0) goes through wrap; later pages use the plain
                    // callback.
                    RequestManager.getStoreOffers(getActivity(), storeId, _offset, sortStrategy, _offset == 0 ? wrap(callback) : callback);
                }

                @Override
                public BaseCallback<FeedObject> getDelegate() {
                    return new SimpleNetCallback<FeedObject>() {
                        @Override
                        public void onSuccess(FeedObject model, int resultCode) {
                            // The first page replaces the list and updates the offers button label
                            // with the total; later pages are appended.
                            if (currentOffset == 0) {
                                ViewUtil.setOffersTitle((TextView) radioGroup.findViewById(R.id.btn_second), model.getTotal());
                                offersAdapter.update(model.items, model.getTotal());
                            } else {
                                offersAdapter.add(model.items);
                            }
                        }
                    };
                }
            });
        }
        // reset before load makes each call start again at offset 0 instead of continuing the
        // previous paging.
        loadPresenter.reset();
        loadPresenter.load();

    }

    /**
     * The flyers adapter is built once and refilled from the cached store on each visit.
     */
    private void loadFliers() {
        if (storeViewMainAdapter == null)
            storeViewMainAdapter = new StoreViewMainAdapter(this, getActivity(), cachePool(), new FeedItemsLoader<>());
        storeViewMainAdapter.update(store);
        recyclerView.setAdapter(storeViewMainAdapter);
    }

    private void getStore() {
        if (store == null) {
            // On the first fetch the offer total is requested separately, so the offers button
            // shows a count even while the flyers tab is open.
            RequestManager.getTotalCount(getActivity(), "stores/" + storeId + "/offers", new SimpleNetCallback<CountObject>() {
                @Override
                public void onSuccess(CountObject model, int resultCode) {
                    ViewUtil.setOffersTitle((TextView) radioGroup.findViewById(R.id.btn_second), model.total);
                }
            });
            RequestManager.getStore(getActivity(), storeId, wrap(new SimpleNetCallback<TypeStore>() {
                @Override
                public void onSuccess(TypeStore object, int resultCode) {
                    // A null store leaves everything unchanged, and neither tab loads.
                    if (object != null) {
                        store = object;
                        // The flyers button shows the number of online flyers, with 0 when the
                        // list is null.
                        ViewUtil.setFliersTitle((TextView) radioGroup.findViewById(R.id.btn_first), store.onlineFliers == null ? 0 : store.onlineFliers.size());
                        updateFragmentViews();
                        onStoreAvailable();
                    }
                }
            }));
        } else {
            onStoreAvailable();
        }
    }

    /**
     * Logs a page view and fills the list for whichever radio button is checked.
     */
    private void onStoreAvailable() {
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
            Api.pageView("store", storeId);
            loadFliers();
        } else {
            Api.pageView("store-offers", storeId);
            loadOffers();
        }
    }

    private void updateFragmentViews() {
        // Falls back to the placeholder image when the store has no thumbnail logo.
        Picasso.get().load(store.logoTn != null ? store.logoTn.getUrl() : null)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(storeLogoView);
        storeNameView.setText(store.name);
        setFavoriteBtnDrawable();
    }

    /**
     * Ignored until the store has loaded.
     */
    @Override
    public void openPage(StoresEnum item) {
        if (store == null)
            return;
        String url = store.websiteUrl;
        if (!TextUtils.isEmpty(url))
            url = !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url;
        switch (item) {
            case NAAR_DE_WEBSITE:
                // The website screen opens only when a URL is present.
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(getActivity(), WebSiteActivity.class).putExtra("modelFlyer", store.id).putExtra("Name", store.name).putExtra("URL", url));
                }
                break;
            case OVER:
                // The about page gets the store content and name, plus the URL even when it is
                // empty or null.
                startActivity(new Intent(getActivity(), WebViewActivity.class)
                        .putExtra("webData", store.content)
                        .putExtra("webInfo", store.name)
                        .putExtra("webUrl", url)
                        .putExtra("storeId", store.id)
                );
                break;
            case LOCATIES:
                startActivity(new Intent(getActivity(), LocationsActivity.class)
                        .putExtra(Tag.STORE_ID, store.id)
                        .putExtra(Tag.STORE_LOCATIONS_COUNT, store.locationsCount)
                        .putExtra("STORE_NAME", store.name));
                break;
        }
    }

    /**
     * Maps a section tag to its list endpoint and opens a full grid of it sorted by newest;
     * unknown tags open nothing.
     */
    @Override
    public void onClickShowAll(String tag, String name) {

        String url = null;
        if ("related_fliers".equals(tag)) {
            url = "stores/" + storeId + "/related-flyers";
            Api.pageView("similar-flyers", storeId);
        } else if ("newest_offers".equals(tag)) {
            url = "stores/" + storeId + "/offers";
        }

        if (hostCallback != null && url != null)
            hostCallback.addFragment(ItemGridScreenFragment.instance(url, name, "newest"));
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallback != null)
            hostCallback.onItemClick(item);
    }

    private FeedElementListener offersItemListener = new FeedElementListener() {
        @Override
        public void onItemClick(ItemTypeV2 item, int position) {
            if (hostCallback != null)
                hostCallback.onItemClick(item);
        }

        @Override
        public void onFavoriteAdd(ItemTypeV2 item, int position) {

        }
    };

    /**
     * Refreshes every visible row and the header heart, then signals a favorite change through the
     * activity-scoped ChangeViewModel so other screens observing it can update.
     */
    private void invalidateViews(int changeId) {
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        if (store != null)
            setFavoriteBtnDrawable();
        new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getFavoriteChangeViewModel().setValue(true);
    }

    /**
     * Handles the sort sheet result: an empty strategy is ignored; otherwise the new key is
     * stored, its name is taken from the bundle or from the translation when missing, and offers
     * reload from the first page.
     */
    private void onDialogFragmentResult(Bundle bundle) {

        if (bundle == null)
            return;

        String strategy = bundle.getString("SORT_STRATEGY");
        String strategyName = bundle.getString("SORT_STRATEGY_NAME");
        if (!TextUtils.isEmpty(strategy)) {
            sortStrategy = strategy;
            sortStrategyName = TextUtils.isEmpty(strategyName) ? Translation.sortName(sortStrategy) : strategyName;
            loadOffers();
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item) {
        changeFavoriteState(item);
    }

    /**
     * Called by the base class after a favorite toggle for a store or item completes.
     */
    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        invalidateViews(item.id);
    }

    /**
     * Row layout for offer items: full width, height wrapping content.
     */
    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
