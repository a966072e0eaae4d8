/*
 * Registered for both activity and memory callbacks, it keeps three pieces of state: the resumed
 * activity, a foreground flag and a count of live activities. The flag is set on a resume while it
 * is false and cleared on TRIM_MEMORY_UI_HIDDEN, so onForeground and onBackground alternate.
 */
package nl.brabetor.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Turns activity and memory callbacks into app-level events: foreground when an activity resumes
 * after the UI was hidden, background when the UI is hidden (TRIM_MEMORY_UI_HIDDEN), and app kill
 * when the last activity is destroyed.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Static so that getResumedActivity works without the instance, and weak so that a destroyed
     * activity is not kept in memory.
     */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private final LifeCycleDelegate lifeCycleDelegate;
    private boolean appInForeground;
    private int createdActivities;

    public AppLifecycleHandler(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * The activity in front, or null while none is resumed.
     */
    public static Activity getResumedActivity() {
        return resumedActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        // The flag starts false, so the first resume after launch also reports foreground.
        if (!appInForeground) {
            appInForeground = true;
            lifeCycleDelegate.onForeground(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is still the stored one, so a pause that arrives
        // after another activity resumed does not wipe it.
        if (resumedActivity.get() == activity) resumedActivity.clear();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities--;
        // A rotation destroys an activity that is not finishing and creates it again, so the count
        // can touch 0 without reporting a kill.
        if (createdActivities == 0 && activity.isFinishing()) {
            lifeCycleDelegate.onAppKill();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN && appInForeground) {
            appInForeground = false;
            lifeCycleDelegate.onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
