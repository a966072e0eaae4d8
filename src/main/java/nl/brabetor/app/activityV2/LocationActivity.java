/*
 * Lets the user choose the location the app works with: automatic detection, a city from a popular
 * list, or a radius and city picked on two child screens. The edited ModelLocationSettings comes
 * from the launching intent or from the presenter. Switch toggles, list clicks, location fixes and
 * child results change it, and setLocationSettingsData redraws it. After each change
 * checkLocationData compares it with the stored SettingsLocation values to show or hide the save
 * button. Detection asks for permission, checks device settings, reads a fused or single GPS fix,
 * reverse geocodes it and accepts it for country code DE, otherwise falling back to app defaults.
 */
package nl.brabetor.app.activityV2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.CityAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.presenter.LocationPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.utils.Compat;

/**
 * Serves as the city list's click listener through onCityItemClick and as the presenter's view
 * through showProgress, hideProgress and setPopularCities. Those three wrap their work in
 * runOnUiThread, so the presenter may call them from any thread.
 */
public class LocationActivity extends NetworkAwareActivity implements CityAdapter.EventListener, LocationPresenter.ContractView {


    /**
     * Request code for the fine-location request made by checkLocationPermission.
     * onRequestPermissionsResult handles it apart from code 10, which showMassage uses.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Context mContext;
    SwitchCompat switchLocationDetect;
    CityAdapter adapterPopular;
    private TextView textRadius;
    private TextView textCityName;
    private TextView locate;
    private TextView afstand;
    private TextView searchLocation;
    private TextView populair;
    private TextView saveButton;
    private RelativeLayout layoutRadius;
    private RelativeLayout layoutCity;
    private LocationManager manager;
    private RecyclerView recyclerViewPopular;
    private LinearLayoutManager layoutManagerPopular;
    ModelLocationSettings mLocationSettings;
    /**
     * True when the edited settings differ from the persisted ones. It decides whether the save
     * button is visible and whether pressing back asks to save or discard.
     */
    private boolean check = false;

    /**
     * Starts false and is held false while the switch listener runs, so checkLocationPermission
     * does not raise a second request on top of the one showMassage has just made. It is set true
     * again at the end of that listener.
     */
    private boolean showPermission;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Receives the one GPS update requested in getCurrentLocation when no last location is known;
     * onDestroy unregisters it.
     */
    private LocationListener listener;
    /**
     * Built once in onCreate from a high-accuracy request; getGoogleLocation checks the device's
     * location settings against it.
     */
    private LocationSettingsRequest settingsRequest;
    /**
     * This is static, so it is shared by all instances. getGoogleLocation replaces it with a fresh
     * settings check before adding its listener.
     */
    private static Task<LocationSettingsResponse> task;
    private TranslationResponseModel translate;
    private View layoutProgress;
    /**
     * Static, so it outlives this activity; finishActivity sets it to true just before finishing,
     * and nothing in this class sets it back to false.
     */
    public static boolean confirm;
    LocationPresenter presenter;
    /**
     * Kept so that a second fix outside DE does not stack another dialog while the first one is
     * still showing.
     */
    private AlertDialog wrongLocationAlertDialog;
    private LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        AppUtils.lockOrientation(this);
        View topGradientDecorator = findViewById(R.id.top_gradient_decorator);
        Compat.setDecorFitsStatusBar(getWindow(), false);
        // With the decor no longer fitting the status bar, the top gradient view is sized to the
        // system bar's top inset so content starts below it. Layout is requested only when the
        // height really changes. Returning CONSUMED stops children from applying the same insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams layoutParams = topGradientDecorator.getLayoutParams();
            if (layoutParams.height != systemBarsInsets.top) {
                topGradientDecorator.getLayoutParams().height = systemBarsInsets.top;
                topGradientDecorator.requestLayout();
            }
            return WindowInsetsCompat.CONSUMED;
        });
        mContext = this;
        this.translate = App.getInstance().getTranslationModel();
        this.layoutProgress = findViewById(R.id.layout_progress);
        this.presenter = new LocationPresenter(this);
        this.presenter.attachView(this);
        this.listener = new MyLocationListener();
        // The values are milliseconds for both intervals and metres for displacement. This request
        // is only used to build settingsRequest for the settings check; no updates are requested
        // with it.
        LocationRequest policy = new LocationRequest();
        policy.setInterval(10);
        policy.setSmallestDisplacement(10);
        policy.setFastestInterval(10);
        policy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder request = new LocationSettingsRequest.Builder();
        request.addLocationRequest(policy);
        settingsRequest = request.build();
        // Must run before setupActivity and the switch logic, because statusCheck and
        // getCurrentLocation read manager. setupActivity later replaces the fused client with one
        // bound to this activity.
        initFusedLocationClient();
        // The settings from the caller's extra win; the presenter's stored settings are used when
        // no extra was passed.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            } else {
                mLocationSettings = this.presenter.getLocationSettings();
            }
        } else {
            mLocationSettings = this.presenter.getLocationSettings();
        }
        // Order matters: setupActivity finds the switch and text views that
        // setLocationSettingsData writes to. The switch listener is already attached by then, so
        // if the stored type is automatic and the switch actually changes state, this call fires
        // the listener and starts detection as the screen opens.
        initViews();
        setupActivity();
        setLocationSettingsData();
        this.presenter.viewIsReady();

        Api.pageView("cities");
    }


    @SuppressLint("MissingPermission")
    private void initFusedLocationClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getAppContext());
        this.manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void connectedToNetwork() {
        // Runs when the base class reports that the network is back. If a "no_network" marker was
        // saved, it is removed and the activity is recreated so the screen reloads with data.
        // Without a saved marker nothing happens.
        if (mContext != null) {
            String networkState = SharedPreferencesHelper.getString(mContext, "network_state");
            if ((networkState != null) && (networkState.equals("no_network"))) {
                SharedPreferencesHelper.removeData(mContext, "network_state");
                recreate();
            }
        }
    }

    private void setupActivity() {
        TextView mTitle = findViewById(R.id.nav_title);
        View mAppBack = findViewById(R.id.nav_back);
        this.saveButton = findViewById(R.id.right_btn);
        mTitle.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        this.saveButton.setText(getTextByKey(LocationEnum.BEWAAR.getValue(), translate));
        // With unsaved changes, back shows a dialog that cannot be dismissed. The delete-labelled
        // button discards the changes and finishes; the save-labelled button passes the model to
        // the presenter.
        mAppBack.setOnClickListener(view -> {
            if (check) {
                new AlertDialog.Builder(this)
                        .setMessage(getTextByKey(DialogsEnum.JE_WIJZIGINGEN.getValue(), translate))
                        .setPositiveButton(getTextByKey(DialogsEnum.VERWIJDEREN.getValue(), translate), (dialog, which) -> {
                            finishActivity();
                        })
                        .setNegativeButton(getTextByKey(DialogsEnum.OPSLAAN.getValue(), translate), (dialog, which) -> {
                            setChangesAndFinish();
                        })
                        .setCancelable(false)
                        .show();
            } else {
                finishActivity();
            }
        });
        // Saving only hands the model to the presenter; this class does not close the screen on
        // that path.
        this.saveButton.setOnClickListener(view -> setChangesAndFinish());
        this.textRadius = findViewById(R.id.textRadius);
        this.layoutRadius = findViewById(R.id.relativeLayoutMyLocation);
        this.layoutCity = findViewById(R.id.relativeLayoutMyLocationWrapper);
        this.textCityName = findViewById(R.id.textCityName);
        this.switchLocationDetect = findViewById(R.id.switchLocationDetect);
        // Opens the radius screen with the current model under request code 1000. Its result
        // returns through onActivityResult.
        layoutRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, LocationDistanceActivity.class);
                intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
                startActivityForResult(intent, 1000);
            }
        });

        // Opens the city search screen with the current model under request code 1001, handled in
        // onActivityResult.
        layoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, SearchCitiesActivity.class);
                intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
                startActivityForResult(intent, 1001);
            }
        });


        this.recyclerViewPopular = findViewById(R.id.recyclerViewPopular);
        layoutManagerPopular = new LinearLayoutManager(this);
        adapterPopular = new CityAdapter(this, this);

        recyclerViewPopular.setLayoutManager(layoutManagerPopular);
        recyclerViewPopular.setAdapter(adapterPopular);
        // The list does not take part in nested scrolling with its parent.
        recyclerViewPopular.setNestedScrollingEnabled(false);

        // showMassage first asks for permission if it is missing. Switching on runs statusCheck
        // and then getCurrentLocation. Switching off keeps a map or list choice as it is and
        // otherwise marks the type AUTOMATISH_OFF. statusCheck and setLocationSettingsData call
        // setChecked themselves, which can re-enter this listener. For example, with GPS off,
        // statusCheck unchecks the switch and the nested call records AUTOMATISH_OFF.
        switchLocationDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showMassage();
                showPermission = false;
                if (isChecked) {
                    statusCheck();
                    getCurrentLocation();
                    setLocationSettingsData();
                    checkLocationData(mLocationSettings);
                } else {
                    if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(mLocationSettings.selectType) ||
                            SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(mLocationSettings.selectType)) {
                        switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
                        adapterPopular.update(mLocationSettings);
                        setLocationSettingsData();
                        checkLocationData(mLocationSettings);
                    } else {
                        switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
                        switchLocationDetect.setChecked(false);
                        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
                        adapterPopular.update(mLocationSettings);
                        setLocationSettingsData();
                        checkLocationData(mLocationSettings);
                    }
                }
                showPermission = true;
            }
        });
        // Replaces the client made in initFusedLocationClient from the application context with
        // one created from this activity.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void initViews() {
        this.locate = findViewById(R.id.textViewLocate);
        this.afstand = findViewById(R.id.textViewAfstand);
        this.searchLocation = findViewById(R.id.textViewSearchLocation1);
        this.populair = findViewById(R.id.textPopular);
        locate.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        afstand.setText(getTextByKey(LocationEnum.AFSTAND_TOT.getValue(), translate));
        searchLocation.setText(getTextByKey(LocationEnum.DETECTEREN.getValue(), translate));
        populair.setText(getTextByKey(LocationEnum.POPULAIR_STEDEN.getValue(), translate));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a result without a settings extra leaves the current model
        // untouched. This includes the GPS resolution dialog's code 101.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ModelLocationSettings tempLocationSettingsModel = (ModelLocationSettings) data.getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
        if (tempLocationSettingsModel == null) {
            return;
        }
        // The child's returned copy replaces the whole model. Both handled codes then recompute
        // the dirty flag and redraw, and the city search result also passes the model to the list
        // adapter.
        mLocationSettings = tempLocationSettingsModel;
        Log.d("mLocationSettings", "request " + requestCode + "   result " + resultCode);
        if (requestCode == 1000) {
            Log.d("mLocationSettings", "1000" + mLocationSettings.toString());
            checkLocationData(mLocationSettings);
            setLocationSettingsData();
        }
        if (requestCode == 1001) {
            adapterPopular.update(mLocationSettings);
            Log.d("mLocationSettings", "1001 " + mLocationSettings.toString());
            checkLocationData(mLocationSettings);
            setLocationSettingsData();
        }
    }

    /**
     * Every non-automatic type unchecks the switch and uses the white track; an automatic type
     * checks it; an unrecognised type leaves the switch alone. The radius text is the range
     * followed by the km label. For example, range 25 with a label " km" shows "25 km". Without a
     * translation, the label falls back to its key.
     */
    public void setLocationSettingsData() {
        String mSelectType = mLocationSettings.selectType;
        if (SettingsLocation.SELECTED_TYPE_DEFAULT.equals(mSelectType)) {
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);

        }
        if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(mSelectType)) {
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(mSelectType)) {
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(mSelectType)) {
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            switchLocationDetect.setChecked(false);
        }

        if (SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(mSelectType)) {
            switchLocationDetect.setChecked(true);
        }
        String radiusText = mLocationSettings.range + getTextByKey(LocationEnum.KM.getValue(), translate);
        textRadius.setText(radiusText);
        textCityName.setText(mLocationSettings.cityName);
    }


    /**
     * Returns RESULT_OK with an empty intent on both the discard and the plain back paths, so the
     * caller gets no settings extra.
     */
    @Override
    public void finishActivity() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        confirm = true;
        LocationActivity.this.finish();
    }


    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // A fix can arrive after the activity has started finishing; touching views or dialogs
            // then is skipped.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            setLocation(loc);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        if (!checkLocationPermission()) {
            return;
        }
        // getLastLocation can succeed with null when the device has no recent fix. In that case,
        // with permission and GPS on, one GPS update is requested for listener. Passing a null
        // looper delivers it on the calling thread's looper, which is the main thread here. A
        // settings check is also started. Failures are only logged.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (location != null) {
                    setLocation(location);

                } else {
                    if (checkLocationPermission()) {
                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            setLocationSettingsData();
                            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
                            getGoogleLocation();

                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("MapDemoActivity", "Error trying to get last GPS location");
                e.printStackTrace();
            }
        });
    }

    /**
     * With the GPS provider off, it asks the user to open location settings and unchecks the
     * switch. Otherwise it checks device settings, checks the switch with the coloured track and
     * fetches a location.
     */
    public void statusCheck() {
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            switchLocationDetect.setChecked(false);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
        } else {
            getGoogleLocation();
            switchLocationDetect.setChecked(true);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            getCurrentLocation();
        }
    }

    /**
     * Request code for the system dialog that asks to turn on location; onActivityResult does not
     * act on it.
     */
    private final static int GPS_REQUEST_CODE = 101;

    private void getGoogleLocation() {
        // checkLocationSettings completes with an ApiException when the settings do not satisfy
        // settingsRequest. For RESOLUTION_REQUIRED the exception can start the system dialog that
        // lets the user switch location on. Other status codes and a successful response lead to
        // no action.
        task = LocationServices.getSettingsClient(LocationActivity.this).checkLocationSettings(settingsRequest);
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(LocationActivity.this, GPS_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                            }
                    }
                }
            }
        });
    }

    /**
     * The dialog text is fixed English, not translated. Yes opens the system location source
     * settings. No marks the model AUTOMATISH_OFF; the switch was already unchecked by
     * statusCheck.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    private void setLocation(Location loc) {
        // AppUtils.getGeoInfo reverse geocodes asynchronously into a bolts task. onSuccess runs
        // the continuation only when that task did not fail or get cancelled. The
        // UI_THREAD_EXECUTOR runs it on the main thread, so views can be updated.
        AppUtils.getGeoInfo(this, loc.getLatitude(), loc.getLongitude())

                .onSuccess(task -> {
                    if (isDestroyed() || isFinishing()) {
                        return null;
                    }
                    setLocation(loc, task.getResult());
                    return null;

                }, bolts.Task.UI_THREAD_EXECUTOR);
    }


    /**
     * The pair holds the city name first and the country code second. A null pair, meaning no
     * geocode result, changes nothing. For a DE fix the detected city and coordinates become the
     * automatic choice with an empty slug. For any other code, such as "NL", the app's default
     * city, slug and coordinates are used instead. The switch is turned off and a "not detected"
     * dialog is shown when a translation exists. In both cases the chosen coordinates are also
     * saved to shared preferences.
     */
    private void setLocation(Location loc, Pair<String, String> locality) {
        if (locality == null) {
            return;
        }

        double lat = 0;
        double lon = 0;
        String code = locality.second;
        String city = locality.first;
        if ("DE".equals(code)) {
            lat = loc.getLatitude();
            lon = loc.getLongitude();
            mLocationSettings.cityName = city;

            mLocationSettings.slug = "";
            mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH;
            mLocationSettings.latLon = new LocationPointModel(loc.getLatitude(), loc.getLongitude());
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            adapterPopular.update(mLocationSettings);
        } else {
            mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF;
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            lat = Api.appProps.getDefaultLatitude();
            lon = Api.appProps.getDefaultLongitude();
            mLocationSettings.latLon = new LocationPointModel(lat, lon);

            switchLocationDetect.setChecked(false);
            switchLocationDetect.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track_white));
            adapterPopular.update(mLocationSettings);
            if (((wrongLocationAlertDialog == null) || (!wrongLocationAlertDialog.isShowing())) && (translate != null)) {
                wrongLocationAlertDialog = new AlertDialog.Builder(this)
                        .setMessage(translate.getMap().getAutomaticLocationNotDetected())
                        .setPositiveButton(translate.getMap().getREADY(), null)
                        .create();
                wrongLocationAlertDialog.show();
            }
        }
        SharedPreferencesHelper.putDouble(this, "latitude", lat);
        SharedPreferencesHelper.putDouble(this, "longitude", lon);
        setLocationSettingsData();

    }


    /**
     * Returns whether fine location is granted. When it is not, a permission request is raised
     * only while showPermission is true, and the method still returns false.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (showPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                getCurrentLocation();
                setLocationSettingsData();
                checkLocationData(mLocationSettings);
                break;
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        getCurrentLocation();

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && (translate != null)) {
                            new AlertDialog.Builder(this)
                                    .setTitle(translate.getMap().getSetYourLocationTitle())
                                    .setMessage(translate.getMap().getSetYourLocationMessage())
                                    .setPositiveButton(translate.getMap().getACCEPT(), (dialog, which) -> {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton(translate.getMap().getCANCEL(), null)
                                    .show();
                        }
                    }
                }
            }

        }
    }


    /**
     * Both branches make the same request for fine and coarse location under code 10, so the
     * rationale check does not change the outcome. Nothing is requested when fine location is
     * already granted.
     */
    private void showMassage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        10);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        10);
            }
        }
    }

    @Override
    public void onCityItemClick(ItemsItem city) {
        switchLocationDetect.setChecked(false);
        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
        mLocationSettings.cityName = city.getName();
        mLocationSettings.slug = city.getSlug();
        if (city.getGps() != null) {
            mLocationSettings.latLon = new LocationPointModel(city.getGps().getLat(), city.getGps().getLon());
        } else {
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
        setLocationSettingsData();
        checkLocationData(mLocationSettings);
        adapterPopular.update(mLocationSettings);
    }

    /**
     * The stored city, slug and type must be non-null, since equals is called on them. The range
     * is compared as text. For example, a stored range of 10 against an edited 25 compares "10"
     * with "25". That marks the model dirty and shows the save button. A null value in the model
     * also counts as a difference.
     */
    private void checkLocationData(ModelLocationSettings locationSettings) {
        String mCityName = SettingsLocation.getInstance(this).getCityName();
        String mSlug = SettingsLocation.getInstance(this).getSlug();
        String mType = SettingsLocation.getInstance(this).getSelectType();
        String mRange = String.valueOf(SettingsLocation.getInstance(this).getRange());
        if (mCityName.equals(locationSettings.cityName) && mSlug.equals(locationSettings.slug) && mRange.equals(String.valueOf(locationSettings.range)) && mType.equals(locationSettings.selectType)) {
            check = false;
        } else {
            check = true;
        }
        saveButton.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps each known enum key to its translated string. When there is no translation model, the
     * key is unknown or the translated value is null, the key itself is returned so the UI still
     * shows some text.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String resultString = null;
            if (LocationEnum.LOCATIE.getValue().equals(key)) {
                resultString = translate.getMap().getLOCATIONNAVIGATIONTITLE();
            } else if (LocationEnum.MIJN_LOCATIE.getValue().equals(key)) {
                resultString = translate.getMap().getSETTINGSMYLOCATION();
            } else if (LocationEnum.AFSTAND_TOT.getValue().equals(key)) {
                resultString = translate.getMap().getLOCATIONRANGE();
            } else if (LocationEnum.DETECTEREN.getValue().equals(key)) {
                resultString = translate.getMap().getLOCATIONAUTOMATICDETECTION();
            } else if (LocationEnum.POPULAIR_STEDEN.getValue().equals(key)) {
                resultString = translate.getMap().getLOCATIONPOPULARCITIES();
            } else if (LocationEnum.BEWAAR.getValue().equals(key)) {
                resultString = translate.getMap().getSAVE();
            } else if (LocationEnum.KM.getValue().equals(key)) {
                resultString = translate.getMap().getLOCATIONKM();
            } else if (DialogsEnum.JE_WIJZIGINGEN.getValue().equals(key)) {
                resultString = translate.getMap().getSAVECHANGESALERTTITLE();
            } else if (DialogsEnum.OPSLAAN.getValue().equals(key)) {
                resultString = translate.getMap().getSAVECHANGESALERTSAVEBUTTON();
            } else if (DialogsEnum.VERWIJDEREN.getValue().equals(key)) {
                resultString = translate.getMap().getDELETE();
            } else if (DialogsEnum.ALLOW.getValue().equals(key)) {
                resultString = translate.getMap().getpOPUPPOSITIVE();
            } else if (DialogsEnum.DENY.getValue().equals(key)) {
                resultString = translate.getMap().getpOPUPNEGATIVE();
            } else if (DialogsEnum.MASSAGE.getValue().equals(key)) {
                resultString = translate.getMap().getpOPUPPERMISSIONMASSAGE();
            }
            if (resultString != null) {
                return resultString;
            }
        }
        return key;
    }


    /**
     * Passes the edited model to the presenter to persist.
     */
    private void setChangesAndFinish() {
        presenter.setupLocationData(mLocationSettings);
    }


    /**
     * Both progress methods post to the UI thread, so the presenter may call them from background
     * work.
     */
    @Override
    public void showProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setPopularCities(Response cities) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterPopular.update(cities, mLocationSettings);
            }
        });
    }


    @Override
    public void onDestroy() {
        this.presenter.destroy();
        manager.removeUpdates(listener);
        super.onDestroy();
    }


}
