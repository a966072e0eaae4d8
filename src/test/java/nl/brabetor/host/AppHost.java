package nl.brabetor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's part for tests and the start runner: the replacement server with the app's API setting pointed
 * at it, the launcher activity started from the manifest, time passing, and each activity the app starts
 * created in turn.
 */
public final class AppHost {

    private AppHost() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("brabetor.api.url", server.baseUrl());
        return server;
    }

    public static void stopServer(StubServer server) {
        System.clearProperty("brabetor.api.url");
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
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

    /** Idles until the condition holds or {@code ms} have passed; returns the condition. */
    public static boolean waitUntil(BooleanSupplier condition, long ms) {
        for (long passed = 0; ; passed += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (passed >= ms) {
                return false;
            }
            idle(100);
        }
    }

    /** Waits for the app to start an activity, then creates it; null when none is started in time. */
    public static Activity next(long ms) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return started[0] == null ? null : start(started[0]);
    }
}
