/*
 * Presenter for the account screen. It loads the profile, saves edits as a PUT to
 * users/current/profile, and passes every resulting profile through one helper into User and the
 * view. Logout is a chain of calls in order: push deletion first, then clearing the stored
 * session, then a request for guest tokens, and finally closing the screen whether or not the
 * guest request worked. A view must be attached before any call, since each one touches it
 * directly.
 */
package nl.brabetor.app.presenter;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.request.RequestManager;

/**
 * The account screen: loads and saves the profile (users/current/profile) and logs out.
 */
public class UserInfoPresenter {

    private ContractView mContractView;
    private AppCompatActivity context;

    public UserInfoPresenter(AppCompatActivity context) {
        this.context = context;
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void getProfile() {
        mContractView.showProgress();
        APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile profile, int code) {
                mContractView.hideProgress();
                // A successful answer without a profile leaves both the screen and the stored user
                // info as they were.
                if (profile != null) {
                    onProfile(profile);
                }
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                mContractView.hideProgress();
            }
        });
    }

    /**
     * Sends the edited profile; the saved one becomes the screen's new baseline. With goBack the
     * screen closes afterwards.
     */
    public void saveProfile(ModelGetProfile draft, boolean goBack) {
        mContractView.showProgress();
        // The draft is serialized whole as the JSON body of the PUT.
        APIExtended.requestNew(NetworkManager.buildRequest("users/current/profile", "PUT", draft), NetworkManager.gson,
                ModelGetProfile.class, new SimpleNetCallback<ModelGetProfile>() {
                    @Override
                    public void onSuccess(ModelGetProfile profile, int code) {
                        mContractView.hideProgress();
                        // If the answer has no body, the draft is taken as saved, so User and the
                        // view still reflect the edit.
                        onProfile(profile != null ? profile : draft);
                        // The screen closes only after a successful save; on failure it stays
                        // open.
                        if (goBack) {
                            mContractView.finishActivity();
                        }
                    }

                    @Override
                    public void onFailure(Object error, String message, int code) {
                        mContractView.hideProgress();
                    }
                }, true);
    }

    /**
     * Drops the user's tokens, local favourites and push registration, then starts a new guest
     * session and closes the screen.
     */
    public void logout() {
        mContractView.showProgress();
        // The delete goes out with the account's token, so the tokens are dropped once it is answered.
        RequestManager.deletePushNotification(context, (response, message) -> startGuestSession());
    }

    /**
     * Runs whatever the outcome of the push delete, since the lambda ignores both of its
     * arguments.
     */
    private void startGuestSession() {
        User user = User.getInstance(context);
        // Both tokens are emptied before the guest request. NetworkManager's interceptor then adds
        // no Authorization header for an empty token and skips the refresh for an empty refresh
        // token.
        user.saveToken("");
        user.saveRefreshToken("");
        user.setIsGuestUser(true);
        user.setIsFilledUserInfo(false);
        user.setUserInfoPercent(0);
        // Favourite stores and pages kept locally are removed before the guest session starts, so
        // none of them carry over.
        RealmDataService.deleteAllFavoriteStoresAndPages();
        AuthRequestManager.getInstance().getAnonymousTokens(context, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo info, int code) {
                // The guest tokens are stored before push registration, so the registration
                // request goes out with the new guest token.
                user.updateUserInfo(info);
                RequestManager.registerPushNotification(null);
                mContractView.hideProgress();
                mContractView.finishActivity();
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                // Still a guest; the next start asks for a token again.
                mContractView.hideProgress();
                mContractView.finishActivity();
            }
        });
    }

    /**
     * Every loaded or saved profile passes through here. This keeps User's filled-info state and
     * completeness percent in step with what the view shows.
     */
    private void onProfile(ModelGetProfile profile) {
        User user = User.getInstance(context);
        user.updateFilledUserInfo(profile);
        user.setUserInfoPercent(profile.getCompletenessScore());
        mContractView.setupUserInfo(profile);
    }

    public interface ContractView {

        void checkData(ModelGetProfile profile, boolean isConnectedToNetwork);
        void setupUserInfo(ModelGetProfile profile);

        void showProgress();
        void hideProgress();
        void finishActivity();

        void setupBottomTab();
        void updateButton();
    }
}
