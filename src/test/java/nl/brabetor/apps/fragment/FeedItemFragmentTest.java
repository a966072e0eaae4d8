/*
 * Runs the app against a stub server whose seed gets 20 extra flyers, cloned from the seed's first
 * flyer, so the newest row is longer than one page. setUp copies the images, enlarges the seed in
 * a temporary folder, starts the server on that copy, points the app at it through a system
 * property and launches the app as a returning user. Each test finds a home row by alias through
 * row(), which also scrolls that row into view. topOfHomeTab() then reads whatever screen the home
 * tab shows. Two tests scroll past item 20 and wait for the second page; the third checks that a
 * favourite reaches the server.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.apps.adapter.rv.DiscoverV2Adapter;
import nl.brabetor.apps.viewpager.HostFragment;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Paging of the "newest" flyers ("show all" and the home row), against the server's seed plus 20 older
 * flyers of a Berlin store, so that the row is longer than one page of 20.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FeedItemFragmentTest {

    /**
     * The 20 matches the flyers added in setUp. The total is larger than one page of 20, so the
     * count must grow from 20 to 26 once the next page has loaded.
     */
    private static final int NEWEST_IN_BERLIN = 6 + 20;

    /**
     * Gives each test a fresh directory to write the enlarged seed into, so the files under
     * stubs/server/data are only read, never changed.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("data");
        File img = new File(data, "img");
        img.mkdir();
        // listFiles() returns null if the image directory is missing, and the loop then throws
        // before the server starts.
        for (File png : new File("stubs/server/data/img").listFiles()) {
            Files.copy(png.toPath(), new File(img, png.getName()).toPath());
        }
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray flyers = seed.getAsJsonArray("flyers");
        // The first seed flyer is the template. deepCopy() is needed so that setting id, name and
        // start_days changes only the clone and leaves the template and the other clones alone.
        JsonObject model = flyers.get(0).getAsJsonObject();
        for (int i = 1; i <= 20; i++) {
            JsonObject flyer = model.deepCopy();
            // For i = 1 the clone gets id 901, name "Prospekt 1" and start_days -11. For i = 20 it
            // gets id 920, "Prospekt 20" and -30, so "Prospekt 20" is the oldest and is expected
            // at the very end of the row.
            flyer.addProperty("id", 900 + i);
            flyer.addProperty("name", "Prospekt " + i);
            flyer.addProperty("start_days", -10 - i); // older than the seed's, in this order
            flyers.add(flyer);
        }
        // The enlarged seed is written into the temporary data folder, which is the folder the
        // server is started on.
        Files.write(new File(data, "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));

        // The URL is read back from the started server, so the property must be set after start()
        // and before the app is launched, or the app would call another address.
        server = StubServer.start(0, data);
        System.setProperty("brabetor.api.url", server.baseUrl());
        main = AppHost.launchReturningUser();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void showAllOpensTheFullGridAndLoadsItsNextPage() {
        RecyclerView home = topOfHomeTab().getView().findViewById(R.id.recycler_view);
        int row = row(home, "newest");
        home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.feed_header_container).performClick();
        // Tapping the row header must push the full grid onto the home tab's stack within 3 s.
        assertTrue(AppHost.waitUntil(() -> topOfHomeTab() instanceof FeedItemFragment, 3000));

        Fragment grid = topOfHomeTab();
        RecyclerView list = grid.getView().findViewById(R.id.recycler_view);
        // The grid first holds exactly one page of 20.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 10000));
        assertEquals("Neue Prospekte", ((TextView) grid.getView().findViewById(R.id.bar_title)).getText().toString());

        // Position 19 is the last loaded item. The extra one-pixel scroll moves the list at its
        // end, after which the count has to reach 26.
        list.scrollToPosition(19);
        list.scrollBy(0, 1);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == NEWEST_IN_BERLIN, 10000));
    }

    @Test
    public void homeRowLoadsItsNextPageWhenScrolledToItsEnd() {
        RecyclerView home = topOfHomeTab().getView().findViewById(R.id.recycler_view);
        int row = row(home, "newest");
        // The adapter's FeedObject carries both the first page and the server's total, and the two
        // differ: 20 against 26.
        FeedObject feed = ((DiscoverV2Adapter) home.getAdapter()).getItem(row);
        assertEquals(20, feed.getElements().size());
        assertEquals(NEWEST_IN_BERLIN, feed.getTotal());

        // The row's nested list scrolls horizontally, hence the one-pixel scroll on x.
        RecyclerView nested = home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv);
        nested.scrollToPosition(19);
        nested.scrollBy(1, 0);
        // The wait is on the same FeedObject read above, so the next page must be appended to that
        // object rather than to a new one.
        assertTrue(AppHost.waitUntil(() -> feed.getElements().size() == NEWEST_IN_BERLIN, 10000));
        // Scrolling to position 25 and idling lets that card be bound. Its title "Prospekt 20"
        // shows that the appended page keeps the server's order.
        nested.scrollToPosition(NEWEST_IN_BERLIN - 1);
        AppHost.idle(300);
        assertEquals("Prospekt 20", ((TextView) nested.findViewHolderForAdapterPosition(NEWEST_IN_BERLIN - 1)
                .itemView.findViewById(R.id.cardFlyerTitle)).getText().toString());
    }

    @Test
    public void aStoreIsFavouritedFromTheShowAllGrid() {
        // Logs in first, because the bookmark is checked under users/current on the server.
        Screens.logIn();
        RecyclerView home = topOfHomeTab().getView().findViewById(R.id.recycler_view);
        int row = row(home, "popular_stores");
        home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.feed_header_container).performClick();
        assertTrue(AppHost.waitUntil(() -> topOfHomeTab() instanceof FeedItemFragment, 3000));
        View grid = topOfHomeTab().getView();
        // Waits until the grid has laid out at least one favourite button before tapping it.
        assertTrue(AppHost.waitUntil(() -> !Screens.views(grid, R.id.feed_store_fav).isEmpty(), 10000));

        Screens.view(grid, R.id.feed_store_fav).performClick();
        // Exactly one store bookmark must have reached the server.
        assertTrue(AppHost.waitUntil(() -> Screens.items(server, "users/current/bookmarks/stores").size() == 1, 5000));
    }

    /**
     * Returns the first adapter position whose alias equals the given one, or fails with an
     * AssertionError naming the alias. It first waits up to 10 s until row 0 has a null alias,
     * which the tests take as the stories row. It then scrolls to the match and idles 300 ms, so
     * that findViewHolderForAdapterPosition() on that position is not null for the caller.
     */
    private int row(RecyclerView home, String alias) {
        DiscoverV2Adapter rows = (DiscoverV2Adapter) home.getAdapter();
        // the stories row comes last, at the top
        assertTrue(AppHost.waitUntil(() -> rows.getItemCount() > 0 && rows.getItem(0).alias == null, 10000));
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (alias.equals(rows.getItem(i).alias)) {
                home.scrollToPosition(i);
                AppHost.idle(300);
                return i;
            }
        }
        throw new AssertionError("no " + alias + " row");
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so position 0
     * is the home tab's host fragment. getTopFragment() is what these tests read as the screen the
     * tab currently shows.
     */
    private Fragment topOfHomeTab() {
        return ((HostFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":0")).getTopFragment();
    }
}
