package nl.brabetor.app.application;

import android.app.Activity;

/**
 * Told by AppLifecycleHandler when the app as a whole changes state.
 */
public interface LifeCycleDelegate {

    void onBackground();

    void onAppKill();

    void onForeground(Activity activity);
}
