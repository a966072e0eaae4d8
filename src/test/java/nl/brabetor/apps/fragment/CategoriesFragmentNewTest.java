/*
 * Tests category browsing against a StubServer. One path goes from More's "Kategorien" row to the
 * category list and into one category's flyers and offers tabs. The other opens a category by id
 * through a view_category intent. setUp saves Berlin as the location because the settings
 * singletons keep their state between tests. The names and counts asserted are those the stub
 * server returns.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.adapter.rv.AllCategoriesAdapterNew;
import nl.brabetor.host.AppHost;
import stubserver.StubServer;

/** Browsing categories and a category's flyers and offers, from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentNewTest {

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
    public void moreOpensTheCategoriesAndACategorysFlyersAndOffers() {
        Activity main = AppHost.launchReturningUser();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        AppHost.idle(500);
        click(main.findViewById(R.id.more_rv), "Kategorien");

        RecyclerView list = AppHost.fragment(main, CategoriesFragmentNew.class).getView().findViewById(R.id.rvCategories);
        AllCategoriesAdapterNew categories = (AllCategoriesAdapterNew) list.getAdapter();
        // The adapter is filled asynchronously; 6 items are one leading item plus five categories,
        // which is why the loop below starts at 1.
        assertTrue(AppHost.waitUntil(() -> categories.getItemCount() == 6, 5000));
        List<String> names = new ArrayList<>();
        for (int i = 1; i < categories.getItemCount(); i++) {
            names.add(categories.getItem(i).name);
        }
        assertEquals(Arrays.asList("Lebensmittel", "Drogerie", "Elektronik", "Baumarkt & Garten", "Mode"), names);
        // Position 1 is the first category, "Lebensmittel".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_header_container).performClick();
        AppHost.idle(300);

        View category = AppHost.fragment(main, CategoryItemFragment.class).getView();
        assertEquals("Lebensmittel", text(category, R.id.bar_title));
        // Waiting for the offer count first makes sure the counts have loaded before the
        // flyer-side values are read without waiting.
        assertTrue(AppHost.waitUntil(() -> "Angebote (9)".equals(text(category, R.id.btn_second)), 5000));
        assertEquals("Prospekte (3)", text(category, R.id.btn_first));
        // count_txt is shared by both tabs: it shows the flyer count now and the offer count after
        // the switch below.
        assertEquals("3 Prospekte", text(category, R.id.count_txt));
        assertEquals("Grillsaison", text(category, R.id.cardFlyerTitle));

        category.findViewById(R.id.btn_second).performClick();
        assertTrue(AppHost.waitUntil(() -> "9 Angebote".equals(text(category, R.id.count_txt)), 5000));
        assertEquals("Helles 20 x 0,5 l", text(category, R.id.name));
    }

    @Test
    public void viewCategoryRouteTitlesByIdAndAnEmptyTabCountsZero() {
        Activity main = AppHost.launchReturningUser();
        // The intent names the category only by data_id 5, so the title "Mode" has to be found
        // from that id.
        main.startActivity(new Intent(main, MainActivityNew.class).putExtra("view_mode", "view_category").putExtra("data_id", 5));
        Activity routed = AppHost.next(5000);
        AppHost.idle(500);

        View category = AppHost.fragment(routed, CategoryItemFragment.class).getView();
        assertTrue(AppHost.waitUntil(() -> "Mode".equals(text(category, R.id.bar_title)), 5000));
        // A category with no flyers or offers still shows both tabs, each with a count of 0.
        assertTrue(AppHost.waitUntil(() -> "Prospekte (0)".equals(text(category, R.id.btn_first)), 5000));
        assertEquals("Angebote (0)", text(category, R.id.btn_second));
    }

    /** Clicks the list's row that shows the text. */
    private static void click(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, and the first hit is
        // used; found.get(0) throws if no row shows the text.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findContainingItemView walks up from the matched text to its row, and the row is what
        // gets clicked.
        list.findContainingItemView(found.get(0)).performClick();
        AppHost.idle(300);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view gives null, so a "text".equals(...) check inside waitUntil stays false
        // instead of throwing.
        return view == null ? null : view.getText().toString();
    }
}
