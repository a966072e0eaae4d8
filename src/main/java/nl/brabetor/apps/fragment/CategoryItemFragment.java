/*
 * Shows the flyers or the offers of one category in the inherited item grid, switched by a
 * two-button radio group in the nav bar. invalidate builds a category filter, points the grid at
 * the flyers or offers endpoint for the checked button, and asks for the total count of the other
 * kind. Totals shown on the buttons come from those count requests and from the totals of loaded
 * feed objects; a failed feed sets its button's total to 0. The title is the category name passed
 * in, or it is fetched by id when that name is empty.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.BundleBuilder;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.FeedFilter;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.AnimationUtils;
import nl.brabetor.apps.utils.FeedItemView;

public class CategoryItemFragment extends ItemGridFragment {
    private RadioGroup radioGroup;
    private String categoryName;
    private int categoryId;

    /**
     * Both totals start at -1, meaning no count is set yet. The request methods set a field to 0
     * before sending, and the update methods store the received total.
     */
    private int totalFliersCount = -1;
    private int totalOffersCount = -1;

    public static CategoryItemFragment instance(String name, int categoryId) {
        CategoryItemFragment fragment = new CategoryItemFragment();
        // The name, the id and a sort strategy of "newest" are passed as arguments. The page view
        // is logged when the fragment is created here, not when it is shown.
        Bundle args = new BundleBuilder()
                .with("_name", name)
                .with("_id", categoryId)
                .with("SORT_STRATEGY", "newest")
                .get();
        fragment.setArguments(args);
        Api.pageView("category", categoryId);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSortingHeader();
        // Without arguments the name is empty and the id is -1.
        categoryName = getArguments()!=null?getArguments().getString("_name"):"";
        categoryId = getArguments()!=null?getArguments().getInt("_id", -1):-1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound when the view is created and unbound in onDestroyView, so the tracker never
        // outlives the RecyclerView it watches.
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, "category");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    @Override
    protected void configureNavBar(View navBar) {
        super.configureNavBar(navBar);
        TextView subtitle = navBar.findViewById(R.id.bar_subtitle);
        if(subtitle != null)
            subtitle.setText(SettingsLocation.getInstance(App.context()).getCityName());
        TextView title = navBar.findViewById(R.id.bar_title);
        if(title != null) {
            // With no name, the category is fetched by id and the title is set when the response
            // arrives.
            if(!TextUtils.isEmpty(categoryName)) {
                title.setText(categoryName);
            }
            else {
                RequestManager.getCategory(getActivity(), categoryId,
                        wrap(new SimpleNetCallback<TypeCategory>() {
                            @Override
                            public void onSuccess(TypeCategory resp, int code) {
                                title.setText(resp.name);
                            }
                        }, false));
            }
        }
        radioGroup = navBar.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only a resumed fragment reloads, so check changes before resume do not start a load.
            if (isResumed()) {
                invalidate();
            }
        });
        RadioButton radioBtn1 = radioGroup.findViewById(R.id.btn_first);
        radioBtn1.setText(App.translations().FLYERS);
        RadioButton radioBtn2 = radioGroup.findViewById(R.id.btn_second);
        radioBtn2.setText(App.translations().OFFERS);
        // The radio group slides up out of view while search is open and slides back when it
        // closes.
        searchController = new NavigationSearchView(navBar, this::getChildFragmentManager) {
            @Override
            public void openSearch(boolean clear) {
                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(clear);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };
    }

    @Override
    protected void onFeedObject(FeedObject feedObject) {
        // Assumes the feed has at least one element. The first element's view type decides which
        // button's total is updated; other types update neither.
        final ItemTypeV2 item = (ItemTypeV2) feedObject.getElements().get(0);
        final FeedItemView type = FeedItemView.getFeedItemViewType(item);
        if (type == FeedItemView.FLIER) {
            updateFliersCount(feedObject.getTotal());
        } else if (type == FeedItemView.OFFER) {
            updateOffersCount(feedObject.getTotal());
        }
    }

    @Override
    protected void onFeedFail(String url) {
        // A null or empty url is ignored. A url containing "flyers" sets the first button's total
        // to 0; any other url sets the second's.
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("flyers")) {
            final RadioButton firstButton = radioGroup.findViewById(R.id.btn_first);
            ViewUtil.setFliersTitle(firstButton, 0);
        } else {
            final RadioButton secondButton = radioGroup.findViewById(R.id.btn_second);
            ViewUtil.setOffersTitle(secondButton, 0);
        }
    }

    private void getOffersCount(FeedFilter filter) {
        // Requests the offers total for the filter and shows it on the second button when it
        // arrives.
        if (totalFliersCount >= 0) return;
        totalFliersCount = 0;
        RequestManager.getTotalCount(getActivity(), RequestManager.offersEndpoint(filter), new SimpleNetCallback<CountObject>() {
            @Override public void onSuccess(CountObject resp, int code) {
                updateOffersCount(resp.total);
            }
        });
    }

    private void getFliersCount(FeedFilter filter) {
        // Requests the flyers total for the filter and shows it on the first button when it
        // arrives.
        if (totalOffersCount >= 0) return;
        totalOffersCount = 0;
        RequestManager.getTotalCount(getActivity(), RequestManager.fliersEndpoint(filter), new SimpleNetCallback<CountObject>() {
            @Override public void onSuccess(CountObject resp, int code) {
                updateFliersCount(resp.total);
            }
        });
    }

    /**
     * Stores the total and relabels the second button with it; updateFliersCount does the same for
     * the first.
     */
    private void updateOffersCount(int c) {
        totalOffersCount = c;
        final RadioButton b = radioGroup.findViewById(R.id.btn_second);
        ViewUtil.setOffersTitle(b, totalOffersCount);
    }

    private void updateFliersCount(int c) {
        totalFliersCount = c;
        final RadioButton b = radioGroup.findViewById(R.id.btn_first);
        ViewUtil.setFliersTitle(b, totalFliersCount);
    }

    @Override
    public void invalidate() {
        // Reads radioGroup, which configureNavBar assigns, so the nav bar must be configured
        // before the first invalidate.
        FeedFilter f = new FeedFilter.Builder()
                .withCategory(categoryId)
                .build();

        // With the first button checked, the grid loads from the flyers endpoint and the second
        // button's offers total is requested; otherwise offers load and the flyers total is
        // requested for the first.
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
            setBaseUrl(RequestManager.fliersEndpoint(f));
            getOffersCount(f);
        } else {
            setBaseUrl(RequestManager.offersEndpoint(f));
            getFliersCount(f);
        }
        // The base URL is set before delegating to super.invalidate().
        super.invalidate();
    }
}
