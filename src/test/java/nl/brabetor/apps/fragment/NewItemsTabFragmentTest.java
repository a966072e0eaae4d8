/*
 * Checks the New tab against the default stub server, which setUp starts; the app is launched
 * inside the test. The test waits for flyers, switches to offers and back, and records the default
 * order of names. It then picks "A bis Z" in the sort sheet and expects the same names in German
 * collation order. The sheet's labels are read and the option picked through texts() and pick()
 * from HashTagScreenFragmentTest.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.view.MainTabLayout;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The New tab's newest flyers and offers, and the sort sheet reloading the grid in the chosen order. */
@RunWith(RobolectricTestRunner.class)
public class NewItemsTabFragmentTest {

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
    public void newTabSwitchesBetweenFlyersAndOffersAndSortsByTheChosenStrategy() {
        Activity main = AppHost.launchReturningUser();
        ((MainTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        // Lets the tab's fragment attach after the click on its tab view.
        AppHost.idle(1000);
        NewItemsTabFragment tab = AppHost.fragment(main, NewItemsTabFragment.class);
        // The tab opens on flyers, and every item must be one.
        assertTrue(AppHost.waitUntil(() -> tab.adapter != null && !tab.adapter.getItems().isEmpty(), 5000));
        assertTrue(tab.adapter.getItems().stream().allMatch(item -> item instanceof TypeFlier));
        View view = tab.requireView();

        // btn_second swaps the grid to offers. The wait covers the reload, since the old flyer
        // items are still there right after the click.
        view.findViewById(R.id.btn_second).performClick();
        assertTrue(AppHost.waitUntil(() -> tab.adapter != null && !tab.adapter.getItems().isEmpty()
                && tab.adapter.getItems().stream().allMatch(item -> item instanceof TypeOffer), 5000));
        view.findViewById(R.id.btn_first).performClick();
        assertTrue(AppHost.waitUntil(() -> tab.adapter != null && !tab.adapter.getItems().isEmpty()
                && tab.adapter.getItems().stream().allMatch(item -> item instanceof TypeFlier), 5000));
        // The default order after returning to flyers is the baseline for the sort check.
        List<String> newest = names(tab);

        RecyclerView grid = view.findViewById(R.id.recycler_view);
        grid.findViewById(R.id.option_sort).performClick();
        AppHost.idle(1500);
        RecyclerView options = AppHost.fragment(main, SortingBottomFragment.class).requireView().findViewById(R.id.rv);
        // The New tab's sheet has one more option, "Im Rampenlicht", than a topic's.
        assertEquals(Arrays.asList("Neueste", "Bald abgelaufen", "Beliebt", "Im Rampenlicht", "A bis Z"), HashTagScreenFragmentTest.texts(options));
        HashTagScreenFragmentTest.pick(options, "A bis Z");
        // The wait ends when the order changes, so it relies on the default order not already
        // being alphabetical.
        assertTrue(AppHost.waitUntil(() -> tab.adapter != null && !tab.adapter.getItems().isEmpty() && !names(tab).equals(newest), 5000));
        List<String> alpha = new ArrayList<>(newest);
        // The collator compares by German rules rather than by char code. With plain String order
        // "apfel" would follow "Zucker", because 'a' is 97 and 'Z' is 90; the collator puts
        // "apfel" first.
        alpha.sort(Collator.getInstance(Locale.GERMAN));
        assertEquals(alpha, names(tab));
        assertEquals("A bis Z", ((TextView) grid.findViewById(R.id.option_sort)).getText().toString());
    }

    /**
     * Item names in adapter order, the same helper as in HashTagScreenFragmentTest.
     */
    private static List<String> names(ItemGridFragment grid) {
        return grid.adapter.getItems().stream().map(item -> item.name).collect(Collectors.toList());
    }
}
