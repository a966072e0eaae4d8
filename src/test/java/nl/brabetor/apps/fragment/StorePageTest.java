/*
 * Robolectric tests of a store's page, each with a fresh stub server. Expected values are read
 * from the server through Screens.call rather than fixed, so the first test derives its tab labels
 * and row counts from the store's online flyers and offer total. rows turns each row's view type
 * into its layout resource name. open taps an info row, checks which activity the row's intent
 * names, and starts that activity through AppHost so its screen can be inspected.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LocationsActivity;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.activityV2.WebViewActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.host.AppHost;
import nl.brabetor.host.Cards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A store's page from the app's start against the replacement server: its two tabs and its info rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        AppHost.stopServer(server);
    }

    @Test
    public void aStoreCardOnHomeOpensTheStorePageWithItsFlyersAndOffers() {
        Activity main = AppHost.launchReturningUser();
        // Takes the first home card whose item is a TypeStoreSimple and keeps its shown name to
        // compare with the page.
        View card = Cards.onHome(main, item -> item instanceof TypeStoreSimple);
        String name = ((TextView) card.findViewById(R.id.feed_store_name)).getText().toString();
        card.performClick();
        AppHost.idle(3000);

        StoreViewFragment page = AppHost.fragment(main, StoreViewFragment.class);
        // The store id comes from the page's arguments, so the test holds for whichever store the
        // card showed.
        int id = page.getArguments().getInt(Tag.STORE_ID);
        int flyers = Screens.call(server, "GET", "stores/" + id).getAsJsonArray("online_flyers").size();
        // Only the total field is read, so one item per response is enough.
        int offers = Screens.call(server, "GET", "stores/" + id + "/offers?limit=1").get("total").getAsInt();
        View view = page.getView();
        assertEquals(name, Screens.texts(view, R.id.store_name).get(0));
        assertEquals("Prospekte (" + flyers + ")", Screens.texts(view, R.id.btn_first).get(0));
        assertEquals("Angebote (" + offers + ")", Screens.texts(view, R.id.btn_second).get(0));
        // The expected flyers tab is one discover_flyer row per online flyer, then three
        // horizontal lists and the store info row; for example, two flyers give six rows.
        List<String> rows = new ArrayList<>(Collections.nCopies(flyers, "discover_flyer"));
        rows.addAll(Arrays.asList("discover_horizontal_list", "discover_horizontal_list", "discover_horizontal_list", "store_info_list_item"));
        assertEquals(rows, rows(view));

        // The offers tab is expected to show a sort header and then one default_offer_item per
        // offer, with every offer loaded at once.
        view.findViewById(R.id.btn_second).performClick();
        AppHost.idle(2000);
        List<String> offerRows = new ArrayList<>(Collections.singletonList("item_header_sort"));
        offerRows.addAll(Collections.nCopies(offers, "default_offer_item"));
        assertEquals(offerRows, rows(view));
        assertEquals(offers + " Angebote", Screens.texts(view, R.id.count_txt).get(0));
    }

    @Test
    public void theInfoRowsOpenLocationsWebsiteAndAboutText() {
        // Routes straight to store 2's page and scrolls to its last row, where the info rows are,
        // so their views exist.
        Activity main = Screens.route(AppHost.launchReturningUser(), ActivityModes.VIEW_STORE, 2);
        RecyclerView rows = AppHost.fragment(main, StoreViewFragment.class).getView().findViewById(R.id.rv);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppHost.idle(300);
        JsonObject store = Screens.call(server, "GET", "stores/2");

        Activity locations = open(rows, R.id.locations_title, LocationsActivity.class);
        // The header counts the store's two locations.
        assertEquals("Grünkorb Bio: 2 in deiner Nähe", Screens.texts(locations.getWindow().getDecorView(), R.id.store_locations_header).get(0));
        assertEquals(Arrays.asList("Grünkorb Bio Prenzlauer Berg", "Grünkorb Bio Neukölln") /* nearest first */,
                Screens.texts(locations.getWindow().getDecorView(), R.id.store_location_name));

        Activity site = open(rows, R.id.website_title, WebSiteActivity.class);
        // The website row passes the URL as given, and the screen shows it without its scheme.
        assertEquals("http://gruenkorb.example", site.getIntent().getStringExtra("URL"));
        assertEquals("gruenkorb.example", ((TextView) site.findViewById(R.id.urlText)).getText().toString());
        // The title links back to the store's own page through a VIEW_STORE intent carrying store
        // id 2.
        site.findViewById(R.id.textViewTitle).performClick();
        Intent title = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityModes.VIEW_STORE, title.getStringExtra(ActivityModes.TAG));
        assertEquals(2, title.getIntExtra(ActivityModes.DATA_ID, 0));

        Activity about = open(rows, R.id.about_title, WebViewActivity.class);
        // The about screen shows the content field that stores/2 returns, and its goto_web button
        // opens the website screen with the same URL.
        assertEquals(store.get("content").getAsString(), ((TextView) about.findViewById(R.id.webContent)).getText().toString());
        about.findViewById(R.id.goto_web).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://gruenkorb.example", web.getStringExtra("URL"));

        // A WebSiteActivity started with an empty URL finishes itself at once.
        assertTrue(AppHost.start(new Intent(main, WebSiteActivity.class).putExtra("URL", "")).isFinishing());
    }

    private static List<String> rows(View page) {
        RecyclerView rv = page.findViewById(R.id.rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // View types are layout ids, so their resource entry names identify each row's kind.
            rows.add(rv.getResources().getResourceEntryName(rv.getAdapter().getItemViewType(i)));
        }
        return rows;
    }

    /** Taps an info row and starts the screen it asks for. */
    private static Activity open(RecyclerView rows, int titleId, Class<? extends Activity> screen) {
        ((View) Screens.view(rows, titleId).getParent()).performClick();
        // Robolectric only records the started intent, so its target is checked and then the
        // activity is started here to inspect its screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = AppHost.start(intent);
        AppHost.idle(1500);
        return activity;
    }
}
