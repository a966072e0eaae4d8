/*
 * Runs the launch screen: a progress bar fills over about five seconds while the app gets a user
 * token, loads translations and app properties, and shows a promotion banner. It then moves on to
 * the main or onboarding screen, or returns a result to a parent. Two async sides must both finish
 * first: the promotion side, where the banner is seen for three seconds or fails to load, and the
 * data side, where the app properties are updated. promotionHasImpression and finalJob are where
 * the two meet, and whichever side finishes second runs the navigation. Offline, the no-internet
 * dialog is shown, and loading starts again on reconnection or on a button press once online.
 */
package nl.brabetor.app.activityUnregistered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.FileUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.controller.GetTranslationRequestController;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.PromotionHandler;
import nl.brabetor.apps.activity.MainActivityNew;

public class LaunchActivity extends NetworkAwareActivity {
    private ProgressBar progressBar;
    /**
     * Shared by the progress ticks and the impression timer, so clearing it stops both.
     */
    private Handler handler = new Handler();
    /**
     * How long, in ms, a loaded banner stays up before it counts as seen.
     */
    private static final long IMPRESSION_TIME = 3000;
    private ImageView bannerImage;
    /**
     * Set when the banner is seen before the data side is ready, so onFinalJobReady then runs its
     * job at once.
     */
    private boolean promotionHasImpression;
    /**
     * The navigation step parked by onFinalJobReady while the banner still waits to be seen;
     * onPromotionSeen runs it.
     */
    private Runnable finalJob;
    long time;
    /**
     * True only when launch had to fetch an anonymous token; it picks onboarding over the main
     * screen after translations load.
     */
    private boolean firstTimeUser;
    private Context context;
    private final String TAG = LaunchActivity.class.getName();

    /**
     * Kept apart from handler so showNoNet can drop its own pending re-check without stopping the
     * progress ticks or the impression timer.
     */
    private Handler resetableMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_launch_screen);
        context = this;
        AppUtils.lockOrientation(this);
        bannerImage = findViewById(R.id.banner_image);
        TextView title = findViewById(R.id.welcomeTitle);
        TextView updateTime = findViewById(R.id.updateTime);
        progressBar = findViewById(R.id.MaterialProgressbarID);

        checkBuildVersionAndChangeProtocol();

        // Each tick adds 1 and reposts after 50 ms, so the bar reaches 100 after about 100 × 50 ms
        // = 5 s, and it stops early once the screen is finishing or destroyed.
        handler.post(new Runnable() {
            int progressStatus;
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing() && progressStatus < 100) {
                    progressBar.setProgress(++progressStatus);
                    handler.postDelayed(this, 50);
                }
            }
        });

        updateTime.setText(getString(R.string.latest_update, getDifferenceTime()));
        title.setText(R.string.updating_folders);

        enableNoInternetExtraHandler();
        // An offline start skips all loading; the flow resumes in connectedToNetwork or
        // noInternetButtonClick.
        if (App.isOnline()) {
            checkData();
        } else {
            sendDialogShowEvent();
        }
    }

    private void getPromotionInfo() {
        PromotionHandler.getPromotionInfo(bannerImage, new PromotionHandler.Callback() {
            @Override
            public void onImageLoaded() {
                // A loaded banner counts as seen only after IMPRESSION_TIME, while a failed load
                // counts at once, so launch does not wait on a missing image.
                handler.postDelayed(() -> onPromotionSeen(), IMPRESSION_TIME);
            }

            @Override
            public void onFailedToLoad() {
                onPromotionSeen();
            }

            @Override
            public void onClicked(Intent intent) {
                if (intent != null) {
                    // Clears pending progress ticks and the impression timer, and resets the seen
                    // flag, so a finalJob is only stored and cannot also start another screen.
                    handler.removeCallbacksAndMessages(null);
                    promotionHasImpression = false;
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void onPromotionSeen() {
        // If the data side finished first, its navigation waits in finalJob and runs now;
        // otherwise the flag lets onFinalJobReady run it when it arrives. Example: the banner is
        // seen at 4 s and the properties are ready at 2 s, so the stored job runs at 4 s.
        if (finalJob != null) {
            finalJob.run();
        } else {
            promotionHasImpression = true;
        }
    }

    @Override
    protected void noInternetButtonClick(String buttonText) {
        if (!App.isOnline()) {
            // Only the "Annuleer" button text takes the delayed path; any other text shows the
            // dialog again at once.
            showNoNet("Annuleer".equals(buttonText));
        } else {
            checkData();
        }
    }

    private void showNoNet(boolean isCancel) {
        if (isCancel) {
            // Clearing first means repeated cancels leave a single pending check, 5 s after the
            // last one.
            resetableMainHandler.removeCallbacksAndMessages(null);
            resetableMainHandler.postDelayed(() -> {
                if (!App.isOnline()) {
                    sendDialogShowEvent();
                }
            }, 5000);
        } else {
            sendDialogShowEvent();
        }
    }

    private void initTranslationRequest() {
        GetTranslationRequestController.initRequest((wasError, response) -> {
            // The promotion is fetched whatever the translation result, so the impression side
            // starts in both branches.
            getPromotionInfo();
            if (!wasError) {
                // Old translations are deleted before the new ones are saved, so storage holds one
                // set.
                deleteTranslationData();
                saveTranslationData(response);

                // Waits 500 ms before updating the app properties. The branch then picks
                // onboarding for a launch that fetched an anonymous token, and the main screen
                // otherwise.
                new Handler().postDelayed(() -> {
                    if (!firstTimeUser) {
                        Api.updateAppPropsData(() -> {
                            onFinalJobReady(() -> {
                                startActivity(new Intent(this, MainActivityNew.class));
                                finish();

                            });
                        });
                    } else {
                        Api.updateAppPropsData(() -> {
                            onFinalJobReady(() -> {
                                startActivity(new Intent(this, OnBoardingActivityDialog.class));
                                finish();
                            });
                        });
                    }
                }, 500);
            } else {
                // On a translation error nothing is saved and onboarding is not chosen; when the
                // intent has "hasParent", the screen only reports RESULT_OK and closes back to its
                // caller.
                Api.updateAppPropsData(() -> {
                    onFinalJobReady(() -> {
                        if (ViewUtil.getBoolean(getIntent(), "hasParent")) {
                            setResult(RESULT_OK);
                        } else {
                            startActivity(new Intent(this, MainActivityNew.class));
                        }
                        finish();
                    });
                });
            }
        });
    }

    private void onFinalJobReady(Runnable runnable) {
        // Runs the navigation now if the banner was already seen, or else parks it for
        // onPromotionSeen; a later call replaces a parked job.
        if (promotionHasImpression) {
            runnable.run();
        } else {
            finalJob = runnable;
        }
    }

    private void checkBuildVersionAndChangeProtocol(){
        // Covers API 16 up to but not including 22, so levels 16 to 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            updateAndroidSecurityProvider(this);
        }
    }

    private void deleteTranslationData() {
        RealmDataService.getInstance().deleteTranslationData();
    }

    private void saveTranslationData(TranslationResponseModel translationResponseModel) {
        // The same response is kept three ways: as JSON in Realm, as the in-memory model on App,
        // and its Map part in the s_trans.json file in app storage.
        String translationJson = new Gson().toJson(translationResponseModel);
        RealmDataService.getInstance().saveTranslation(translationJson);
        App.getInstance().setTranslationModel(translationResponseModel);
        FileUtils.writeToFile(Map.class, translationResponseModel.getMap(), new File(App.getAppContext().getFilesDir(), "s_trans.json"));
    }

    private String getDifferenceTime() {
        String differenceTime = getString(R.string.first_open);
        String oneMinAgo = getString(R.string.one_minute_ago);
        String minAgo = getString(R.string.several_minutes_ago);
        String oneHour = getString(R.string.one_hour_ago);
        String hours = getString(R.string.several_hours_ago);
        String oneDay = getString(R.string.one_day_ago);
        String days = getString(R.string.several_days_ago);
        String oneWeek = getString(R.string.one_week_ago);
        String weeks = getString(R.string.several_weak_ago);
        String oneMonth = getString(R.string.one_month_ago);
        String months = getString(R.string.several_months_ago);

        Calendar calendar = Calendar.getInstance();

        // A first launch keeps the first-open text. Any later launch starts from an empty string,
        // which is also what is returned if reading the saved time throws.
        if (!User.getInstance(this).isFirstLaunched()) {
            differenceTime = "";
            try {
                time = SharedPreferencesHelper.getLong(this, "save_data_calendar");
                // Elapsed ms since the time saved under "save_data_calendar".
                long timeNow = calendar.getTimeInMillis() - time;

                // The month threshold is the length of the current month, e.g. 30 days in a 30-day
                // month. Past it, the elapsed time is read as a date after the epoch: 40 days
                // gives 10 February 1970, so (1970 - 1970) × 12 + 2 - 1 = 1, which gives the
                // one-month text.
                if (timeNow > dayOfMonthCount(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    Integer timeDifferent = (Integer.valueOf(utc("yyyy", timeNow)) - 1970) * 12 + Integer.valueOf(utc("MM", timeNow)) - 1;
                    differenceTime = timeDifferent <= 1 ? oneMonth : String.format(months, timeDifferent);
                }
                else if(timeNow > (long) (1000 * 60 * 60 * 24 * 7)) {
                    Integer timeDifferent = Integer.valueOf(utc("WW", timeNow)) - 1;
                    differenceTime = timeDifferent <= 1 ? oneWeek : String.format(weeks, timeDifferent);
                }
                else if(timeNow > (long) (1000 * 60 * 60 * 24)) {
                    // Day of month minus one gives whole days: 3 days elapsed is 4 January 1970,
                    // and "04" - 1 = 3.
                    Integer timeDifferent = Integer.valueOf(utc("dd", timeNow)) - 1;
                    differenceTime = timeDifferent <= 1 ? oneDay : String.format(days, timeDifferent);
                }
                else if(timeNow > (long) (1000 * 60 * 60)) {
                    // Elapsed time here lies between one hour and one day, so the hour field reads
                    // 1 to 23, and 1 gives the one-hour text.
                    Integer timeDifferent = Integer.valueOf(utc("HH", timeNow));
                    differenceTime = timeDifferent <= 1 ? oneHour : String.format(hours, timeDifferent);
                }
                else { // if < 1 hour
                    // Under an hour only the minutes field is read, so 45 minutes gives 45; 0 or 1
                    // minute both give the one-minute text.
                    Integer timeDifferent = Integer.valueOf(utc("mm", timeNow));
                    differenceTime = timeDifferent <= 1 ? oneMinAgo : String.format(minAgo, timeDifferent);
                }
            } catch (IllegalStateException e) {
            }
        }
        return differenceTime;
    }

    /**
     * Formats the elapsed time as a date in UTC (24-hour clock), so the fields read the same in
     * every time zone: 3 hours gives "03" for "HH", 13 hours "13".
     */
    private static String utc(String pattern, long elapsed) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(elapsed);
    }

    private long dayOfMonthCount(int days) {
        // Turns a month length into ms; 30 and any other value fall to the 30-day default.
        switch (days) {
            case 28:
                return 1000L * 60 * 60 * 24 * 28;
            case 29:
                return 1000L * 60 * 60 * 24 * 29;
            case 31:
                return 1000L * 60 * 60 * 24 * 31;
            default:
                return 1000L * 60 * 60 * 24 * 30;
        }
    }

    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            // Updates the security provider through Google Play services. A repairable failure
            // shows Play's own error dialog, and an unavailable one is logged before the dialog is
            // shown.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
            GooglePlayServicesUtil.getErrorDialog(e.errorCode, callingActivity, 0).show();
        }
    }

    private void checkData() {
        User User = nl.brabetor.app.settings.User.getInstance(getApplicationContext());
        // There are three starting points: a guest with no token fetches an anonymous one, a valid
        // token goes straight to translations, and anything else refreshes the token first.
        if (User.isGuestUser() && !User.hasToken()) {
            getAnonymousToken();
            firstTimeUser = true;
        }
        else if(User.hasToken() && !User.isAccessTokenExpired()) {
            initTranslationRequest();
        }
        else {
            // Translations load after the refresh whether it succeeded or failed, so launch moves
            // on either way.
            NetworkManager.refreshToken(new NetworkCallBack() {
                @Override
                public void onResponse(int statusCode, String url, Object response) {
                    initTranslationRequest();
                }

                @Override
                public void onFailure(String error) {
                    initTranslationRequest();
                }
            }, null);
        }
    }

    @Override
    protected void connectedToNetwork() {
        // A reconnection starts the whole load again from the token check and hides the
        // no-internet dialog.
        checkData();
        sendDialogHideEvent();
    }

    private void getAnonymousToken() {
        AuthRequestManager authRequestManager = AuthRequestManager.getInstance();
        authRequestManager.getAnonymousTokens(this, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo data, int code) {
                User user = nl.brabetor.app.settings.User.getInstance(getApplicationContext());
                // The fetched info is stored on User before the translation request starts.
                user.updateUserInfo(data);
                initTranslationRequest();
            }

            @Override
            public void onFailure(Object errorMessage, String url, int code) {
                // Without a token the launch screen just closes.
                finish();
            }
        });
    }
}
