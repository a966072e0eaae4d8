/*
 * Drives LocationActivity, where a city and radius are picked from popular cities, a city search
 * or a distance list, or the device location is detected, and checks what SettingsLocation saves
 * and the geo filter the feed requests then carry. Each test starts from Berlin with 25 km, saved
 * in setUp because the settings singleton outlives a test. Robolectric's Geocoder is replaced by
 * GeocoderAnswer, which returns one settable address for every point, and location fixes,
 * permission results and GPS state are set through Robolectric's shadows and fed to the activity
 * by hand. Requests are read back from log lines tagged "RetryManager", and rows are found by
 * searching a list's child views for a text.
 */
package nl.brabetor.app.activityV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.host.AppHost;
import stubserver.StubServer;

/**
 * Choosing a city and radius and detecting the location, from the app's start against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationActivityTest.GeocoderAnswer.class)
public class LocationActivityTest {

    /** The platform geocoder's answer for every point (Robolectric's own shadow answers per instance only). */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Static, so every Geocoder instance returns this address; the tests that detect a
         * location set it before they start.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The coordinates and the maximum count are ignored: any point geocodes to the same
            // address.
            return Collections.singletonList(address);
        }
    }

    /**
     * Fine and coarse together, the first request the activity makes.
     */
    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The app's settings singletons outlive a test under Robolectric: each test starts in Berlin, the default.
        SettingsLocation.getInstance(RuntimeEnvironment.getApplication()).saveLocationSettings(
                SettingsLocation.SELECTED_TYPE_FROM_LIST, "Berlin", "berlin", new LocationPointModel(52.51, 13.38), 25);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void firstStartPicksAPopularCityAndTheFeedsAskForIt() {
        // An empty token and the guest flag make the launch go through onboarding.
        User.getInstance().saveToken("");
        User.getInstance().setIsGuestUser(true);
        AppHost.launch();
        Activity onboarding = AppHost.next(20000);
        // Two positive taps move past the pitch and then accept the offer to set a location, which
        // starts LocationActivity.
        onboarding.findViewById(R.id.onboarding_positive).performClick();
        onboarding.findViewById(R.id.onboarding_positive).performClick();
        Activity location = openedLocation();
        View save = location.findViewById(R.id.right_btn);
        // The save button stays hidden until a city is chosen.
        assertEquals(View.GONE, save.getVisibility());

        row(location.findViewById(R.id.recyclerViewPopular), "Hamburg").performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals("Hamburg", SettingsLocation.cityName());

        // Returning the result to onboarding makes it start the main screen.
        AppHost.returnResult(location, onboarding);
        assertTrue(AppHost.next(5000) instanceof MainActivityNew);
        // The discover feed's request carries Hamburg's coordinates to two decimals and the
        // unchanged 25 km.
        assertTrue(AppHost.waitUntil(() -> requested("views/discover-v2?")
                .contains("filter.geo_lat=53.55&filter.geo_lon=9.99&filter.geo_dist=25"), 10000));
    }

    @Test
    public void citySearchAndRadiusFromHomeReloadTheFeeds() {
        Activity main = AppHost.launchReturningUser();
        main.findViewById(R.id.location_name).performClick();
        Activity location = openedLocation();

        // The wrapper opens the city search, whose list loads asynchronously.
        location.findViewById(R.id.relativeLayoutMyLocationWrapper).performClick();
        Activity search = AppHost.next(5000);
        RecyclerView cities = search.findViewById(R.id.rv);
        assertTrue(AppHost.waitUntil(() -> row(cities, "München") != null, 5000));
        ((EditText) search.findViewById(R.id.app_bar_search)).setText("Berl"); // the current city
        assertTrue(AppHost.waitUntil(() -> cities.getAdapter().getItemCount() == 1 && row(cities, "Berlin") != null, 5000));
        ((EditText) search.findViewById(R.id.app_bar_search)).setText("Kö");
        assertTrue(AppHost.waitUntil(() -> cities.getAdapter().getItemCount() == 1 && row(cities, "Köln") != null, 5000));
        row(cities, "Köln").performClick();
        AppHost.returnResult(search, location);
        assertEquals("Köln", ((TextView) location.findViewById(R.id.textCityName)).getText().toString());

        location.findViewById(R.id.relativeLayoutMyLocation).performClick();
        Activity distance = AppHost.next(5000);
        // The distance screen lists radii such as "50km"; the tapped one comes back as a result.
        row(distance.findViewById(R.id.distance_list), "50km").performClick();
        AppHost.returnResult(distance, location);
        assertEquals("50km", ((TextView) location.findViewById(R.id.textRadius)).getText().toString());

        location.findViewById(R.id.right_btn).performClick();
        AppHost.returnResult(location, main);
        assertTrue(AppHost.waitUntil(() -> requested("views/discover-v2?")
                .contains("filter.geo_lat=50.94&filter.geo_lon=6.96&filter.geo_dist=50"), 10000));
        assertEquals("Köln", ((TextView) main.findViewById(R.id.location_name)).getText().toString());
    }

    @Test
    public void backWithUnsavedChangesAsksToDeleteOrSave() {
        Activity main = AppHost.launchReturningUser();
        // Each pass opens the screen, picks München and goes back: "Löschen" discards the change
        // and Berlin stays, "Speichern" saves München.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            main.findViewById(R.id.location_name).performClick();
            Activity location = openedLocation();
            row(location.findViewById(R.id.recyclerViewPopular), "München").performClick();
            location.findViewById(R.id.nav_back).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog cannot be cancelled, so leaving with unsaved changes needs one of its two
            // buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Löschen" : "Speichern",
                    dialog.getButton(button).getText().toString());
            dialog.getButton(button).performClick();
            AppHost.idle(100);
            assertTrue(location.isFinishing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Berlin" : "München", SettingsLocation.cityName());
        }
    }

    @Test
    public void detectsALocationInTheCountryOnceThePermissionIsGranted() {
        GeocoderAnswer.address = address("Köln", "DE");
        Activity location = openLocationFromHome();
        // With the permission not yet granted, the switch asks for fine and coarse location.
        location.findViewById(R.id.switchLocationDetect).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(location).getLastRequestedPermission();
        assertArrayEquals(LOCATION_PERMISSIONS, asked.requestedPermissions);
        // The permission is granted at the application as well as reported to the activity, so
        // later checks by the app also pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_PERMISSIONS);
        // The last known GPS fix lies in Köln, which GeocoderAnswer names with country code "DE".
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50.94, 6.96));
        location.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        TextView city = location.findViewById(R.id.textCityName);
        assertTrue(AppHost.waitUntil(() -> "Köln".contentEquals(city.getText()), 5000));
        location.findViewById(R.id.right_btn).performClick();
        assertEquals(SettingsLocation.SELECTED_TYPE_AUTOMATISH, SettingsLocation.getInstance(location).getSelectType());
        // Detection keeps the 25 km radius from setUp and uses the fix's coordinates.
        assertEquals("&filter.geo_lat=50.94&filter.geo_lon=6.96&filter.geo_dist=25",
                SettingsLocation.getInstance(location).getLocationFilter());
    }

    @Test
    public void aLocationAbroadFallsBackToTheDefaultCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_PERMISSIONS);
        GeocoderAnswer.address = address("Amsterdam", "NL");
        Activity location = openLocationFromHome();
        // München is chosen first to show that the fallback goes to Berlin, not to the last picked
        // city.
        row(location.findViewById(R.id.recyclerViewPopular), "München").performClick();
        location.findViewById(R.id.switchLocationDetect).performClick();
        // The fix can only be simulated once the activity has registered a location listener.
        assertTrue(AppHost.waitUntil(() -> !shadowOf(locationManager()).getLocationUpdateListeners().isEmpty(), 5000));
        shadowOf(locationManager()).simulateLocation(fix(52.37, 4.90));

        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertEquals("Dein Standort konnte nicht automatisch ermittelt werden.", message(ShadowDialog.getLatestDialog()));
        // An "NL" address is not accepted: the city falls back to Berlin and the switch turns off.
        assertEquals("Berlin", ((TextView) location.findViewById(R.id.textCityName)).getText().toString());
        assertFalse(((android.widget.CompoundButton) location.findViewById(R.id.switchLocationDetect)).isChecked());
        location.findViewById(R.id.right_btn).performClick();
        assertEquals("&filter.geo_lat=52.51&filter.geo_lon=13.38&filter.geo_dist=25",
                SettingsLocation.getInstance(location).getLocationFilter());
    }

    @Test
    public void aDeniedPermissionIsAskedAgainThenLeadsToTheAppSettings() {
        Activity location = openLocationFromHome();
        location.findViewById(R.id.switchLocationDetect).performClick();
        // The first request asks for fine and coarse; after that is denied, a second asks for fine
        // only; after both denials a dialog offers the app settings.
        for (String[] expected : new String[][]{LOCATION_PERMISSIONS, {Manifest.permission.ACCESS_FINE_LOCATION}}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(location).getLastRequestedPermission();
            assertArrayEquals(expected, asked.requestedPermissions);
            // One denied result per requested permission.
            int[] denied = new int[expected.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            location.onRequestPermissionsResult(asked.requestCode, expected, denied);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Erlaube den Zugriff auf deinen Standort, um Angebote aus deiner Nähe zu sehen.", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_PERMISSIONS);
        // With permission granted but GPS off, the switch leads to a dialog offering the location
        // settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity location = openLocationFromHome();
        location.findViewById(R.id.switchLocationDetect).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
    }

    private static Activity openLocationFromHome() {
        AppHost.launchReturningUser().findViewById(R.id.location_name).performClick();
        return openedLocation();
    }

    /** The location screen the app starts next, once its popular cities are shown. */
    private static Activity openedLocation() {
        Activity location = AppHost.next(5000);
        assertTrue(location instanceof LocationActivity);
        RecyclerView popular = location.findViewById(R.id.recyclerViewPopular);
        // The seed has four popular cities, so a count of 4 means the list has loaded.
        assertTrue(AppHost.waitUntil(() -> popular.getAdapter().getItemCount() == 4, 5000));
        return location;
    }

    /** The list's row that shows the text, or null. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // A TextView matches only when its whole text equals the given text.
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The newest request the app logged whose path starts so, or "". */
    private static String requested(String start) {
        String url = "";
        // Later matching log lines replace earlier ones, so the newest wins; with none the result
        // is "", on which contains() simply fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetryManager")) {
            if (item.msg.startsWith(start)) {
                url = item.msg;
            }
        }
        return url;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static Address address(String city, String country) {
        // The locale only builds the Address; the tests vary locality and country code.
        Address address = new Address(Locale.GERMANY);
        address.setLocality(city);
        address.setCountryCode(country);
        return address;
    }

    private static String message(Dialog dialog) {
        // AlertDialog shows its message in the view with id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
