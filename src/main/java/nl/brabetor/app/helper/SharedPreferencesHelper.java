package nl.brabetor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;

/**
 * Small values kept in the app's preferences file. The forms without a Context use the
 * application context.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(Tag.PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is not stored.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(App.context(), key, value);
    }

    public static void removeData(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences(App.context()).getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences(App.context()).edit().putInt(key, value).apply();
    }

    /**
     * Stored as the double's bits, so no precision is lost.
     */
    public static void putDouble(Context context, String key, double value) {
        preferences(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static String getLatLong(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putLatLong(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
