package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;

/**
 * Base of every activity. It reports the opening of a push notification, whose data
 * NotificationService puts under "brabetor_fcm_data" on the intent it starts.
 */
public abstract class ParentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity was already counted when it was first started.
        if (savedInstanceState == null) {
            handleNotificationClick(getIntent(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationClick(intent, true);
    }

    /**
     * Sends a "notification_open" event for an intent that came from a notification. With
     * removeData the data is taken off the intent, so the same intent is not reported twice.
     */
    public static void handleNotificationClick(Intent intent, boolean removeData) {
        if (intent == null || !intent.hasExtra("brabetor_fcm_data")) {
            return;
        }
        Bundle data = intent.getBundleExtra("brabetor_fcm_data");
        if (removeData) {
            intent.removeExtra("brabetor_fcm_data");
        }
        if (data == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("notification_id", String.valueOf(data.getString("notification_id")));
        params.put("notification_type", String.valueOf(data.getString("notification_type")));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("notification_open", params);
    }
}
