/*
 * Process-wide singleton over one private SharedPreferences file that stores the Facebook id and
 * rebuilds the favourite stores' sort from the stored alias as a ModelSort.
 */
package nl.brabetor.app.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * App preferences kept beside the user's session.
 */
public class Settings {

    private static final String FACEBOOK_ID = "FACEBOOK_ID";
    private static final String STORE_SORT_STRATEGY = "STORE_SORT_STRATEGY";

    private static Settings mInstance;
    private final SharedPreferences mSharedPreferences;

    /**
     * The context from the first call is kept. Later calls ignore their argument.
     */
    public static Settings getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Settings(context);
        }
        return mInstance;
    }

    private Settings(Context context) {
        // The application context is used so the singleton does not keep an activity alive.
        this.mSharedPreferences = context.getApplicationContext().getSharedPreferences(Tag.PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void saveFacebookID(String facebookId) {
        // apply() writes asynchronously and returns at once, reporting no failure.
        mSharedPreferences.edit().putString(FACEBOOK_ID, facebookId).apply();
    }

    /**
     * The sort of the favourite stores; alphabetical unless another alias is stored.
     */
    public ModelSort getStoreSortStrategy(TranslationResponseModel translation) {
        String alias = mSharedPreferences.getString(STORE_SORT_STRATEGY, "alpha");
        JsonObject sort = new JsonObject();
        sort.addProperty("alias", alias);
        // The name is the translated alphabetic label only for "alpha" with a translation given;
        // otherwise it is the alias itself, so a stored "distance" gives alias and name
        // "distance".
        sort.addProperty("name", "alpha".equals(alias) && translation != null ? translation.getMap().getSORTTYPEALPHABETIC() : alias);
        // The two-property JsonObject is converted through the shared Gson instance.
        return NetworkManager.gson.fromJson(sort, ModelSort.class);
    }
}
