/*
 * Welcome screen that lets the user open a login screen, open registration, sign in through a
 * Facebook LoginButton, or skip as guest. On each of those paths that succeeds, it passes extras
 * from its start intent back to its caller as a RESULT_OK result. Button labels come from
 * getTextByKey, which maps LoginEnum keys onto the app's translation model. The Facebook path runs
 * as a chain: continueViaFacebook authenticates with the backend, downloadDataAndNext removes the
 * old push registration and downloads favorites, registerFirebase registers push again, and
 * goToNextViaFacebook returns the result once. Every exit passes through the overridden finish,
 * which may first add stores to favorites and open a forwarded activity.
 */
package nl.brabetor.app.activityUnregistered;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.accountActivities.RegPage1Activity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.LoaderInterface;
import nl.brabetor.apps.activity.LoginActivityNew;
import nl.brabetor.apps.activity.UIAwareActivity;
import nl.brabetor.apps.helper.Analytics;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.request.RetryManager;

import org.json.JSONObject;

/**
 * Welcome screen offering login, registration, login via facebook
 * or skipping as guest.
 */
public class WelcomeActivity extends UIAwareActivity {

    private TextView title;
    private TextView buttonLogin;
    private TextView buttonRegisterFacebook;
    private View buttonGuestFavorite;
    private CallbackManager callbackManager;
    private TextView description;
    private TextView textViewDescriptions;
    /**
     * Copied from the Tag.VISIBLE_CHECK start extra; true hides the guest button.
     */
    private boolean check;
    private LoginButton loginButton;
    /**
     * The intent this activity was started with; every result path reads its store, page,
     * keywordId and store_info extras from here.
     */
    Intent startIntent;
    /**
     * Translation model read once during setup; it may be null, in which case getTextByKey falls
     * back to the raw keys.
     */
    private TranslationResponseModel translate;
    /**
     * Facebook user id saved by goToNextViaFacebook; it stays the text "null" until a Facebook
     * login succeeds.
     */
    private String facebookId = "null";

    private String faceAccess;
    private PushRequestController pushRequestController;

    private final String TAG = WelcomeActivity.class.getName();

    /**
     * Both flags are set together, only after the favorites download succeeds, and
     * goToNextViaFacebook does nothing until both are true.
     */
    boolean isStoresDownloaded = false;
    boolean isPagesDownloaded = false;
    /**
     * Guards goToNextViaFacebook so the result is set and finish runs once, even though both the
     * favorites download and the push registration callback call it.
     */
    private boolean isFacebookNextDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.lockOrientation(this);
        // The SDK is initialized before the layout, which holds the Facebook LoginButton, is
        // inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.welcome_layout_new);
        setupActivity();
        // setupActivity must run first: it reads check from the start intent and finds
        // buttonGuestFavorite, and setButtonVisibility needs both.
        setButtonVisibility(check);
    }

    @Override
    protected void onStop() {
        // Records "closed" under "internet_pop_app" each time the screen stops.
        SharedPreferencesHelper.putString(WelcomeActivity.this, "internet_pop_app", "closed");
        super.onStop();
    }

    /**
     * Activity initializing, load resources etc
     */
    private void setupActivity() {

        // This instance is replaced by deletePushNotification before registerFirebase uses the
        // field.
        pushRequestController = new PushRequestController();

        title = findViewById(R.id.title);
        textViewDescriptions = (TextView)findViewById(R.id.textViewDescription);
        description = findViewById(de.prospektangebote.app.R.id.description);

        loadingView = findViewById(R.id.main_progress);

        startIntent = getIntent();

        translate = App.getInstance().getTranslationModel();

        // Defaults to false when the extra is missing, which leaves the guest button visible.
        check = startIntent.getBooleanExtra(Tag.VISIBLE_CHECK, false);

        // Computes a SHA digest of each signing signature of the package and logs it in Base64;
        // any failure, such as a missing package or algorithm, is only logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "nl.brabetor.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Throwable e) {
            Log.e(TAG, "onCreate: " + e.getMessage());
        }


        // onActivityResult feeds every activity result into this same CallbackManager, which is
        // how the LoginButton's outcome reaches the callback registered below.
        callbackManager = CallbackManager.Factory.create();

        loginButton = (LoginButton) findViewById(R.id.loginFacebook);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
                // Concatenating with an empty string turns the id into text: a user id of 123
                // becomes "123", and a null id would become "null".
                facebookId = "" + loginResult.getAccessToken().getUserId();

                // The backend login receives the raw token string, so logging out of the SDK on
                // the next line does not take the token away from the request already started.
                continueViaFacebook(loginResult.getAccessToken().getToken());
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                Log.i("facebookLoginTEst", "onCancel()");
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });


        buttonLogin = findViewById(R.id.buttonLogin);
        buttonRegisterFacebook = findViewById(R.id.buttonRegisterFacebook);
        buttonGuestFavorite = findViewById(R.id.btnGuestFavorite);

        // Passing null clears any transformation method, such as forced capitals, so the labels
        // show the translation text as given.
        buttonLogin.setTransformationMethod(null);
        buttonRegisterFacebook.setTransformationMethod(null);
        TextView textBtn = findViewById(R.id.btnGuestFavoriteText);
        // Each label falls back to its LoginEnum value when no translation is found.
        textBtn.setText(getTextByKey(LoginEnum.OVERSLAAN.getValue(), translate));
        buttonLogin.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        buttonRegisterFacebook.setText(getTextByKey(LoginEnum.MET_FACEBOOK.getValue(), translate));
        ((TextView) findViewById(R.id.buttonRegisterText)).setText(getTextByKey(LoginEnum.ACCOUNT_AANMAKEN.getValue(), translate));
        textViewDescriptions.setText(getTextByKey(LoginEnum.DOOR_TE.getValue(), translate));
        title.setText(getTextByKey(LoginEnum.WELKOM_BIJ.getValue(), translate));
        description.setText(getTextByKey(LoginEnum.WIL_JE.getValue(), translate));

        buttonLogin.setOnClickListener(v -> goToLogin());
        findViewById(R.id.buttonRegister).setOnClickListener(v -> goToRegister());
        ((ViewGroup)buttonRegisterFacebook.getParent()).setOnClickListener(v -> {loginButton.callOnClick();});

        if (isStoresDownloaded && isPagesDownloaded && isFinishing())
        {
            System.out.println("isStoresDownloaded && isPagesDownloaded && this.isFinishing()");
        }
    }

    /**
     * Hide/show add guest button depend on boolean
     * @param check - if true then button invisible
     */
    private void setButtonVisibility(boolean check){
        if (check){
            buttonGuestFavorite.setVisibility(View.GONE);
        }
        else {
            buttonGuestFavorite.setVisibility(View.VISIBLE);
            // The guest path returns RESULT_OK with the start extras passed through. The int
            // extras are copied only when non-zero, so the 0 default of a missing extra is never
            // forwarded, while keywordId is always put, defaulting to -1.
            buttonGuestFavorite.setOnClickListener(v -> {
                int storeId = startIntent.getIntExtra("storeId", 0);
                int pagePosition = startIntent.getIntExtra("pagePosition", 0);
                int pageId = startIntent.getIntExtra("pageId", 0);
                String storeName = startIntent.getStringExtra("storeName");
                TypeStoreSimple simpleStore = startIntent.getParcelableExtra("store_info");

                Intent outIntent = new Intent();
                if(simpleStore!=null){
                    outIntent.putExtra("store_info",simpleStore);

                }
                outIntent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));

                if (storeId != 0) {
                    outIntent.putExtra("storeId", storeId);
                }
                if (pagePosition != 0) {
                    outIntent.putExtra("pagePosition", pagePosition);
                }
                if (pageId != 0) {
                    outIntent.putExtra("pageId", pageId);
                }
                // storeName is left out when null or empty.
                if (storeName != null && ! storeName.isEmpty()) {
                    outIntent.putExtra("storeName", storeName);
                }
                setResult(RESULT_OK, outIntent);
                finish();
            });
        }
    }

    /**
     * Sends request for authentication via facebook.
     * @param accessToken - user access token from facebook
     */
    private void continueViaFacebook(final String accessToken) {
        faceAccess = accessToken;
        // runOnUiThread lets this be called from any thread.
        runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));
        // RetryManager.observe receives an object whose execute starts the backend Facebook login
        // and whose onSuccess and onFailure receive the outcome.
        RetryManager.observe(new LoaderInterface.IMPL<ModelUserInfo>() {

            @Override
            public void execute(BaseCallback<ModelUserInfo> callback) {
                AuthRequestManager.getInstance().loginViaFacebook(WelcomeActivity.this,accessToken, callback);
            }

            @Override
            public void onSuccess(ModelUserInfo data, int statusCode) {
                // The user info is stored before downloadDataAndNext starts.
                User.getInstance(App.getAppContext()).updateUserInfo(data);
                downloadDataAndNext();

                Analytics.sendFBLogin(data.getUser_profile().getId());

            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // On failure only the spinner is hidden; the screen stays open so another option
                // can be chosen.
                loadingView.setVisibility(View.GONE);
            }
        }, WelcomeActivity.this);
    }

    private void downloadDataAndNext() {
        // Removal of the current push registration is started without waiting for its response;
        // registerFirebase registers again after the favorites arrive.
        deletePushNotification();

        RetryManager.observe(new LoaderInterface.IMPL<Void>() {

            @Override
            public void execute(BaseCallback<Void> callback) {
                APIExtended.downloadFavorites(callback);
            }

            @Override
            public void onSuccess(Void data, int statusCode) {
                // Registration is started before the flags are set. If its callback ran first,
                // goToNextViaFacebook would return early, and the call three lines below would
                // then set the result instead.
                registerFirebase();
                isStoresDownloaded = true;
                isPagesDownloaded = true;
                goToNextViaFacebook();
            }
        }, WelcomeActivity.this);


    }

    private void deletePushNotification() {
        String pushId = SharedPreferencesHelper.getString(WelcomeActivity.this, "push_id_key");
        String platform = "android";
        String provider = "firebase";

        // A new controller replaces the field, and registerFirebase later uses this same instance.
        pushRequestController = new PushRequestController();
        pushRequestController.delete(WelcomeActivity.this, new PushNotificationModel(platform, pushId, provider, pushId), new PushNotificationCallBack() {
            @Override
            public void onResponse(Object response, String message) {
                // after deletion there is no consequence
            }
        });
    }

    /**
     * Once favorites are downloaded, saves the facebook id and returns
     * the page and store extras of the start intent as result.
     */
    private void goToNextViaFacebook() {
        // Returns early until the favorites are in, and after the first completed call.
        if (! isStoresDownloaded || ! isPagesDownloaded || isFacebookNextDone) {
            return;
        }
        isFacebookNextDone = true;
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
        // Saves facebookId, which is the text "null" if no Facebook login has set it.
        Settings.getInstance(getApplicationContext()).saveFacebookID(facebookId);
        int pagePosition = startIntent.getIntExtra("pagePosition", 0);
        int pageId = startIntent.getIntExtra("pageId", 0);
        TypeStoreSimple simpleStore = startIntent.getParcelableExtra("store_info");

        Intent outIntent = new Intent();
        if(simpleStore!=null){
            outIntent.putExtra("store_info",simpleStore);
        }
        // keywordId is always forwarded, defaulting to -1; pagePosition and pageId only when
        // non-zero. storeId and storeName are not part of this result.
        outIntent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
        if (pagePosition != 0) {
            outIntent.putExtra("pagePosition", pagePosition);
        }
        if (pageId != 0) {
            outIntent.putExtra("pageId", pageId);
        }
        setResult(RESULT_OK,outIntent);
        finish();
    }

    private void registerFirebase(){
        String pushId = SharedPreferencesHelper.getString(WelcomeActivity.this, "push_id_key");
        String platform = "android";
        String provider = "firebase";

        PushNotificationModel pushNotificationModel = new PushNotificationModel(platform, pushId, provider, pushId);
        // Either response leads to goToNextViaFacebook. Whichever of this callback and the
        // favorites success handler gets there second finds isFacebookNextDone set and returns.
        pushRequestController.register(pushNotificationModel, new PushNotificationCallBack() {
            @Override
            public void onResponse(Object response, String message) {
                goToNextViaFacebook();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through finishActivity, so the slide_down exit animation is used
        // and the overridden finish still runs.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToLogin(){
        Intent intentLogin = new Intent(WelcomeActivity.this,
                LoginActivityNew.class);
        // Request code 1000 identifies the login screen's result in onActivityResult.
        startActivityForResult(intentLogin,1000);
    }

    private void goToRegister(){
        Intent intentLogin = new Intent(WelcomeActivity.this,
                RegPage1Activity.class);
        // Request code 1001 identifies the registration screen's result.
        startActivityForResult(intentLogin,1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager before the login and registration
        // codes are checked.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // After a successful login the start extras are passed through. storeName is always put,
        // as an empty string when missing.
        if(requestCode== 1000 && resultCode==RESULT_OK) {
            String storename = startIntent.getStringExtra("storeName");
            int storeid = startIntent.getIntExtra("storeId", 0);
            int page_position = startIntent.getIntExtra("pagePosition", 0);
            int pageId = startIntent.getIntExtra("pageId", 0);
            TypeStoreSimple simpleStore = startIntent.getParcelableExtra("store_info");

            Intent outIntent = new Intent();
            if(simpleStore!=null){
                outIntent.putExtra("store_info",simpleStore);
            }
            outIntent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));

            if (storeid != 0) {
                outIntent.putExtra("storeId", storeid);
            }
            if (page_position != 0) {
                outIntent.putExtra("pagePosition", page_position);
            }

            if (pageId != 0) {
                outIntent.putExtra("pageId", pageId);
            }

            outIntent.putExtra("storeName", storename != null ? storename : "");

            setResult(RESULT_OK, outIntent);
            finish();
        }

        // After a successful registration, only keywordId, store_info, storeId and storeName are
        // forwarded; pagePosition and pageId are read but not put.
        if(requestCode==1001 && resultCode==RESULT_OK) {
            Intent outIntent = new Intent();

            outIntent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
            String storename = startIntent.getStringExtra("storeName");
            int storeid = startIntent.getIntExtra("storeId", 0);
            int page_position = startIntent.getIntExtra("pagePosition", 0);
            int pageId = startIntent.getIntExtra("pageId", 0);
            TypeStoreSimple simpleStore = startIntent.getParcelableExtra("store_info");
            if(simpleStore!=null){
                outIntent.putExtra("store_info",simpleStore);
            }
            if (storeid != 0) {
                outIntent.putExtra("storeId", storeid);
            }
            outIntent.putExtra("storeName", storename != null ? storename : "");

            setResult(RESULT_OK, outIntent);
            finish();
        }
    }

    /**
     * Returns the translation for a known LoginEnum key. It returns the key itself when translate
     * is null, when the key matches no branch, or when the matching getter returns null. For
     * example, with translate null the login button shows LoginEnum.INLOGGEN.getValue() as its
     * text.
     */
    private String getTextByKey(String key,TranslationResponseModel translate) {
        String map = null;
        if(translate != null){
            if (LoginEnum.INLOGGEN.getValue().equals(key)) {
                map = translate.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.WELKOM_BIJ.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTWELCOME();
            } else if (LoginEnum.ALTIJD_ALS.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTINFO1();
            } else if (LoginEnum.EXCLUSIVE_DEALS.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTINFO2();
            } else if (LoginEnum.BEWAAR_FOLDERS.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTINFO3();
            } else if (LoginEnum.MET_FACEBOOK.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTFACEBOOKBUTTON();
            } else if (LoginEnum.ACCOUNT_AANMAKEN.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTCREATEACCOUNTBUTTON();
            } else if (LoginEnum.DOOR_TE.getValue().equals(key)) {
                map = translate.getMap().getLOGINSTARTDISCLAIMER();
            }   else if (LoginEnum.OVERSLAAN.getValue().equals(key)) {
                map = translate.getMap().getLOGIN_SKIP_BUTTON2();
            }else if (LoginEnum.WIL_JE.getValue().equals(key)) {
                map = translate.getMap().getLOGIN_DESCRIPTION();
            }
        }
        if (map != null) return map;
        else return key;
    }

    @Override
    public void finish() {
        // Closing waits only when the start intent has _direct set to true and carries an _ids
        // list that Utility.isEmpty does not report as empty. In that case a request adds those
        // stores to favorites first; otherwise the screen finishes at once.
        if (getIntent() != null && getIntent().getBooleanExtra("_direct", false)) {
            final String forwardComponentName = getIntent().getStringExtra("forward_component");
            final ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("_ids");
            if (! Utility.isEmpty(ids)) {
                // Success and failure are handled alike: the forwarded activity is opened and then
                // the real finish runs, so a failed favorites request never keeps the screen open.
                RequestManager.addStoresToFavorites(this, ids, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> ids, int responseCode) {
                        tryOpenNextActivity(forwardComponentName);
                        // WelcomeActivity.super.finish reaches Activity's finish from inside the
                        // anonymous class without entering this override again.
                        WelcomeActivity.super.finish();
                    }

                    @Override
                    public void onFailure(Object errorModel, String errorMessage, int errorCode) {
                        tryOpenNextActivity(forwardComponentName);
                        WelcomeActivity.super.finish();
                    }
                }));
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    private void tryOpenNextActivity(final String componentName) {
        // A null or empty name is skipped, and a name that does not resolve to a class is ignored,
        // so nothing opens.
        if (! TextUtils.isEmpty(componentName)) {
            try {
                startActivity(new Intent(WelcomeActivity.this, Class.forName(componentName)));
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    private void finishActivity() {
        finish();
        // The animations are applied right after finish so they shape this screen's exit
        // transition.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
    }

    /**
     * These public helpers switch the loading view through runOnUiThread, so callers on any thread
     * can use them.
     */
    public void showProgress() {
        runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));
    }

    public void hideProgress() {
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }
}
