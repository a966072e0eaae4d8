/*
 * Keeps the user's chosen location in shared preferences and turns it into query-string filters
 * for requests. The stored selection type decides the filter. The automatic, automatic-off and map
 * types filter by latitude, longitude and distance, while the default and list types filter by
 * city slug and distance. Values not yet stored fall back to Api.appProps defaults, a range of 25,
 * or the list type. The coordinates are saved as JSON through both this class's editor and
 * SharedPreferencesHelper, but they are read back only through the helper.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;

public class SettingsLocation {


    public static String SELECTED_TYPE_AUTOMATISH = "SELECTED_TYPE_AUTOMATISH";
    public static String SELECTED_TYPE_AUTOMATISH_OFF = "SELECTED_TYPE_AUTOMATISH_OFF";
    public static String SELECTED_TYPE_DEFAULT = "SELECTED_TYPE_DEFAULT";
    public static String SELECTED_TYPE_FROM_LIST = "SELECTED_TYPE_FROM_LIST";
    public static String SELECTED_TYPE_FROM_MAP = "SELECTED_TYPE_FROM_MAP";
    private Context mContext;
    public static String CITY_NAME = "CITY_NAME";
    public static String LAT_LONG = "LAT_LONG";
    public static String SLUG = "SLUG";
    public static String RANGE = "RANGE";
    public static String SELECTED_TYPE = "SELECTED_TYPE";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static SettingsLocation mInstance = null;
    private Gson gson;

    /**
     * Lazy singleton: the context from the first call is kept for SharedPreferencesHelper calls,
     * and contexts passed later are ignored.
     */
    public static SettingsLocation getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new SettingsLocation(context);
        }
        return mInstance;
    }

    private SettingsLocation(Context context) {
        // Uses the same preferences file name as User, so both classes share one file under
        // different keys.
        this.mSharedPreferences = (context.getApplicationContext()).getSharedPreferences("xyz.binomial.brabetor", 0);
        gson = new Gson();
        mContext = context;
    }

    public static String cityName() {
        SettingsLocation settingsLocation = SettingsLocation.getInstance(App.context());
        return settingsLocation.getCityName();
    }

    public String getCityName() {
        return mSharedPreferences.getString(CITY_NAME, Api.appProps.getCity());

    }

    public String getSlug() {
        return mSharedPreferences.getString(SLUG, Api.appProps.getSlug());
    }

    public String getSelectType() {
        return mSharedPreferences.getString(SELECTED_TYPE, SELECTED_TYPE_FROM_LIST);
    }

    /**
     * Missing or empty JSON gives a new point built from the Api.appProps default latitude and
     * longitude; that point is not saved.
     */
    public LocationPointModel getLatLon() {
        String latLongJson = SharedPreferencesHelper.getLatLong(mContext, LAT_LONG, null);
        if (!TextUtils.isEmpty(latLongJson)) {
            return gson.fromJson(latLongJson, LocationPointModel.class);
        }

        return new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
    }

    public int getRange() {
        return mSharedPreferences.getInt(RANGE, 25);
    }


    public void saveLocationSettings(ModelLocationSettings modelLocationSettings) {
        saveLocationSettings(modelLocationSettings.selectType, modelLocationSettings.cityName, modelLocationSettings.slug, modelLocationSettings.latLon, modelLocationSettings.range);
    }

    /**
     * A null city, slug, coordinates or range leaves the stored value as it was, but the selection
     * type is always written. A null type removes the key, so getSelectType falls back to the list
     * type. apply updates the in-memory values at once, so printCitySettings already logs the new
     * ones.
     */
    public void saveLocationSettings(String selectType, String cityName, String slug, LocationPointModel latLon, Integer range) {

        mEditor = mSharedPreferences.edit();
        mEditor.putString(SELECTED_TYPE, selectType);

        if (range != null) mEditor.putInt(RANGE, range);
        if (cityName != null) mEditor.putString(CITY_NAME, cityName);
        if (slug != null) mEditor.putString(SLUG, slug);
        if (latLon != null) {
            String latLongJson = gson.toJson(latLon);
            mEditor.putString(LAT_LONG, latLongJson);
            SharedPreferencesHelper.putLatLong(mContext, LAT_LONG, latLongJson);
        }
        mEditor.apply();
        printCitySettings();
    }

    /**
     * Always filters by coordinates, whatever the selection type. With firs ?, lat 51.5, lon 5.1
     * and range 25, the result is ?filter.geo_lat=51.5&filter.geo_lon=5.1&filter.geo_dist=25.
     */
    public String getLatLongFilter(String firs) {
        LocationPointModel locationPointModel = getLatLon();
        return firs + "filter.geo_lat=" + locationPointModel.lat + "&filter.geo_lon=" + locationPointModel.lon + "&filter.geo_dist=" + getRange();
    }

    public String getLocationFilter() {
        return getLocationFilter("&");
    }

    /**
     * A selection type outside the five known ones yields an empty string. For the list type with
     * slug demo, range 10 and start &, the result is &filter.cities=demo&filter.geo_dist=10.
     */
    public String getLocationFilter(String start) {
        String selectType = getSelectType();
        String filter = "";
        if (SELECTED_TYPE_AUTOMATISH_OFF.equals(selectType) || SELECTED_TYPE_FROM_MAP.equals(selectType) || SELECTED_TYPE_AUTOMATISH.equals(selectType))
            filter = start + "filter.geo_lat=" + getLatLon().lat + "&filter.geo_lon=" + getLatLon().lon + "&filter.geo_dist=" + getRange();
        else if (SELECTED_TYPE_DEFAULT.equals(selectType) || SELECTED_TYPE_FROM_LIST.equals(selectType))
            filter = start + "filter.cities=" + getSlug() + "&filter.geo_dist=" + getRange();
        return filter;
    }


    public void printCitySettings() {
        Log.d("printCitySettings", "select type " + getSelectType() + " / cityName " + getCityName() + " / slug " + getSlug() + " / lat " + getLatLon().lat + " / lon " + getLatLon().lon + " / range " + getRange());
    }
}
