/*
 * Shows the category list for the current city, fetched from the network and reordered so
 * categories that have flyers come first. The list is fetched again on invalidate and when the
 * activity-scoped LocationChangeViewModel reports a change while rows are already shown. Taps on
 * flyers are passed to the host; taps on categories open a CategoryItemFragment. After a favorite
 * toggle, the list is redrawn and the host shows a snackbar whose text depends on the store's new
 * favorite state.
 */
package nl.brabetor.apps.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.LocationChangeViewModel;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.adapter.rv.AllCategoriesAdapterNew;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.request.RequestManager;

public class CategoriesFragmentNew extends BaseTabFragment implements EveryThingListener {

    /**
     * Created in onCreateView; the network callback skips updating while it is still null.
     */
    private AllCategoriesAdapterNew adapter;

    @Override
    public void invalidate() {
        super.invalidate();
        getDiscoverCategoriesExpanded(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_categories, container, false);
        RecyclerView categories = v.findViewById(R.id.rvCategories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AllCategoriesAdapterNew(this, (AppCompatActivity)getActivity(), cachePool());
        categories.setLayoutManager(layoutManager);
        categories.setAdapter(adapter);
        // Scoped to the activity, so a location change made on another screen reaches this list.
        // The observer follows the view lifecycle and stops when the view is destroyed.
        LocationChangeViewModel model = new ViewModelProvider(getActivity()).get(LocationChangeViewModel.class);
        model.getLiveData().observe(getViewLifecycleOwner(), locationChanged -> {
            // Only a list that already has rows is cleared and refetched; an empty list is left
            // for invalidate to fill.
            if (locationChanged && adapter.getItemCount() > 0) {
                adapter.clear();
                getDiscoverCategoriesExpanded(true);
            }
        });
        categories.addItemDecoration(new MyDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
            }
        });
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so recreating only the view does not log the page again.
        Api.pageView("categories");
    }

    @Override
    protected void configureNavBar(View navBar) {
        super.configureNavBar(navBar);
        TextView subTitele = navBar.findViewById(R.id.bar_subtitle);
        subTitele.setText(SettingsLocation.getInstance(App.context()).getCityName());
        TextView title = navBar.findViewById(R.id.bar_title);
        title.setText(App.translations().getDISCOVERSEGMENTEDCONTROLCATEGORY());
        searchController = new NavigationSearchView(navBar, this::getChildFragmentManager);
    }

    private void getDiscoverCategoriesExpanded(boolean filterWithFlyers) {
        RequestManager.getCategories(getActivity(), wrap(
                new SimpleNetCallback<FeedObjectTyped<TypeCategory>>() {
                    @Override
                    public void onSuccess(FeedObjectTyped<TypeCategory> resp, int code) {
                        // A missing adapter or an empty response leaves the current list
                        // unchanged.
                        if(adapter == null || Utility.isEmpty(resp.items))
                            return;
                        // categories with flyers go first, those without are kept at the end
                        List<TypeCategory> _idlessList = new ArrayList<>();
                        int nfItems = 0;
                        for(TypeCategory tc : resp.items) {
                            if(Utility.isEmpty(tc.flyers)) {
                                ++nfItems;
                                _idlessList.add(tc);
                            } else {
                                // Inserting at size - nfItems puts each category with flyers just
                                // before the tail of those without, and keeps each group's order.
                                // For A(none), B(flyers), C(none), D(flyers): [A] → B at 0 gives
                                // [B,A] → [B,A,C] → D at 1 gives [B,D,A,C].
                                _idlessList.add(_idlessList.size() - nfItems, tc);
                            }
                        }
                        adapter.update(_idlessList);
                    }
                }));
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        // Without a host, clicks do nothing; item types other than flyers and categories are
        // ignored.
        if (hostCallback != null) {
            if (item instanceof TypeFlier) {
                hostCallback.onItemClick(item);
            } else if ( item instanceof  TypeCategory) {
                hostCallback.addFragment(CategoryItemFragment.instance(item.name, item.id));
            }
        }
    }

    @Override
    public void onClickShowAll(FeedObject feedObject) {
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // The favorite state is read back after the change, so the snackbar says "added" when the
        // store is now a favorite and "removed" otherwise.
        boolean added = RealmDataService.isStoreFavorite(item.id);
        adapter.notifyDataSetChanged();
        String message = AppUtils.getTextByKey(added ? FlyerEnum.ALS_FAVORIET:FlyerEnum.VERVIJDER_favoriet);
        if(hostCallback != null)
            hostCallback.showSnackBar(message);
    }

}
