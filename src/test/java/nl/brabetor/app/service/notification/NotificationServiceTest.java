/*
 * Drives NotificationService through the same entry point Firebase uses, against a stub server
 * with both stored tokens cleared before each test. A data message is built as a string map,
 * copied into a RECEIVE intent, and handled on a separate thread. The one notification the
 * shadowed NotificationManager then holds is inspected, and its PendingIntent is sent to see which
 * screen or browser opens. createIntent is also called directly to check each message type and the
 * payloads that fall back to LaunchActivity. The token test checks both the stored push id and the
 * server's list of registrations.
 */
package nl.brabetor.app.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import nl.brabetor.app.InternalReceiverInterceptor;
import nl.brabetor.app.activity.WebActivity;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Push messages as Firebase hands them to NotificationService: the notification posted, what
 * its tap opens, and the token registration.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private StubServer server;
    /**
     * The Robolectric application, used for the package manager, the notification manager and
     * shared preferences.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        User.getInstance().saveToken("");
        User.getInstance().saveRefreshToken("");
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void offerMessageTapOpensTheMainScreenOnThatOffer() {
        Notification notification = deliver(message("OFFER", "1002", "Butter im Angebot", "Nur diese Woche"));

        assertEquals("channel1", notification.getChannelId());
        assertEquals("Butter im Angebot", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nur diese Woche", notification.extras.getString(Notification.EXTRA_TEXT));
        // no image: text only
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The "77" comes from message(), which puts it into every payload; it reaches the tap
        // intent inside the brabetor_fcm_data bundle.
        assertEquals("77", intent.getBundleExtra("brabetor_fcm_data").getString("notification_id"));

        send(notification.contentIntent);
        // The tap is sent, then the activity it started is taken with a 20000 ms limit.
        FragmentActivity main = (FragmentActivity) AppHost.next(20000);

        assertTrue(main instanceof MainActivityNew);
        // One-element array, because the lambda below must assign the fragment it finds and may
        // not assign a local variable.
        Fragment[] offer = new Fragment[1];
        // Polls for up to 10000 ms until the offer fragment exists, has a view, and some TextView
        // in it shows the product name that the stub data serves for offer 1002.
        assertTrue(AppHost.waitUntil(() -> (offer[0] = main.getSupportFragmentManager().findFragmentByTag("tag_offer")) != null
                && offer[0].getView() != null && hasText(offer[0].getView(), "Markenbutter 250 g"), 10000));
    }

    @Test
    public void externalWebsiteMessageShowsItsPictureAndOpensTheBrowserThroughTheReceiver() {
        String url = "https://shop.example/angebote";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Without this resolve entry no app can handle the URL, and an external link falls back to
        // WebActivity, as the next test checks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        Map<String, String> data = message("WEBSITE", null, "Neue Woche", "Jetzt online");
        data.put("url", url);
        data.put("external", "true");
        // Served by the stub server, so the service can fetch a picture for the notification.
        data.put("image", server.baseUrl() + "img/promotion.png");

        Notification notification = deliver(data);

        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // The tap goes out as a broadcast to InternalReceiverInterceptor, not as a direct activity
        // start.
        assertTrue(shadowOf(notification.contentIntent).isBroadcastIntent());
        assertEquals(InternalReceiverInterceptor.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        send(notification.contentIntent);
        // The receiver's activity start is recorded on the application's shadow, so it is read
        // back there.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        assertEquals("org.example.browser", opened.getPackage());
    }

    @Test
    public void eachTypeOpensItsScreenAndBadPayloadsFallBackToTheLauncher() {
        // createIntent is called without posting anything; the string id and page are read as the
        // ints 101 and 2.
        Intent flyer = NotificationService.createIntent(app, page("FLYER_PAGE", "101", "2"));
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals(101, flyer.getIntExtra("FLYER_ID", 0));
        assertEquals(2, flyer.getIntExtra("FLYER_PAGE_ID", 0));
        Intent web = NotificationService.createIntent(app, website("https://shop.example/", "false"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/", web.getStringExtra("url"));
        // external, but no browser to open it: the in-app web screen
        assertEquals(WebActivity.class.getName(),
                NotificationService.createIntent(app, website("https://shop.example/", "true")).getComponent().getClassName());
        Intent list = NotificationService.createIntent(app, message("MY_LIST", null, "t", "d"));
        assertEquals("view_tab", list.getStringExtra("view_mode"));
        assertEquals(3, list.getIntExtra("data_id", 0));
        assertEquals("view_topic", NotificationService.createIntent(app, message("TOPIC", "5", "t", "d")).getStringExtra("view_mode"));

        // A non-numeric id, a non-numeric page, an empty url, an unknown type and an empty map all
        // fall back to LaunchActivity.
        List<Map<String, String>> bad = List.of(message("OFFER", "x1", "t", "d"), page("FLYER_PAGE", "101", "zwei"),
                website("", "true"), message("UNKNOWN", "1", "t", "d"), new HashMap<>());
        for (Map<String, String> data : bad) {
            Intent intent = NotificationService.createIntent(app, data);
            // The payload's toString as message shows which of the bad maps failed.
            assertEquals(data.toString(), LaunchActivity.class.getName(), intent.getComponent().getClassName());
            assertNotNull(intent.getBundleExtra("brabetor_fcm_data"));
        }
    }

    @Test
    public void newTokenIsStoredAndRegisteredOnTheServer() throws Exception {
        // a session, as the start gets it
        AuthRequestManager.getInstance().getAnonymousTokens(null, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo info, int code) {
                User.getInstance().updateUserInfo(info);
            }
        });
        // The anonymous-token callback arrives asynchronously, so this polls for up to 5000 ms
        // until a token is stored.
        assertTrue(AppHost.waitUntil(User.getInstance()::hasToken, 5000));

        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1");
        handle(intent);

        // Stored by the time handle returns, since handle waits for the worker thread to finish.
        assertEquals("fcm-token-1", SharedPreferencesHelper.getString(app, "push_id_key"));
        // The server registration may land after handle returns, so the server's list is polled
        // until it holds the new token.
        assertTrue(AppHost.waitUntil(() -> registrations().contains("\"token\":\"fcm-token-1\""), 5000));
    }

    /** A data message as Firebase delivers it to the service, and the notification that results. */
    private Notification deliver(Map<String, String> data) {
        // A fresh message id on each call keeps Firebase's base class from dropping the message as
        // a repeat of an earlier one.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m" + System.nanoTime());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        handle(intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, which holds because each test delivers a single
        // message.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** As Firebase's service base does: the intent handled on the service's worker thread. */
    private static void handle(Intent intent) {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Handled on a separate thread, as the base class does; the wait below fails the test if
        // the thread is still alive after 15000 ms.
        Thread worker = new Thread(() -> service.handleIntent(intent));
        worker.start();
        assertTrue(AppHost.waitUntil(() -> !worker.isAlive(), 15000));
    }

    private static void send(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent cannot be sent, so this fails the test.
            throw new AssertionError(e);
        }
        // Gives the sent broadcast or activity start time to be processed before the caller
        // asserts on it.
        AppHost.idle(100);
    }

    private static Map<String, String> message(String type, String id, String title, String description) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        // A null id leaves the key out entirely, as for MY_LIST and WEBSITE messages.
        if (id != null) data.put("id", id);
        data.put("title", title);
        data.put("description", description);
        data.put("notification_id", "77");
        data.put("notification_type", "firebase_notification");
        return data;
    }

    private static Map<String, String> page(String type, String id, String page) {
        Map<String, String> data = message(type, id, "t", "d");
        data.put("page", page);
        return data;
    }

    private static Map<String, String> website(String url, String external) {
        Map<String, String> data = message("WEBSITE", null, "t", "d");
        data.put("url", url);
        data.put("external", external);
        return data;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included, where
        // equals on the view's text could fail.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches the children depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private String registrations() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "push-notifications").openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + User.getInstance().getToken());
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Parsing and printing through Gson yields compact JSON, so the caller can match
                // "\"token\":\"fcm-token-1\"" however the server spaces its reply.
                return JsonParser.parseReader(in).toString();
            }
        } catch (Exception e) {
            // Any connection, HTTP or parse error fails the test.
            throw new AssertionError(e);
        }
    }
}
