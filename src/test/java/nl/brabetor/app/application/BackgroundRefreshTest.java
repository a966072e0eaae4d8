package nl.brabetor.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentCallbacks2;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.TimerTask;

import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * What App does while nobody looks: after ten minutes in the background, coming back goes through
 * the launcher again to refresh the data; sooner, nothing happens.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void comingBackAfterTenMinutesOpensTheRefreshAndSoonerNothing() throws Exception {
        Activity main = AppHost.launchReturningUser();
        App app = (App) main.getApplication();

        toBackground(main);
        long hidden = SharedPreferencesHelper.getLong(app, "save_data_calendar");
        assertEquals(hidden + 600_000, timerTask(app).scheduledExecutionTime(), 1000);
        // back within the ten minutes
        toForeground(main);
        assertNull(shadowOf(app).getNextStartedActivity());

        toBackground(main);
        // ten minutes pass: the timer fires
        timerTask(app).run();
        toForeground(main);

        ShadowActivity.IntentForResult refresh = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LaunchActivity.class.getName(), refresh.intent.getComponent().getClassName());
        assertTrue(refresh.intent.getBooleanExtra("hasParent", false));
        assertEquals(App.DATA_UPDATE_CODE, refresh.requestCode);
    }

    /** The host's part when the user leaves: the activity stops and the app hears its UI is hidden. */
    private static void toBackground(Activity activity) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    private static void toForeground(Activity activity) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
    }

    /** App's background timer task (a java.util.Timer runs on real time, which the test can't advance). */
    private static TimerTask timerTask(App app) throws ReflectiveOperationException {
        Field field = App.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        return (TimerTask) field.get(app);
    }
}
