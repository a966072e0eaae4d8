/*
 * Drives the app's cold start from the launcher under Robolectric, against a stub HTTP server that
 * AppHost starts anew for each test, and checks what the start leaves behind: tokens in User,
 * translations in App, in a file and in Realm, the splash's views and the screen started next.
 * setUp and tearDown both empty the stored translations and setUp clears the session, because the
 * User and Realm singletons live on across tests in the same process. The offline tests switch
 * AppHost's network state and advance the main looper with AppHost.idle, so timed dialogs can be
 * checked to the second. Helpers build JWT-shaped tokens with a chosen expiry, read a view's text,
 * take the next started activity without creating it and fetch the server's clickstream log.
 */
package nl.brabetor.app.activityUnregistered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.google.gson.JsonParser;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.OnBoardingActivityDialog;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.FileUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start from the launcher against the replacement server: tokens, translations, the
 * splash and its banner, the onboarding screen, the offline dialog; and the rules the splash rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The current stub server; reconnectRerunsTheRequestsThatFailedOffline replaces it with a new
     * instance on the same port, and tearDown stops whichever instance this field then holds.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // a fresh install: no session and no translations from an earlier test
        User.getInstance().saveToken("");
        // Empty access and refresh tokens plus the guest flag make the launch in the first test go
        // through onboarding.
        User.getInstance().saveRefreshToken("");
        User.getInstance().setIsGuestUser(true);
        RealmDataService.getInstance().deleteTranslationData();
        // waitUntil polls for up to 5000 ms until the stored translations read as null.
        AppHost.waitUntil(() -> RealmDataService.getInstance().getTranslationData() == null, 5000);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
        // the stored translations outlive the test in this process
        RealmDataService.getInstance().deleteTranslationData();
        AppHost.waitUntil(() -> RealmDataService.getInstance().getTranslationData() == null, 5000);
    }

    @Test
    public void firstStartStoresTokenAndTranslationsThenOnboardingLeadsToLocationOrMain() {
        // launch returns the first activity, the splash; next(20000) waits up to 20 s for the
        // activity it starts and returns it created.
        assertTrue(AppHost.launch() instanceof LaunchActivity);
        Activity onboarding = AppHost.next(20000);

        assertTrue(onboarding instanceof OnBoardingActivityDialog);
        assertNotNull(onboarding.getSystemService(NotificationManager.class).getNotificationChannel(App.CHANNEL_1_ID));
        assertFalse(User.getInstance().isAccessTokenExpired());
        // the server's texts: in App, in files/s_trans.json and in Realm
        assertEquals("Alle Prospekte an einem Ort", App.translations().getLOGINSTARTINFO1());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s_trans.json");
        // The same text is stored under the server key APP_PITCH_1 in the file and read back
        // through getLOGINSTARTINFO1 in App.
        assertEquals("Alle Prospekte an einem Ort", FileUtils.readMapFromFile(saved, new HashMap<>()).get("APP_PITCH_1"));
        assertNotNull(RealmDataService.getInstance().getTranslationData());

        // the pitch, then the offer to set a location
        assertEquals("Alle Prospekte an einem Ort", text(onboarding, R.id.onboarding_title));
        // The first positive tap leaves the pitch for the location page; the second starts
        // LocationActivity for a result.
        onboarding.findViewById(R.id.onboarding_positive).performClick();
        assertEquals(App.translations().getoNBOARDINGLOCATIONTITLE(), text(onboarding, R.id.onboarding_title));
        onboarding.findViewById(R.id.onboarding_positive).performClick();
        Intent location = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // the location screen closes: on to the main screen
        shadowOf(onboarding).receiveResult(location, Activity.RESULT_OK, null);
        assertEquals(MainActivityNew.class.getName(), nextStarted().getComponent().getClassName());

        // "not now" skips to the main screen
        Activity again = AppHost.start(new Intent(onboarding, OnBoardingActivityDialog.class));
        again.findViewById(R.id.onboarding_positive).performClick();
        again.findViewById(R.id.onboarding_negative).performClick();
        assertEquals(MainActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void returningUserWithExpiredTokenIsRefreshedThenMain() {
        AppHost.launch();
        AppHost.next(20000);
        String refreshToken = User.getInstance().getRefreshToken();
        // The refresh token from the first start stays; only the access token is replaced by one
        // that expired 60 s ago (exp is in seconds).
        User.getInstance().saveToken(jwt(System.currentTimeMillis() / 1000 - 60));

        AppHost.launch();
        Intent next = nextStarted();

        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // A changed refresh token shows that the refresh request ran and its answer was saved.
        assertNotEquals(refreshToken, User.getInstance().getRefreshToken());
        assertFalse(User.getInstance().isAccessTokenExpired());
    }

    @Test
    public void failedTranslationDownloadGoesToMainWithStoredOrBundledTexts() {
        // a session from an earlier start, and the server out of reach
        User.getInstance().saveToken(jwt(System.currentTimeMillis() / 1000 + 3600));
        server.stop();

        AppHost.launch();

        assertEquals(MainActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        // nothing stored: the texts bundled with the app
        assertEquals("Keine Internetverbindung", App.translations().getNOCONNECTIONALERTTITLE());
        // a stored copy comes first; its missing texts read as their keys
        RealmDataService.getInstance().saveTranslation("{\"hash\":\"h\",\"map\":{\"NEXT\":\"Los\"}}");
        // Saving is awaited because the stored copy may appear only after a delay.
        AppHost.waitUntil(() -> RealmDataService.getInstance().getTranslationData() != null, 5000);
        // Clearing App's cached model makes the next App.translations() call build it again, this
        // time from the stored copy.
        App.getInstance().setTranslationModel(null);
        assertEquals("Los", App.translations().NEXT);
        assertEquals("CANCEL", App.translations().getCANCEL());
    }

    @Test
    public void bannerTapOpensWhatItsLinkSays() throws Exception {
        Activity splash = AppHost.launch();
        View banner = splash.findViewById(R.id.banner_image);
        // The banner gets its listener only after the promotion loads, so the test waits up to 10
        // s instead of tapping at once.
        assertTrue(AppHost.waitUntil(banner::hasOnClickListeners, 10000));

        banner.performClick();

        // the server's promotion links to store 1
        Intent intent = nextStarted();
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("view_store", intent.getStringExtra("view_mode"));
        // The default 0 makes a missing extra fail the check rather than pass it.
        assertEquals(1, intent.getIntExtra("data_id", 0));
        assertTrue(splash.isFinishing());
        // The tap is reported to the server's clickstream log, which is polled for up to 5 s.
        assertTrue(AppHost.waitUntil(() -> clickstream().contains("button-click/android/splash-screen"), 5000));
    }

    @Test
    public void offlineStartShowsTheDialogAndReconnectCarriesOn() {
        AppHost.setOnline(false);
        AppHost.launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // no server translations yet: the bundled texts
        assertEquals("Keine Internetverbindung", shadowOf(dialog).getTitle().toString());
        // "Ok" while still offline: the dialog comes back at once
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 100 ms of looper time is enough for a new dialog instance to replace the dismissed one.
        AppHost.idle(100);
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, ok);
        assertTrue(ok.isShowing());
        // "Cancel": back after 5 s, with the "again" message
        ok.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // At 4000 ms the dialog is still the same; after a further 1500 ms, 5.5 s in all, a new
        // one with the "again" message has appeared.
        AppHost.idle(4000);
        assertEquals(ok, ShadowDialog.getLatestDialog());
        AppHost.idle(1500);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(App.translations().getNOCONNECTIONALERTAGAINMESSAGE(), shadowOf(again).getMessage().toString());

        // The dialog is checked right after this call, so closing it happens on the network change
        // itself.
        AppHost.setOnline(true);

        // the token request runs again, the dialog closes and the start goes on
        assertFalse(again.isShowing());
        assertTrue(AppHost.next(20000) instanceof OnBoardingActivityDialog);
        assertTrue(User.getInstance().hasToken());
    }

    @Test
    public void reconnectRerunsTheRequestsThatFailedOffline() throws Exception {
        Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivityDialog.class));
        // The port is kept so the restarted server answers at the same base URL the app already
        // uses.
        int port = server.port();
        server.stop();
        AppHost.setOnline(false);
        // A one-element array lets the anonymous callback write a result the test can poll.
        String[] result = new String[1];
        RequestManager.request(new SimpleNetCallback<TypeStore>() {
            @Override
            public void onSuccess(TypeStore store, int code) {
                result[0] = store.name;
            }

            @Override
            public void onFailure(Object body, String error, int code) {
                result[0] = "failed";
            }
        }, TypeStore.class, "stores/1", activity);
        assertTrue(AppHost.waitUntil(() -> "failed".equals(result[0]), 5000));

        // The restarted server serves the seed data directory, where store 1 is named
        // "Frischmarkt".
        server = StubServer.start(port, new File("stubs/server/data"));
        AppHost.setOnline(true);

        // Only a re-run of the failed request can overwrite "failed", here through onSuccess.
        assertTrue(AppHost.waitUntil(() -> !"failed".equals(result[0]), 5000));
        assertEquals("Frischmarkt", result[0]);
    }

    @Test
    public void tokenExpiryAndLatestUpdateAge() {
        User user = User.getInstance();
        user.saveToken(jwt(System.currentTimeMillis() / 1000 + 60));
        assertFalse(user.isAccessTokenExpired());
        user.saveToken(jwt(System.currentTimeMillis() / 1000 - 1));
        assertTrue(user.isAccessTokenExpired());
        // An empty token counts as expired, as does one whose exp is 1 s in the past.
        user.saveToken("");
        assertTrue(user.isAccessTokenExpired());

        // Age -1 makes updateText save an empty token and a save time 1 ms ahead; the line then
        // reads "erster Start".
        assertEquals("Letzte Aktualisierung: erster Start", updateText(-1));
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        // 30 s still reads as one minute, not zero; 25 min 5 s reads as 25 minutes and 3 h 1 min
        // as 3 hours.
        assertEquals("Letzte Aktualisierung: vor einer Minute", updateText(30_000));
        assertEquals("Letzte Aktualisierung: vor 25 Minuten", updateText(25 * minute + 5000));
        assertEquals("Letzte Aktualisierung: vor 3 Stunden", updateText(3 * hour + minute));
        assertEquals("Letzte Aktualisierung: vor 13 Stunden", updateText(13 * hour + minute));
        assertEquals("Letzte Aktualisierung: vor 3 Tagen", updateText(3 * day + hour));
        // 40 days reads as one month and 400 days as 13 months.
        assertEquals("Letzte Aktualisierung: vor einem Monat", updateText(40 * day));
        assertEquals("Letzte Aktualisierung: vor 13 Monaten", updateText(400 * day));
    }

    /** The splash's "latest update" line when the data was saved {@code age} ms ago (-1: never). */
    private String updateText(long age) {
        Context app = RuntimeEnvironment.getApplication();
        // For a known age, an access token valid for another hour is saved.
        User.getInstance().saveToken(age < 0 ? "" : jwt(System.currentTimeMillis() / 1000 + 3600));
        // The splash reads the last save time from this preference, so now minus age gives the
        // wanted age.
        SharedPreferencesHelper.putLong(app, "save_data_calendar", System.currentTimeMillis() - age);
        // Offline, the start stays on the splash long enough for its update line to be read.
        AppHost.setOnline(false);
        return text(AppHost.launch(), R.id.updateTime);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts, without creating it. */
    private static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps each polled value; getNextStartedActivity removes
        // the intent from Robolectric's queue, so each started intent is returned once.
        AppHost.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        // waitUntil's own result is not checked; this assertion reports a 20 s timeout with a
        // readable message.
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    private String clickstream() {
        // The log is fetched by a plain GET to baseUrl + "clickstream" and re-serialized by Gson
        // into compact JSON, so contains() matches without whitespace.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "clickstream").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).toString();
        } catch (Exception e) {
            // Any I/O or parse failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * A header, a payload holding sub and exp (seconds since the epoch) and a fixed third part,
     * joined by dots as a JWT is.
     */
    private static String jwt(long exp) {
        return part("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + part("{\"sub\":\"1\",\"exp\":" + exp + "}") + ".c2ln";
    }

    private static String part(String json) {
        // URL-safe Base64 without padding or line breaks, the encoding JWT parts use.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
