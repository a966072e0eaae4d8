/*
 * Launches the app against a stub server, scrolls the home list 120 px at a time until a row of
 * flyer cards comes wholly into view, and sorts that row's cards into wholly visible and cut off.
 * After six seconds it reads the server's clickstream and requires that the flyer impressions
 * recorded for the home screen are exactly the wholly visible cards. The row search walks the view
 * tree depth first, and both the search and the sorting judge visibility by comparing a view's
 * global visible rectangle with its full size.
 */
package nl.brabetor.apps.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nl.brabetor.app.R;
import nl.brabetor.apps.adapter.rv.FlierViewHolder;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Flyer impressions on the home screen: cards mostly in view for the tracker's time are batched and
 * reach the server's clickstream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ImpressionTrackerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; tearDown stops it and clears the API setting.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void scrollingHomePastFlyerCardsRecordsTheCardsSeen() {
        Activity main = AppHost.launchReturningUser();
        // Gives the home feed time to load before scrolling.
        AppHost.idle(2000);
        RecyclerView home = main.findViewById(R.id.recycler_view);

        // scroll down until a row of flyer cards is wholly on screen
        RecyclerView row = null;
        // At most 20 steps of 120 px, 2400 px in all.
        for (int step = 0; step < 20 && row == null; step++) {
            home.scrollBy(0, 120);
            AppHost.idle(300);
            row = flyerRowInView(home);
        }
        assertNotNull("no flyer row came into view", row);
        // TreeSets make the final comparison independent of order; ids are kept as strings to
        // match the clickstream's "id" values.
        Set<String> seen = new TreeSet<>(), cut = new TreeSet<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View card = row.getChildAt(i);
            // The card's flyer id comes from the item last bound to its holder.
            String id = String.valueOf(((FlierViewHolder) row.getChildViewHolder(card)).getLastBoundItem().id);
            (wholly(card) ? seen : cut).add(id);
        }
        // At least one card must be wholly visible, or the test would prove nothing.
        assertFalse(seen.isEmpty());

        // 700 ms in view, then the 4 s batch
        AppHost.idle(6000);

        Set<String> recorded = new TreeSet<>();
        for (JsonElement element : clickstream()) {
            JsonObject event = element.getAsJsonObject();
            // Only impression calls from the home screen count; other events are skipped.
            if ("impression".equals(event.get("event").getAsString()) && "home".equals(event.get("screen").getAsString())) {
                for (JsonElement impression : event.getAsJsonArray("body")) {
                    // Every impression in such a call must be a flyer.
                    assertEquals("flyer", impression.getAsJsonObject().get("type").getAsString());
                    recorded.add(impression.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        // the cards wholly in view, not the one cut off at the edge
        assertEquals(seen, recorded);
        // A cut-off card must exist, so the equality above shows that partly visible cards are
        // left out.
        assertFalse(cut.isEmpty());
    }

    private static RecyclerView flyerRowInView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only RecyclerViews with laid-out children are checked.
            if (child instanceof RecyclerView && ((RecyclerView) child).getChildCount() > 0) {
                RecyclerView rv = (RecyclerView) child;
                // Only the first card decides: it must be a flyer card and wholly on screen.
                if (rv.getChildViewHolder(rv.getChildAt(0)) instanceof FlierViewHolder && wholly(rv.getChildAt(0))) {
                    return rv;
                }
            }
            // Every ViewGroup is searched further, including RecyclerViews that didn't match; the
            // first match found depth first is returned.
            if (child instanceof ViewGroup) {
                RecyclerView found = flyerRowInView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean wholly(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view shows; a rectangle of full
        // width and height means no part is clipped.
        return view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }

    private Iterable<JsonElement> clickstream() {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "clickstream").openStream(), StandardCharsets.UTF_8)) {
            // The whole clickstream is read at once and its "items" array returned.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("items");
        } catch (Exception e) {
            // Any failure, including unreadable JSON, fails the test.
            throw new AssertionError(e);
        }
    }
}
