/*
 * Shows the home feed list: it requests the discover data, drops feed sections that have no
 * elements (giving the favorites section a placeholder card instead), hands the rest to the
 * adapter, and then loads stories separately and inserts them as row 0. The storiesFeed field is
 * shared by the loader, the click handler and the story broadcast receiver. It is reset to null at
 * the start of every load so that only one stories row is inserted per load. Local broadcasts for
 * favorite changes and viewed stories edit the adapter's feeds in place. A location change seen
 * through an activity-scoped ViewModel clears the list and reloads it.
 */
package nl.brabetor.apps.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.LocationChangeViewModel;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.DiscoverV2Adapter;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.AnimationUtils;
import nl.brabetor.apps.utils.FeedItemView;

public class HomeFragmentNew extends BaseTabFragment implements EveryThingListener, View.OnClickListener {

    private RecyclerView rv;

    private DiscoverV2Adapter adapter;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * Pages nested rows for the adapter. A story row asks for the next page starting at offset +
     * pageSize, so offset 0 with pageSize 10 requests from 10. A pageSize of 0 or less ends paging
     * through onFailure with code 200. Any other row is requested by its alias and the given
     * position.
     */
    private DiscoverV2Adapter.Requester feedRequester = (object, position,callback) -> {
        if (FeedItemView.getFeedItemViewType(object) == FeedItemView.STORY) {
            if(object.pageSize > 0) RequestManager.getStories(getActivity(), object.offset + object.pageSize, callback);
            else callback.onFailure(null, "the end", 200);
        }
        else
            RequestManager.getFeedItems(getActivity(), object.alias, position, callback);
    };

    /**
     * Handles "fav_change" broadcasts carrying a "store_info" parcelable. It edits the favorites
     * card and then redraws the whole list, because the card's contents change in place.
     */
    private BroadcastReceiver favoriteChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;
            TypeStoreSimple store = intent.getParcelableExtra("store_info");
            if(store == null || adapter == null)
                return;
            updateFavoriteCard(store);
            adapter.notifyDataSetChanged();
        }
    };

    private FeedObject storiesFeed;
    private BroadcastReceiver storyViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            // A default of -1 means the extra was absent, and the broadcast is then ignored.
            int storyId = intent.getIntExtra("_id", -1);
            if (storyId == -1 || storiesFeed == null || Utility.isEmpty(storiesFeed.getElements()))
                return;

            // Leaving the loop with break right after remove() keeps the for-each loop from
            // touching the list again once it has been modified.
            for (ItemTypeV2 item : storiesFeed.getElements()) {
                if (item instanceof TypeStory) {
                    if (((TypeStory) item).objectId == storyId) {
                        AppUtils.rememberObject(new TypeStory(storyId));
                        RequestManager.rememberedStories.add(storyId);
                        // The story is removed here, whether or not the stories row at position 0
                        // is bound, and the row's nested list is then refreshed. Only the first
                        // match is handled.
                        storiesFeed.getElements().remove(item);
                        adapter.notifyItemChanged(0, "only_adapter");
                        break;
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed_list, container, false);

        rv = root.findViewById(R.id.recycler_view);
        rv.setHasFixedSize(true);

        final LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        // The fragment is the adapter's click and favorite listener. The shared view pool lets
        // nested rows reuse view holders, and feedRequester serves the nested rows' paging.
        adapter = new HomeFragmentAdapter(this, cachePool(), feedRequester, "home");


        mSwipeContainer = root.findViewById(R.id.refContainer);
        // A pull-to-refresh reloads with showLoading set to false. Each callback of the load stops
        // the swipe spinner.
        mSwipeContainer.setOnRefreshListener(() -> getDiscoverList(false));

        // Configure the refreshing colors
        mSwipeContainer.setColorSchemeColors(Color.rgb(201, 52, 55),
                Color.rgb(55, 91, 241),
                Color.rgb(247, 210, 62),
                Color.rgb(52, 163, 80));

        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
        // Each item gets 14dp added on top and 16dp added below, on top of the base divider
        // offsets; the item at adapter position 0 gets 6dp below instead. The top ten layout gets
        // no offsets and draws no divider. A view placed directly above a top ten layout draws no
        // divider either.
        rv.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            private int topExtra = ViewUtil.dpToPx(14);
            private int bottomExtra = ViewUtil.dpToPx(16);
            private int bottomExtraForStories = ViewUtil.dpToPx(6);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // the top ten layout gets no extra offsets
                if(view.getId() == R.id.top_ten_layout) {
                    return ;
                }


                super.getItemOffsets(outRect, view, parent, state);


                RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
                // For example, with base offsets of 0, the stories row at position 0 ends up with
                // 14dp above and 6dp below, and every later row with 14dp above and 16dp below.
                outRect.top += topExtra;
                // the first item (stories) gets a smaller bottom gap
                outRect.bottom += vh != null && vh.getBindingAdapterPosition() == 0 ? bottomExtraForStories : bottomExtra;
            }

            @Override
            protected boolean shouldDraw(View view, int cardMaxWidth, int parentWidth) {

                if(view.getId() == R.id.top_ten_layout) {
                    return false;
                }

                // The check uses the next child in layout order, not the adapter order.
                // indexOfChild returns -1 for a view that is not attached, and that case skips the
                // check.
                int index = rv.indexOfChild(view);
                if (index >= 0) {
                    index++;
                    if(index < rv.getChildCount()) {
                        View halfLayout = rv.getChildAt(index);

                        if (halfLayout.getId() == R.id.top_ten_layout) {
                            return false;
                        }
                    }
                }




                return super.shouldDraw(view, cardMaxWidth, parentWidth);
            }
        });

        // The ViewModel is scoped to the activity, so a location change made elsewhere in the
        // activity reaches this fragment. The observer is tied to the view lifecycle and is
        // removed when the view is destroyed.
        ViewModelProvider provider = new ViewModelProvider(getActivity());
        LocationChangeViewModel model = provider.get(LocationChangeViewModel.class);

        model.getLiveData().observe(getViewLifecycleOwner(), refreshView->{
            if(refreshView) {
                if(getView() != null){
                    TextView cityNameView = getView().findViewById(R.id.location_name);
                    // set new city name
                    cityNameView.setText(SettingsLocation.cityName());
                }
                // clear adapter
                adapter.clear();
                // The reload runs even when the fragment has no view; only the city label update
                // needs the view.
                getDiscoverList(true);
            }
        });






        return root;
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);

        TextView cityNameView = view.findViewById(R.id.location_name);
        cityNameView.setText(SettingsLocation.cityName());
        cityNameView.setOnClickListener(this);

        View searchCollapseView = view.findViewById(R.id.collapsable_view);

        // The search controller slides the collapsable row up when search opens and slides it back
        // down when search closes.
        searchController = new NavigationSearchView(view, () -> getChildFragmentManager()) {

            @Override
            public void openSearch(boolean animate) {
                AnimationUtils.hideViewUp(searchCollapseView);
                super.openSearch(animate);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(searchCollapseView);
                super.closeSearch();
            }
        };




        // If search is already open when the nav bar is configured, the row is hidden at once,
        // without animation, so the two states stay in step.
        if(searchController.isOpened()){
           searchCollapseView.setVisibility(View.GONE);
        }


        // Only gaining focus opens search. Losing focus leaves search as it is.
        searchController.inputBox.setOnFocusChangeListener((view1, b) -> {
            if(b == true) {
                searchController.openSearch();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.location_name) {
            // The result goes to the activity, not to this fragment, because the activity starts
            // the location screen.
            getActivity().startActivityForResult(new Intent(App.context(), LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A refresh runs only while the list is empty, and it shows loading. A list that is
        // already filled is left as it is.
        if(adapter.getItemCount() == 0)
            getDiscoverList(true);
    }

    /**
     * Edits the feed in place before handing it over. A section with null elements is removed
     * through the iterator, which keeps the loop valid. The favorites section is kept instead and
     * gets the placeholder card. After that, a search tooltip may be shown 800 ms later, but only
     * if the fragment is still showing and the "home_search" check allows it.
     */
    public void update(DiscoverV2 feed) {
        if (adapter != null) {
            Iterator<FeedObject> it = feed.getFeeds().iterator();
            while(it.hasNext()) {
                FeedObject fo = it.next();

                if (fo.getElements() == null) {
                    if ("favorite_stores".equals(fo.alias)) {
                        addEmptyFavoriteCard(fo);
                    } else {
                        it.remove();
                    }
                }
            }
            adapter.update(feed.getFeeds());
        }


        // The anchor is null until configureNavBar has created the search controller. In that case
        // no tooltip is scheduled.
        View anchorView = (searchController != null) ? searchController.inputBox : null;
        if (anchorView!= null) {

            anchorView.postDelayed(() -> {
                if (isShowing()) {
                    if (ToolTip.shouldShowGetAndSet("home_search")) {
                        ToolTip.show(getActivity(), new ToolTip.Builder().on(anchorView).hRadius(ViewUtil.dpToPx(6))
                                .texts(App.translations().SEARCH_FIND, App.translations().TOOLTIP_SEARCH).gravity(Gravity.BOTTOM).build());
                    }
                }
            }, 800);
        }
    }

    /**
     * Replaces items with a new list holding only a TypeFakeEmptyFav. updateFavoriteCard detects
     * and clears this placeholder when a real favorite arrives.
     */
    private void addEmptyFavoriteCard(FeedObject feedObject) {
        // placeholder card shown when there are no favorites
        feedObject.items = new ArrayList<>();
        TypeFakeEmptyFav fakeEmptyFav = new TypeFakeEmptyFav();
        feedObject.items.add(fakeEmptyFav);
    }

    @Override
    public void onClickShowAll(FeedObject feedObject) {
        if (hostCallback != null) hostCallback.onClickButtonShowAll(getParentFragment(), feedObject);
    }

    @Override
    public void onItemClick(ItemTypeV2 ii, int position) {
        if (getActivity() != null && !getActivity().isFinishing() && hostCallback != null) {
            // A story click passes the whole stories feed and the position, so the host can page
            // through the stories. If storiesFeed is null, the click is handled like any other
            // item.
            if (ii instanceof TypeStory && storiesFeed!=null) {
                hostCallback.onStoryClicked(storiesFeed, position);
            } else {
                hostCallback.onItemClick(ii);
            }
        }
    }





    /**
     * storiesFeed is cleared before the request and again on success. The stories request is sent
     * only after update() has filled the adapter. Its result is inserted at row 0 only if it is
     * not empty and storiesFeed is still null, so one load never adds two stories rows. If the
     * list is scrolled to the very top, it scrolls to row 0 so the new row becomes visible.
     */
    private void getDiscoverList(boolean showLoading)
    {
        // null stories feed for ensuring new items
        storiesFeed = null;
        RequestManager.getViewDataV2(getActivity(), wrap(new SimpleNetCallback<DiscoverV2>() {
            @Override
            public void onSuccess(DiscoverV2 discoverV2, int code)
            {
                mSwipeContainer.setRefreshing(false);
                storiesFeed = null;
                update(discoverV2);

                // load stories separately
                RequestManager.getStories(getActivity(), 0, new SimpleNetCallback<FeedObject>() {
                    @Override
                    public void onSuccess(FeedObject feedObject, int code) {

                        if(!Utility.isEmpty(feedObject.getElements()) && storiesFeed == null) {
                            storiesFeed = feedObject;
                            adapter.add(0, feedObject);
                            if (rv.computeVerticalScrollOffset() == 0) rv.scrollToPosition(0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object response, String errorMessage, int operationId)
            {
                // A failed load only stops the spinner, and the current list stays on screen.
                mSwipeContainer.setRefreshing(false);
            }
        }, showLoading));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered in onCreate and unregistered in onDestroy, so they follow
        // the fragment and not its view. This is why the favorite receiver checks that adapter is
        // not null.
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(favoriteChangeReceiver, new IntentFilter("fav_change"));
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(storyViewReceiver, new IntentFilter("story_view"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(favoriteChangeReceiver);
        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(storyViewReceiver);

        // Removes the refresh listener so the view no longer calls back into this fragment after
        // it is destroyed.
        if(mSwipeContainer != null) mSwipeContainer.setOnRefreshListener(null);
    }


    @Override
    public void onFavoriteAdd(ItemTypeV2 object, int position) {
        changeFavoriteState(object);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 object) {
        String message ="";
        if(object instanceof TypeStore) {
            message = AppUtils.getTextByKey(RealmDataService.isStoreFavorite(object.id) ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        } else if(object instanceof TypeKeyword) {
            message = AppUtils.getTextByKey(RealmDataService.isStoreFavorite(object.id) ? FlyerEnum.ALS_FAVORIET : FlyerEnum.VERVIJDER_favoriet);
        }
        if(!TextUtils.isEmpty(message) && hostCallback != null) hostCallback.showSnackBar(message);
        //update view
        adapter.notifyDataSetChanged();
    }

    /**
     * Works on the first "favorite_stores" section and does nothing if there is none. If the id is
     * not among RealmRuntime's favorite ids, the first element with that id is removed, and the
     * placeholder is added when the list becomes empty. Otherwise the store is appended. For
     * example, [placeholder] becomes [store], because a lone placeholder is cleared first.
     */
    private void updateFavoriteCard(ItemTypeV2 storeSimple) {
        // find favorite card
        FeedObject favoritesFeed = null;
        for(FeedObject feedObject:adapter.getItems()) {
            if("favorite_stores".equals(feedObject.alias)) {
                favoritesFeed = feedObject;
                break;
            }
        }
        if(favoritesFeed == null) return;
        if(RealmRuntime.getFavoriteIds().contains(storeSimple.id) == false) {
            // has been removed from favorites, so remove from list
            Iterator<ItemTypeV2> iterator = favoritesFeed.getElements().iterator();
            while(iterator.hasNext()) {
                ItemTypeV2 currentStore = iterator.next();
                if(currentStore.id == storeSimple.id) {
                    iterator.remove();
                    break;
                }
            }
            if(Utility.isEmpty(favoritesFeed.getElements())) {
                addEmptyFavoriteCard(favoritesFeed);
            }
        } else {
            if(favoritesFeed.getElements().size() == 1 && favoritesFeed.getElements().get(0) instanceof TypeFakeEmptyFav) {
                favoritesFeed.getElements().clear();
            }
            favoritesFeed.getElements().add(storeSimple);
        }
    }
}
