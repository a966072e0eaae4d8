/*
 * Builds the "more" tab: a vertical settings list, plus a nav bar that shows either a greeting or
 * a login button, and the selected city. The rows and the nav bar both depend on whether the
 * current user is a guest. That guest state is kept in isGuestUser when the list is built.
 * onResume and the shared user-changed LiveData both lead to onUserChanged, which clears the
 * cached profile and rebuilds the nav bar and the list. The profile is fetched at most once per
 * user through getProfileContinueWith and cached in userProfile. The city label is refreshed from
 * LocationChangeViewModel, and most rows open fragments through hostCallback.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.BundleBuilder;
import nl.brabetor.app.tabs.LocationChangeViewModel;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.LoginCardSettingItem;
import nl.brabetor.apps.ProfileStatusSettingItem;
import nl.brabetor.apps.SettingItem;
import nl.brabetor.apps.adapter.rv.MoreFragmentAdapter;
import nl.brabetor.apps.adapter.rv.SectionItemsDecoration;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.Translation;

public class MoreFragment extends BaseTabFragment {

    /**
     * Guest state at the time the list was last built. onResume compares it with the current state
     * to notice a login or logout that happened while this screen was hidden.
     */
    private boolean isGuestUser;
    private MoreFragmentAdapter adapter;
    /**
     * Cached profile of the signed-in user. It is null until a fetch succeeds and is reset
     * whenever the user changes.
     */
    private ModelGetProfile userProfile;
    /**
     * Kept as a field so the location observer set up in onCreate can update it. It is null until
     * configureNavBar runs.
     */
    private TextView locationView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before setupAdapterData, because that method picks the guest or account rows
        // from it.
        isGuestUser = getIsGuest();
        RecyclerView rv = view.findViewById(R.id.more_rv);
        adapter = new MoreFragmentAdapter();
        setupAdapterData();
        rv.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(lm);
        rv.addItemDecoration(new SectionItemsDecoration());
    }

    private void setupAdapterData() {
        Map map = App.translations();
        // The offers and flyers rows both open FeedItemFragment and differ only in the discover
        // alias passed as an argument.
        adapter.add(SettingItem.basic(map.OFFERS).action(() -> {
            FeedItemFragment f = new FeedItemFragment();
            f.setArguments(BundleBuilder.create()
                    .with(Tag.DISCOVER_ALIAS, "trending_offers").get());
            addFragment(f);
        }));
        adapter.add(SettingItem.basic(map.FLYERS).action(() -> {
            FeedItemFragment f = new FeedItemFragment();
            f.setArguments(BundleBuilder.create()
                    .with(Tag.DISCOVER_ALIAS, "newest").get());
            addFragment(f);
        }));
        adapter.add(SettingItem.basic(map.getSTOREPAGESHOPS()).action(() -> {
            addFragment(BookmarkItemsListFragment.instance("store"));
        }));
        adapter.add(SettingItem.basic(map.CATEGORIES).action(
                () -> addFragment(new CategoriesFragmentNew())
        ));
        // Guests see a login card and a settings row. Signed-in users get an account section with
        // a profile status card, a profile row and a settings row.
        if (isGuestUser) {
            adapter.add(LoginCardSettingItem.instance());
            adapter.add(SettingItem.basic(map.SETTINGS_AND_NOTIFICATIONS)
                    .action(() -> {

                    }));
        } else {
            adapter.addHeader(map.ACCOUNT);
            adapter.add(ProfileStatusSettingItem.instance()
                    .action(() -> {
                        addFragment(new AccountEditFragment());
                    }));
            adapter.add(SettingItem.basic(map.PROFILE).action(() -> {
                if (isGuestUser)
                    startActivity(new Intent(getActivity(), WelcomeActivity.class)
                            .putExtra(Tag.VISIBLE_CHECK, true));
                else {

                    if (hostCallback != null) {
                        final AccountEditFragment f = new AccountEditFragment();
                        hostCallback.addFragment(f);
                    }
                }
            }));
            adapter.add(SettingItem.basic(map.SETTINGS_AND_NOTIFICATIONS));

        }
        // The "more info" section is added for guests and signed-in users alike.
        adapter.addHeader(map.MORE_INFO);
        adapter.add(SettingItem.basic(SettingsEnum.SETTINGSFAQ)
                .action(() -> addFragment(new FAQFragment())));
        adapter.add(SettingItem.basic(SettingsEnum.ALGEMENE_VOORVAARDEN)
                .action(() -> addFragment(new PrivacyPolicyFragment(), new BundleBuilder().with("flag", 1))));
        adapter.add(SettingItem.basic(SettingsEnum.PRIVACY_BELEID)
                .action(() -> addFragment(new PrivacyPolicyFragment(), new BundleBuilder().with("flag", 2))));
        adapter.add(SettingItem.basic(SettingsEnum.BEOORDEEL_ONZE_APP)
                .action(() -> {
                    AppUtils.openAppPage(getActivity());
                }));
        // An info row that shows the version text beside its label; tapping it opens the app page,
        // the same as the rating row.
        adapter.add(SettingItem.info(SettingsEnum.APP_VERSIE, "2.2.0")
                .action(() -> {
                    AppUtils.openAppPage(getActivity());
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so changes posted by other fragments of
        // that activity reach this observer. Observing with the fragment as owner ties the
        // subscription to the fragment's lifecycle.
        final ChangeViewModel changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
        changeViewModel.getUserChangedViewModel().observe(this, val -> {
            // LiveData can deliver before the view exists; onUserChanged only rebuilds when
            // getView is not null.
            onUserChanged();
        });
        final LocationChangeViewModel locationChangeViewModel = new ViewModelProvider(getActivity()).get(LocationChangeViewModel.class);
        locationChangeViewModel.getLiveData().observe(this, val -> {
            // Only true values update the label, and only once configureNavBar has found the view.
            if (val) {
                if (locationView != null)
                    locationView.setText(SettingsLocation.cityName());
            }
        });
    }

    private boolean getIsGuest() {
        return User.getInstance(App.context()).isGuestUser();
    }

    /**
     * Both overloads do nothing while the fragment has no host callback, such as after detach.
     */
    private void addFragment(Fragment fragment) {
        if (hostCallback != null)
            hostCallback.addFragment(fragment);
    }

    private void addFragment(Fragment fragment, BundleBuilder bundleBuilder) {
        if (hostCallback != null) {
            // Arguments are attached only when the fragment is actually going to be shown.
            fragment.setArguments(bundleBuilder.get());
            hostCallback.addFragment(fragment);
        }
    }

    @Override
    protected void configureNavBar(@NonNull View view) {
        final TextView userMsgView = view.findViewById(R.id.user_msg);
        final AppCompatTextView loginButton = view.findViewById(R.id.btn_login);
        final TextView titleTV = view.findViewById(R.id.app_bar_title);
        titleTV.setText(Translation.getMainTabTitle("more"));
        // Reads the guest state fresh instead of using isGuestUser, so a call from onUserChanged
        // reflects the new user.
        if (!getIsGuest()) {
            loginButton.setVisibility(View.GONE);
            // The greeting and the adapter's profile are set only once a profile is available. If
            // the fetch fails or returns null, the runnable never runs and both stay unchanged.
            getProfileContinueWith(() -> {
                adapter.setUserProfile(userProfile);
                userMsgView.setText(String.format(
                        "%s %s",
                        Translation.get(LoginEnum.WELKOM_BIJ),
                        userProfile != null? userProfile.getFirstName() : ""));
            });
        } else {
            loginButton.setVisibility(View.VISIBLE);
            userMsgView.setText(Translation.get(SettingsEnum.NIET_INGELOGD));
            loginButton.setText(Translation.get(SettingsEnum.INLOGGEN));
            loginButton.setOnClickListener(v -> {
                startActivity(new Intent(App.context(), WelcomeActivity.class)
                        .putExtra(Tag.VISIBLE_CHECK, true));
            });
        }
        locationView = view.findViewById(R.id.location_name);
        // The initial label comes from the stored location; later changes arrive through the
        // location observer in onCreate.
        locationView.setText(SettingsLocation.getInstance(App.context()).getCityName());
        locationView.setOnClickListener(v -> {
            // The activity is started from the host activity, so its result comes back to that
            // activity under OPEN_LOCATIONS_CODE, not to this fragment.
            if (getActivity() != null)
                getActivity().startActivityForResult(new Intent(getActivity(),
                                LocationActivity.class),
                        RequestCodes.OPEN_LOCATIONS_CODE);
        });
    }

    private void getProfileContinueWith(Runnable runnable) {
        // A cached profile runs the continuation at once with no network call; otherwise it runs
        // only after a non-null result has been stored.
        if (userProfile != null)
            runnable.run();
        else
            APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
                @Override
                public void onSuccess(ModelGetProfile result, int statusCode) {
                    if (result != null) {
                        userProfile = result;
                        runnable.run();
                    }
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isGuest = getIsGuest();
        // Rebuilds only when the guest state has actually flipped since the last build and a view
        // exists to rebuild.
        if (getView() != null && isGuestUser != isGuest)
            onUserChanged();
    }

    private void onUserChanged() {
        // Clearing the profile makes configureNavBar fetch the new user's profile instead of
        // greeting the previous one. isGuestUser is refreshed first so the rebuilt rows match the
        // new state.
        userProfile = null;
        isGuestUser = getIsGuest();
        if (getView() != null) {
            configureNavBar(getView());
            // Clearing before setupAdapterData keeps the rows of the old state from staying above
            // the new ones.
            adapter.clear();
            setupAdapterData();
        }
    }
}
