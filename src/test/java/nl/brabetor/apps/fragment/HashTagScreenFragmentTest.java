/*
 * Checks the topic screen against the default stub server, which each test starts in setUp along
 * with the app launched as a returning user, and stops in tearDown. One test opens a topic from
 * its home card, checks the offers in the server's order, then reorders them through the sort
 * sheet. The other reaches a topic by intent and checks the empty state. shown() waits for the
 * screen to settle, names() reads the adapter's item names, and the package-level pick() and
 * texts() are shared with NewItemsTabFragmentTest.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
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

/** A topic page with its sorted offers, and one whose topic has no offers near the user. */
@RunWith(RobolectricTestRunner.class)
public class HashTagScreenFragmentTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        main = AppHost.launchReturningUser();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void topicCardOpensItsOffersAndTheSortSheetReordersThem() {
        // Seed: topic 201 "Kaffee" has offers 1001, 1009 and 1020 around Berlin.
        Cards.onHome(main, item -> item instanceof TypeKeyword && item.id == 201).performClick();
        HashTagScreenFragment topic = shown();
        RecyclerView grid = topic.requireView().findViewById(R.id.recycler_view);
        // The adapter is assigned only after the offers have loaded, so it is waited for before it
        // is read.
        assertTrue(AppHost.waitUntil(() -> topic.adapter != null, 5000));
        assertTrue(texts(grid).contains("Angebote zu #Kaffee"));
        // This is the default order, before any sort is picked.
        assertEquals(Arrays.asList("Kaffeevollautomat", "Kaffee Crema 1 kg", "Bio-Kaffee gemahlen 500 g"), names(topic));

        grid.findViewById(R.id.option_sort).performClick();
        // Gives the sort sheet time to open before it is looked up.
        AppHost.idle(1500);
        RecyclerView options = AppHost.fragment(main, SortingBottomFragment.class).requireView().findViewById(R.id.rv);
        // A topic's sheet offers four strategies; the New tab's sheet has five.
        assertEquals(Arrays.asList("Neueste", "Bald abgelaufen", "Beliebt", "A bis Z"), texts(options));
        pick(options, "A bis Z");
        // Waits for the reload, then checks the full alphabetical order and that the sort button
        // now shows the chosen label.
        assertTrue(AppHost.waitUntil(() -> names(topic).get(0).startsWith("Bio"), 5000));
        assertEquals(Arrays.asList("Bio-Kaffee gemahlen 500 g", "Kaffee Crema 1 kg", "Kaffeevollautomat"), names(topic));
        assertEquals("A bis Z", ((TextView) grid.findViewById(R.id.option_sort)).getText().toString());
    }

    @Test
    public void topicWithoutOffersShowsTheHintRelatedTopicsAndOffers() {
        // Seed: topic 207 "Zahnpasta" has its only offer in Munich, out of reach of Berlin.
        main.startActivity(ActivityModes.getIntent("view_topic", 207));
        // startActivity() in Robolectric only records the intent. getNextStartedActivity() takes
        // it off that record, and callActivityOnNewIntent() hands it to the running main activity,
        // as a deep link to topic 207 would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HashTagScreenFragment topic = shown();
        RecyclerView grid = topic.requireView().findViewById(R.id.recycler_view);
        // The header counts zero offers for the topic.
        assertTrue(AppHost.waitUntil(() -> texts(grid).contains("0 Angebote für Zahnpasta"), 5000));
        // Waits both for a related topic card in the grid and for the adapter to be filled,
        // because they arrive separately.
        assertTrue(AppHost.waitUntil(() -> Cards.find(grid, item -> item instanceof TypeKeyword) != null && !topic.adapter.getItems().isEmpty(), 5000));
        assertTrue(texts(grid).contains("Folge Zahnpasta, um keine Angebote zu verpassen."));
        // Every suggested item is an offer; the related topics are shown in the grid but are not
        // adapter items.
        assertTrue(topic.adapter.getItems().stream().allMatch(item -> item instanceof TypeOffer));
    }

    /**
     * Waits up to 5 s for the fragment to be attached, idles 1.5 s so its view and list are set
     * up, then looks it up again to return it.
     */
    private HashTagScreenFragment shown() {
        assertTrue(AppHost.waitUntil(() -> AppHost.fragment(main, HashTagScreenFragment.class) != null, 5000));
        AppHost.idle(1500);
        return AppHost.fragment(main, HashTagScreenFragment.class);
    }

    /**
     * Item names in adapter order, which is the order shown in the grid.
     */
    private static List<String> names(ItemGridFragment grid) {
        return grid.adapter.getItems().stream().map(item -> item.name).collect(Collectors.toList());
    }

    /**
     * Clicks every laid-out option whose sort_name text matches; contentEquals compares the
     * CharSequence directly. Only children currently attached are searched, and a missing name
     * clicks nothing, so the caller's later wait is what fails. It idles 1.5 s afterwards so the
     * reload can start.
     */
    static void pick(RecyclerView options, String name) {
        for (int i = 0; i < options.getChildCount(); i++) {
            if (name.contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.sort_name)).getText())) {
                options.getChildAt(i).performClick();
            }
        }
        AppHost.idle(1500);
    }

    /**
     * Collects, depth-first in child order, the text of every TextView that is shown and
     * non-empty. isShown() is false when the view or any ancestor is not visible, so hidden labels
     * and empty ones are left out.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
