/*
 * A lazily created singleton that writes each event as one info log line holding the event name
 * and its parameter map.
 */
package nl.brabetor.app.brabetor_analytics;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * App analytics events (login, favourites, flyer pages ...). The build has no analytics service,
 * so events are written to the log.
 */
public class BrabetorAnalytics {

    private static final String TAG = "BrabetorAnalytics";
    private static BrabetorAnalytics instance;

    private Context context;

    public static BrabetorAnalytics getInstance() {
        if (instance == null) {
            instance = new BrabetorAnalytics();
        }
        return instance;
    }

    public BrabetorAnalytics setContext(Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Returns this so that setup calls can be chained.
     */
    public BrabetorAnalytics initAnalytics() {
        return this;
    }

    public void handleAnalyticsEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public void send(String event, String key, String value) {
        // Wraps one key and value as an immutable one-entry map.
        handleAnalyticsEvent(event, Collections.singletonMap(key, value));
    }
}
