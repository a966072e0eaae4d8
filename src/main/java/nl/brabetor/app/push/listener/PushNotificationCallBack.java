package nl.brabetor.app.push.listener;

/**
 * Result of a push registration or deletion.
 */
public interface PushNotificationCallBack {
    void onResponse(Object response, String message);
}
