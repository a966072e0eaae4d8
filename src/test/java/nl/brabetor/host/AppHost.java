package nl.brabetor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The host's part for tests and the start runner: the replacement server with the app's API setting pointed
 * at it, the launcher activity started from the manifest, time passing, and each activity the app starts
 * created in turn.
 */
public final class AppHost {

    /** The controller of each activity started, so that it can be paused and resumed as Android does. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private AppHost() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("brabetor.api.url", server.baseUrl());
        return server;
    }

    public static void stopServer(StubServer server) {
        System.clearProperty("brabetor.api.url");
        controllers.clear();
        server.stop();
    }

    /**
     * A returning guest: stores the anonymous token that an earlier start got from the server (as LaunchActivity
     * does), then starts the app from its launcher and returns the main screen it reaches.
     */
    public static Activity launchReturningUser() {
        ModelUserInfo[] info = new ModelUserInfo[1];
        AuthRequestManager.getInstance().getAnonymousTokens(null, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                info[0] = result;
            }
        });
        if (!waitUntil(() -> info[0] != null, 10000)) {
            throw new IllegalStateException("no anonymous token from the server");
        }
        User.getInstance().updateUserInfo(info[0]);
        launch();
        return next(20000);
    }

    /** Starts the activity that the manifest names as launcher, as the launcher does. */
    public static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity comes back to the front, as when one it started finishes: it pauses and resumes. */
    public static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** A running activity gets a new intent, as Android hands one to a single-top activity: pause, intent, resume. */
    public static void newIntent(Activity activity, Intent intent) {
        controllers.get(activity).newIntent(intent);
    }

    /** The activity comes to the front and covers the others: Android pauses and stops each one still resumed. */
    public static void cover(Activity front) {
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            if (controller.get() != front && ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause().stop();
            }
        }
    }

    /** The activity is recreated, as on a configuration change such as a rotation; returns the new one. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The host's part of a network change: the connection state and its (sticky) broadcast. */
    public static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    /** A finished activity hands its result to the caller that started it for one; the caller then resumes. */
    public static void returnResult(Activity finished, Activity caller) {
        controllers.get(caller).pause();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controllers.get(caller).resume();
    }

    /** The visible fragment of a type anywhere in the activity (tabs, their stacks, nested screens), or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Lets real time (for network replies) and the main looper's clock pass, about {@code ms} of each. */
    public static void idle(long ms) {
        for (long passed = 0; passed < ms; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Idles until the condition holds or {@code ms} of clock, then as much real time, have passed; returns the
     * condition.
     */
    public static boolean waitUntil(BooleanSupplier condition, long ms) {
        for (long passed = 0; ; passed += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (passed >= ms) {
                break;
            }
            idle(100);
        }
        // A slow machine: as much real time again for the network, with the clock standing still.
        for (long deadline = System.currentTimeMillis() + ms; System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Waits for the app to start an activity, then creates it; null when none is started in time. */
    public static Activity next(long ms) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return started[0] == null ? null : start(started[0]);
    }
}
