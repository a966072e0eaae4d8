/*
 * Robolectric tests of the search screen opened from home's search box, with a fresh stub server
 * for each test. openSearch launches the main screen, stores the box in a field and focuses it.
 * type sets the box's text and idles, so the server's results land before the assertions read the
 * fragment's adapters and count views. Results are compared as sets of names, so their order is
 * not checked.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Search from home's search box against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private StubServer server;
    private Activity main;
    /**
     * Set by openSearch and written by type, so openSearch must run first in each test.
     */
    private EditText box;

    @Before
    public void setUp() throws Exception {
        // The main screen is not launched here but in openSearch.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void popularSearchesThenOffersFlyersAndTopicsForAQuery() {
        SearchFragment search = openSearch();
        RecyclerView list = search.recyclerView;
        // an empty box: the server's 8 popular searches under their header
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(App.translations().POPULAR_SEARCHES, rowText(list, 0));

        type("kaffee");
        // Each tab's count sits in its own view: 3 offers, 2 flyers and 1 topic match kaffee, and
        // these numbers agree with the sets listed on each tab.
        assertEquals(names("Kaffee Crema 1 kg", "Bio-Kaffee gemahlen 500 g", "Kaffeevollautomat"), names(search.resultAdapter.getData()));
        assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(text(search, R.id.offers_cnt), text(search, R.id.fliers_cnt), text(search, R.id.topics_cnt)));
        LinearLayout chips = search.getView().findViewById(R.id.header_container);
        // The first chip shows the matching topic with a # prefix.
        assertEquals("# Kaffee", ((TextView) chips.getChildAt(0).findViewById(R.id.title_view)).getText().toString());

        // btn_second and btn_third switch the shared resultAdapter to flyers and then to topics.
        search.getView().findViewById(R.id.btn_second).performClick();
        assertEquals(names("Wochenangebote", "Bio-Frische der Woche"), names(search.resultAdapter.getData()));
        search.getView().findViewById(R.id.btn_third).performClick();
        assertEquals(names("Kaffee"), names(search.resultAdapter.getData()));

        // the keyboard's search action keeps the term; an emptied box lists it under the recent searches
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        type("");
        // 9 popular rows, plus the recent-searches header, plus the one saved term give 11.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(App.translations().RECENT_SEARCHES, rowText(list, 9));
        assertEquals("kaffee", rowText(list, 10));

        // back closes the search and keeps the text
        type("kaffee");
        // Back closes the SearchFragment; the box belongs to home, so its text survives.
        main.onBackPressed();
        AppHost.idle(500);
        assertNull(AppHost.fragment(main, SearchFragment.class));
        assertEquals("kaffee", box.getText().toString());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        SearchFragment search = openSearch();
        type("er");
        List<ItemTypeV2> shown = search.resultAdapter.getData();
        // The total comes from the offers count view, so it includes pages not yet loaded.
        int total = Integer.parseInt(text(search, R.id.offers_cnt));
        // the first page, of more
        assertEquals(10, shown.size());
        assertTrue(total > 10);

        // Scrolling to the last loaded row asks for the next page. The wait's result is not
        // asserted, so a load that stops short shows up in the id count below.
        search.recyclerView.scrollToPosition(shown.size() - 1);
        AppHost.waitUntil(() -> shown.size() >= total, 5000);
        // Collecting ids in a set counts a repeated row once, so the size equals total only if
        // that many distinct offers were loaded.
        Set<Integer> ids = new HashSet<>();
        for (ItemTypeV2 item : shown) ids.add(item.id);
        assertEquals(total, ids.size());
    }

    /** From the start: focusing home's search box opens the search. */
    private SearchFragment openSearch() {
        main = AppHost.launchReturningUser();
        // The box is home's own input, reached through its searchController.
        box = AppHost.fragment(main, HomeFragmentNew.class).searchController.inputBox;
        // Focusing the box opens SearchFragment; the idle gives it time to attach before it is
        // looked up.
        box.requestFocus();
        AppHost.idle(1000);
        return AppHost.fragment(main, SearchFragment.class);
    }

    private void type(String text) {
        box.setText(text);
        // Gives the search time to query and fill its lists before the caller reads them.
        AppHost.idle(1000);
    }

    private static String rowText(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        list.scrollToPosition(position);
        AppHost.idle(200);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static String text(SearchFragment search, int id) {
        return ((TextView) search.getView().findViewById(id)).getText().toString();
    }

    private static Set<String> names(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /**
     * Turns the names into a set, so order and duplicates are ignored when comparing.
     */
    private static Set<String> names(List<ItemTypeV2> items) {
        Set<String> names = new HashSet<>();
        for (ItemTypeV2 item : items) names.add(item.name);
        return names;
    }
}
