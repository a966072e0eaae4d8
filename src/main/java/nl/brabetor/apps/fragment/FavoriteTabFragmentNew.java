/*
 * Hosts the favorites tab and swaps one child fragment in its container between a favorite-stores
 * view and a followed-topics view. A radio group in the nav bar picks the view. Each check change
 * while resumed calls invalidate. For the topics button, invalidate places a new
 * FavoriteTopicsFragment. Otherwise it requests the favorite stores and then shows a store list or
 * an empty state. A favorite change reported through an activity-scoped ChangeViewModel only marks
 * the tab dirty, and the reload waits until the fragment is resumed or shown again.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.interfaces.FavoritesListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.AnimationUtils;

/**
 * Fragment is not cached - In this fragment we every time created new instance for child fragments
 */
public class FavoriteTabFragmentNew extends BaseTabFragment implements FavoritesListener {
    /**
     * Set by the ChangeViewModel observer and cleared at the end of invalidate; while it is true,
     * trackPageView records nothing.
     */
    private boolean isDirty;
    private RadioGroup radioGroup;
    /**
     * The same tag is used for every replace, so at most one child fragment is tracked under it.
     */
    private String CHILD_FRAGMENT_TAG = "_child_fragment";

    @Override
    public void invalidate() {
        super.invalidate();
        // A null radioGroup, before configureNavBar has run, falls through to the stores branch.
        // The stores branch is asynchronous, so its child fragment appears only after the response
        // arrives.
        if (radioGroup != null && radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
            // follow topics (keywords)
            selectFragment(new FavoriteTopicsFragment());
        } else {
            getFavoriteStores();
        }

        // This runs before isDirty is cleared, so a reload caused by a favorite change records no
        // page view. A reload from a tab switch does record one, because isDirty is already false
        // then.
        trackPageView();
        isDirty = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment is not reloaded; the pending change waits until the fragment is shown
        // again.
        if (isDirty && !hidden) {
            invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDirty && !isHidden()) {
            invalidate();
        }
    }

    /**
     * check() fires the change listener, which reloads only when the fragment is resumed.
     */
    public void selectTab(int id) {
        if (radioGroup != null) {
            this.radioGroup.check(id);
        }
    }

    private void trackPageView() {
        if (isDirty) {
            // no page view while the favorites are marked as changed
            return;
        }
        if (radioGroup != null) {
            // Only btn_first counts as stores; any other id, including no selection, reports the
            // keywords page.
            if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
                Api.pageView("favorites-stores");
            } else {
                Api.pageView("favorites-product-keywords");
            }
        }
    }

    @Override
    protected void configureNavBar(View view){
        super.configureNavBar(view);

        radioGroup = view.findViewById(R.id.navigation_switch);
        // Ignores check changes while not resumed, such as a selectTab call made before resume.
        radioGroup.setOnCheckedChangeListener((group, id) -> {
            if (!isResumed()) {
                return;
            }
            invalidate();
        });

        TextView favTitle = view.findViewById(R.id.app_bar_title);
        favTitle.setText(Translation.getMainTabTitle("favorite"));

        ((RadioButton)radioGroup.findViewById(R.id.btn_first)).setText(App.translations().STORES);
        ((RadioButton)radioGroup.findViewById(R.id.btn_second)).setText(App.translations().FOLLOW_HASH);

        // Opening search slides the radio group up out of view, and closing search slides it back,
        // before the base behaviour runs.
        searchController = new NavigationSearchView(view, this::getChildFragmentManager) {
            @Override
            public void openSearch(boolean animate) {
                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(animate);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider is scoped to the activity, so this fragment observes the same
        // ChangeViewModel instance as other fragments in that activity. The emitted value is
        // ignored and only marks the tab dirty.
        ViewModelProvider activityViewModelProvider = new ViewModelProvider(getActivity());
        ChangeViewModel changeViewModel = activityViewModelProvider.get(ChangeViewModel.class);
        changeViewModel.getFavoriteChangeViewModel().observe(this, value -> {
            isDirty = true;
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_tab_layout, container, false);
    }

    /**
     * Reads the stored store-sort setting and returns its alias, which is then sent as the sort of
     * the favorite-stores request.
     */
    public static String getSortStrategy(){
        Settings settings = Settings.getInstance(App.getAppContext());
        return settings.getStoreSortStrategy(App.getInstance().getTranslationModel()).getAlias();
    }

    private void getFavoriteStores() {
        RequestManager.getFavoriteStores(getActivity(), getSortStrategy(), wrap(new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> result, int status) {
                // The user may have switched to topics while the request was running. Returning
                // here keeps the late store result from replacing the topics fragment.
                if (radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
                    return;
                }

                if (!Utility.isEmpty(result.getElements())) {
                    FavoriteFragmentNew fragment = FavoriteFragmentNew.newInstance();
                    fragment.update(result);
                    selectFragment(fragment);
                } else {
                    // show empty
                    selectFragment(EmptyFavoritesFragmentNew.newInstance());
                }
            }
        }));
    }

    private void selectFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run from network callbacks after the state has been
        // saved without throwing, although the transaction may then be lost on restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fav_fragment_container, fragment, CHILD_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onItemBookmark(ItemTypeV2 item) {
        // The result returns through onFavoriteResult, which reloads the whole tab.
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        invalidate();
    }

    /**************************** STORE LISTENER ***********************************/
    @Override
    public void onStoreClick(TypeStore store) {
        // Store taps are forwarded only when a host callback is attached.
        if (hostCallback != null ) {
            hostCallback.onItemClick(store);
        }
    }
}
