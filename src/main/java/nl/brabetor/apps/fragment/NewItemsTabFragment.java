/*
 * Shows a newest-first item grid that switches between flyers and offers through a two-button
 * radio group. It reloads when the user changes that choice or when a location-change signal
 * shared across the activity fires. configureNavBar wires up the location label, the radio group
 * and a search controller. invalidate then reads the checked button to pick the base URL and log a
 * page view, and hands off to the parent reload. Impression tracking is bound to the recycler view
 * once the view exists, rebound on sort changes and unbound when the view is destroyed.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.LocationChangeViewModel;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.AnimationUtils;

public class NewItemsTabFragment extends ItemGridFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private TextView locationView;

    @Override
    public Bundle createArguments() {
        // A single-entry bundle that asks the parent grid for the "newest" sort order.
        Bundle args = new Bundle(1);
        args.putString("SORT_STRATEGY", "newest");
        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSortingHeader();
        // The view model is scoped to the hosting activity, so a location change posted from
        // elsewhere in that activity also reaches this tab.
        LocationChangeViewModel viewModel = new ViewModelProvider(getActivity())
                .get(LocationChangeViewModel.class);
        viewModel.getLiveData().observe(NewItemsTabFragment.this, changed -> {
            if (changed) {
                // The observer is registered in onCreate, before configureNavBar assigns
                // locationView, so a change that arrives without a view only triggers the reload.
                if (locationView != null) {
                    locationView.setText(SettingsLocation.cityName());
                }
                invalidate();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no sort strategy, the tracker is not bound at all.
        if (!TextUtils.isEmpty(sortStrategy)) {
            // Uses the analytics name mapped to the strategy when one exists, and otherwise the
            // raw strategy string.
            String sortName = SortingBottomFragment.flierSortAnalyticMap.containsKey(sortStrategy) ?
                    SortingBottomFragment.flierSortAnalyticMap.get(sortStrategy)
                    : sortStrategy;
            ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, sortName);
        }
    }

    @Override
    protected void onSortStrategyChanged(String strategy, String other) {
        String sortName = SortingBottomFragment.flierSortAnalyticMap.containsKey(strategy) ?
                SortingBottomFragment.flierSortAnalyticMap.get(strategy)
                : strategy;
        // Unbinding first keeps a single tracker on the list, and impressions from then on are
        // reported under the new sort name.
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, sortName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        locationView = view.findViewById(R.id.location_name);
        //setup location
        locationView.setText(SettingsLocation.getInstance(App.context()).getCityName());
        locationView.setOnClickListener(this);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Check changes made while the fragment is not resumed do not trigger a reload.
            if (isResumed())
                invalidate();
        });

        TextView textView = view.findViewById(R.id.app_bar_title);
        textView.setText(Translation.getMainTabTitle("new"));

        RadioButton radioButton1 = radioGroup.findViewById(R.id.btn_first);
        radioButton1.setText(App.translations().FLYERS);

        RadioButton radioButton2 = radioGroup.findViewById(R.id.btn_second);
        radioButton2.setText(App.translations().OFFERS);

        // Hides the radio group while search is open and shows it again on close, starting the
        // animation before the parent controller runs.
        searchController = new NavigationSearchView(view, () -> getChildFragmentManager()) {
            @Override
            public void openSearch(boolean doOpen) {
                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(doOpen);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };
    }


    @Override
    public void invalidate() {
        //Send Event with current type
        String baseUrl;
        // Any state other than the first button being checked, including no button checked, counts
        // as offers.
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
            baseUrl = "flyers";
            Api.pageView("newest-flyers");
        } else {
            baseUrl = "offers";
            Api.pageView("newest-offers");
        }
        // The base URL must be set before super.invalidate so that the reload uses the newly
        // chosen content type.
        setBaseUrl(baseUrl);
        super.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v == locationView) {
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            // Started from the activity rather than the fragment, so the result for
            // OPEN_LOCATIONS_CODE goes to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, RequestCodes.OPEN_LOCATIONS_CODE);
        }
    }

}
