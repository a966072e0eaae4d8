/*
 * Sets up the application process and gives the rest of the app static access to it. onCreate
 * assigns the static instance and context, then starts Realm, date-time support, the settings and
 * user singletons, Crashlytics, the notification channel, the Realm configuration and a
 * per-install UUID. The class also serves as the lifecycle delegate. Going to the background
 * starts a ten-minute timer. Coming back to the foreground after that timer has fired opens
 * LaunchActivity for a result. Translations are loaded from Realm on first request and then
 * cached, and each call to getNetworkService builds a new Retrofit service.
 */
package nl.brabetor.app.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.brabetor.app.MyMigration;
import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.helper.RateDialog;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.ApiService;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.TranslationsBackup;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application implements LifeCycleDelegate {

    public static final String CHANNEL_1_ID = "channel1";

    /**
     * Request code used when LaunchActivity is reopened from onForeground; the result goes back to
     * whichever activity came to the foreground.
     */
    public static final int DATA_UPDATE_CODE =2020;
    /**
     * Cached translation model; null until getTranslationModel loads it or setTranslationModel
     * replaces it.
     */
    private TranslationResponseModel translation;
    private static App app;
    private String appUUid;

    /**
     * Set to true by the timer thread and read on the main thread in onForeground; volatile makes
     * the write visible across those threads.
     */
    volatile boolean time=false;
    /**
     * Assigned in onCreate; every static accessor that reads it returns null before then.
     */
    private static Context sContext;
    private Timer timer;
    private TimerTask timerTask;

    public void setTranslationModel(TranslationResponseModel translation) {
        this.translation = translation;

    }

    /**
     * Loads lazily and caches the result, so Realm is read only while the cache is empty. If
     * nothing is stored, the built-in default model is used; otherwise null entries in the stored
     * map are filled from the backup before the model is returned.
     */
    public TranslationResponseModel getTranslationModel() {
        if(translation==null){
            TranslationResponseModel translate = RealmDataService.getInstance().getTranslationData();
            translation = translate;
            if(translate==null) {
                translation = TranslationResponseModel.defaultInstance();
            } else {
                TranslationsBackup.replaceNullFields(translate.getMap());
            }
        }
        return translation;
    }

    /**
     * Works only after onCreate has set the static instance.
     */
    public static Map translations(){
       return App.getInstance().getTranslationModel().getMap();
    }

    //region INITIALIZE
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other initializer runs, so code that calls getInstance or
        // getAppContext during startup gets a value.
        app = this;
        sContext = getApplicationContext();
        RateDialog.onCreate(this, null);


        // Realm.init must come before any Realm use, including the RealmDataService singleton
        // created on the next lines.
        Realm.init(this);
        JodaTimeAndroid.init(this);
        RealmDataService.getInstance();

        Settings.getInstance(getApplicationContext());
        SettingsLocation.getInstance(getApplicationContext());
        User.getInstance(getApplicationContext());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        this.registerLifecycleHandler(new AppLifecycleHandler(this));

        createNotificationChannels();

        // Schema version 3 with MyMigration becomes the default configuration for later Realm
        // instances that use the default.
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(3).migration(new MyMigration()).build();
        Realm.setDefaultConfiguration(config);

        // Generated once and stored, so later launches reuse the same id; a missing or empty
        // stored value causes a new one to be created.
        appUUid = SharedPreferencesHelper.getString(this, "app_uuid");
        if(TextUtils.isEmpty(appUUid)) {
            appUUid = UUID.randomUUID().toString();
            SharedPreferencesHelper.putString("app_uuid", appUUid);
        }
    }

    public static String getAppUUid() {
        return app.appUUid;
    }

    /**
     * Notification channels exist only on API 26 (O) and later, so older devices skip this method
     * entirely.
     */
    private void createNotificationChannels() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(
                    CHANNEL_1_ID, getString(R.string.app_name_pg), NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            // The channel uses lights, blue light colour, vibration and the default notification
            // sound, and shows no launcher badge.
            channel1.enableLights(true);
            channel1.setLightColor(Color.BLUE);
            channel1.enableVibration(true);
            channel1.setSound(alarmSound, audioAttributes);
            channel1.setShowBadge(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel1);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    //endregion

    //region HELPER METHODS
    public static boolean isOnline(Context context) {
        // A null context falls back to the application context stored in onCreate.
        ConnectivityManager conMgr =  (ConnectivityManager) (context == null ? App.getAppContext() : context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports being connected; no
        // active network gives false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Uses the application context
     * @return Should return true if the application is online o false if the app is not online
     */
    public static boolean isOnline(){
        // Depends on sContext, so it must not be called before onCreate.
        ConnectivityManager conMgr =  (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    //endregion

    //region GETTER + SETTER
    public static App getInstance() { return app; }

    public static Context getAppContext(){
        return sContext;
    }

    public static Context context(){
        return sContext;
    }

    //endregion

    //region RETROFIT
    /*
    * Returns network service using basicRetrofit configuration
    * */


    public ApiService getNetworkService() {
        // A new Retrofit instance is built on every call with the current base URL from
        // NetworkManager, while the HTTP client comes from NetworkManager's shared client.
        Retrofit retrofit = this.initRetrofit(NetworkManager.getBaseUrl());
        return retrofit.create(ApiService.class);
    }

    private Retrofit initRetrofit(String url) {
        // Translation Map objects in responses are built through TranslationInstanceCreator
        // instead of Gson's default construction.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Map.class, new TranslationInstanceCreator());

        return new Retrofit.Builder()
                .baseUrl(url)
                .client(NetworkManager.getSingleClient())
                .addConverterFactory(GsonConverterFactory.create(
                        gsonBuilder.create()
                ))
                .build();
    }
    //endregion

    @Override
    public void onBackground() {
        // 600000 ms is 10 minutes; once that much time passes in the background, the time flag
        // becomes true. The moment of leaving is also stored under save_data_calendar.
        this.isStartTimer(600000L, true);
        SharedPreferencesHelper.putLong(getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onAppKill() {
        SharedPreferencesHelper.putLong(getAppContext(), "save_data_calendar", Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onForeground(Activity activity) {
        // The app restarts through LaunchActivity only after more than ten minutes in the
        // background, and never when LaunchActivity itself is the one returning. The hasParent
        // extra tells it that another activity started it.
        if(time && !(activity instanceof LaunchActivity)){
            Intent i = new Intent(this.getAppContext(), LaunchActivity.class);
            i.putExtra("hasParent", true);
            activity.startActivityForResult(i, DATA_UPDATE_CODE);
        }
        // Runs after the check above, so each background timeout triggers at most one relaunch
        // before the flag is cleared.
        this.isStartTimer(-1L, false);
    }

    /**
     * With isStart true, a one-shot task is scheduled that sets the flag after the given delay in
     * ms. With false, any pending timer is cancelled and the flag is reset; the delay is ignored
     * in that case.
     */
    private void isStartTimer(Long time, boolean isStart){
        if(isStart){
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    App.this.time = true;
                }
            };
            timer.schedule(timerTask, time);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            App.this.time = false;
        }


    }

    /**
     * The same handler is registered for both activity lifecycle and component callbacks, and it
     * was built with this App as its delegate.
     */
    private void registerLifecycleHandler(AppLifecycleHandler appLifecycleHandler) {
        registerActivityLifecycleCallbacks(appLifecycleHandler);
        registerComponentCallbacks(appLifecycleHandler);
    }
}
