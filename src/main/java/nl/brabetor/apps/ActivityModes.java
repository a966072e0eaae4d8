/*
 * Holds the extra keys and mode values that tell MainActivityNew what to show, and builds the
 * launch Intent from the application context.
 */
package nl.brabetor.apps;

import android.content.Intent;

import nl.brabetor.app.application.App;
import nl.brabetor.apps.activity.MainActivityNew;

public class ActivityModes {

    public static final String VIEW_OFFERS_IN_STORE = "view_flier_offers";
    public static final String VIEW_OFFER = "view_offer";
    public static final String VIEW_STORE = "view_store";
    public static final String VIEW_CATEGORY = "view_category";
    public static final String VIEW_TOPIC = "view_topic";
    public static final String VIEW_TAB = "view_tab";
    public static final String TAG = "view_mode";
    public static final String DATA_ID = "data_id";

    /**
     * The mode goes under "view_mode" and the id under "data_id"; for example
     * getIntent(VIEW_STORE, 12) carries view_mode="view_store" and data_id=12.
     */
    public static Intent getIntent(String mode, int dataId) {
        return new Intent(App.context(), MainActivityNew.class)
                .putExtra(TAG, mode)
                .putExtra(DATA_ID, dataId);
    }
}
