/*
 * Drives the main screen and its home tab, with the default stub server and the app launched as a
 * returning user before each test. Expected home content is fetched straight from the server with
 * the app's current location filter and compared row by row. Adapter position 0 is the stories row
 * and feed i sits at i + 1. Lookups go through tabFragment(), which reads a tab's top screen, and
 * row(title), which waits until a row with that title is laid out. The firstElement() overloads
 * take the first child of a row's nested list. The tall 4000dp screen is there so that every row
 * can be laid out at once.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.activityV2.LocationActivity;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.apps.adapter.rv.DiscoverV2Adapter;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.viewpager.HostFragment;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The main screen and its home feed, reached from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomeFragmentNewTest {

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
    public void mainScreenShowsItsFiveTabsAndTheServersHomeFeed() throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        // Titles are read from each tab's custom view, in tab order.
        assertEquals(Arrays.asList("Start", "Neu", "Favoriten", "Meine Liste", "Mehr"), titles);
        assertEquals(HomeFragmentNew.class, tabFragment(0).getClass());

        assertHomeShowsServersFeed();
        // a guest has no favourite stores: the row keeps its placeholder card
        assertTrue(rows().getItem(1).getElements().get(0) instanceof TypeFakeEmptyFav);
    }

    @Test
    public void tabsOpenTheirFragmentsAndReselectingPopsTheStack() throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        Class<?>[] expected = {HomeFragmentNew.class, NewItemsTabFragment.class, FavoriteTabFragmentNew.class,
                ShoppingListFragment.class, MoreFragment.class};
        // Selects the tabs from last to first so the loop ends on tab 0, which the following steps
        // use. Each tab's top screen is checked on the way.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            AppHost.idle(500);
            assertEquals(expected[i], tabFragment(i).getClass());
        }

        // "show all" of the categories row pushes the categories screen onto the home tab
        clickShowAll("Kategorien");
        assertTrue(AppHost.waitUntil(() -> tabFragment(0) instanceof CategoriesFragmentNew, 3000));
        // Selecting the home tab while it is already shown pops the categories screen and brings
        // the home feed back.
        tabs.getTabAt(0).select();
        assertTrue(AppHost.waitUntil(() -> tabFragment(0) instanceof HomeFragmentNew, 3000));

        // an offer put on the list shows in the list tab's badge
        firstElement("Top-Angebote").findViewById(R.id.add_list).performClick();
        // Tab 3 is "Meine Liste". Its badge must become visible with the count 1.
        TextView badge = tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_badge);
        assertTrue(AppHost.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()), 5000));

        // the favourite stores row's "show all" goes to the favourites tab
        clickShowAll("Deine Lieblingsgeschäfte");
        AppHost.idle(500);
        // The pager's current page 2 is the favourites tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.fragment_container)).getCurrentItem());
    }

    @Test
    public void elementTapsOpenTheirScreenByType() {
        firstElement("Neue Prospekte").performClick();
        // Robolectric records the started activity instead of running it, so its intent can be
        // inspected.
        Intent flyer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());

        firstElement("Top-Angebote").performClick();
        AppHost.idle(300);
        // An offer opens as a fragment tagged "tag_offer" in the activity's own fragment manager,
        // not on the home tab's stack.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_offer") instanceof OfferFragment);

        // The two arrays run in parallel: tapping the first card of rows[i] must open screens[i]
        // on the home tab. Reselecting tab 0 afterwards returns home so the next row can be found.
        // rows[i] serves as the failure message.
        String[] rows = {"Beliebte Themen", "Kategorien", "Beliebte Geschäfte"};
        Class<?>[] screens = {HashTagScreenFragment.class, CategoryItemFragment.class, StoreViewFragment.class};
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < rows.length; i++) {
            firstElement(rows[i]).performClick();
            Class<?> screen = screens[i];
            assertTrue(rows[i], AppHost.waitUntil(() -> screen.isInstance(tabFragment(0)), 3000));
            tabs.getTabAt(0).select();
            assertTrue(AppHost.waitUntil(() -> tabFragment(0) instanceof HomeFragmentNew, 3000));
        }
    }

    @Test
    public void rowsWithoutElementsAreDroppedButFavouriteStoresKeepsItsPlaceholder() {
        HomeFragmentNew fragment = (HomeFragmentNew) tabFragment(0);
        // Waiting for the stories row lets the first load settle before update() replaces the
        // feed.
        assertTrue(AppHost.waitUntil(() -> rows().getItemCount() > 0 && rows().getItem(0).alias == null, 10000)); // stories came
        // Neither feed has items. Only favorite_stores survives, and the count of 1 shows that the
        // stories row is gone as well.
        fragment.update(new Gson().fromJson("{\"feeds\": [{\"discover_alias\": \"favorite_stores\", \"title\": \"Fav\"},"
                + " {\"discover_alias\": \"newest\", \"title\": \"Neu\"}]}", DiscoverV2.class));
        AppHost.idle(300);

        DiscoverV2Adapter adapter = rows();
        assertEquals(1, adapter.getItemCount());
        assertEquals("favorite_stores", adapter.getItem(0).alias);
        // its "add a store" opens the store list to pick favourites from
        home().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_a_store).performClick();
        // "add a store" pushes the store list onto the home tab.
        assertTrue(AppHost.waitUntil(() -> tabFragment(0) instanceof BookmarkItemsListFragment, 3000));
    }

    @Test
    public void choosingAnotherCityReloadsHome() throws Exception {
        // Tapping the location label starts LocationActivity, which Robolectric records instead of
        // running.
        main.findViewById(R.id.location_name).performClick();
        Intent location = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());

        // what LocationActivity saves for München, then its result
        SettingsLocation.getInstance(main).saveLocationSettings(SettingsLocation.SELECTED_TYPE_FROM_LIST, "München",
                "muenchen", new LocationPointModel(48.14, 11.58), 25);
        // The settings are saved first, because only the result is delivered here. The app then
        // reads München from them when it handles RESULT_OK.
        shadowOf(main).receiveResult(location, Activity.RESULT_OK, new Intent());

        // The label must switch to the new city within 3 s.
        assertTrue(AppHost.waitUntil(() -> "München".contentEquals(((TextView) main.findViewById(R.id.location_name)).getText()), 3000));
        // The expected feed is fetched after the switch, so it is the one for München.
        assertHomeShowsServersFeed();
    }

    /** Each row shows, in the server's order, the server's title and first element; the stories row comes first. */
    private void assertHomeShowsServersFeed() throws Exception {
        // The filter is built from the location now saved, with "&" to join it to the query. Both
        // requests therefore ask for the same place the app shows.
        String geo = RequestManager.locationFilter("&");
        JsonArray feeds = get("views/discover-v2?limit=20" + geo).getAsJsonArray("feeds");
        JsonArray stories = get("stories?offset=0&limit=13" + geo).getAsJsonArray("items");
        // the rows shown before (another city's) give way once the new feed has come
        AppHost.waitUntil(() -> {
            // Any AssertionError or RuntimeException, such as a null view holder while rows are
            // still laid out, counts as "not yet" and the wait goes on.
            try {
                showsFeed(feeds, stories);
                return true;
            } catch (AssertionError | RuntimeException notYet) {
                return false;
            }
        }, 10000);
        // The result of waitUntil() is ignored; this final call reports the real failure if 10 s
        // passed without a match.
        showsFeed(feeds, stories);
    }

    /**
     * Needs feeds + 1 adapter rows, with the last one laid out. Stories come first, so feed i is
     * checked at position i + 1: its header must equal the server's title. If the feed has items,
     * the first card must also contain the first item's name, or for a featured store the name of
     * its first flyer. Names are checked as substrings of the card's joined texts.
     */
    private void showsFeed(JsonArray feeds, JsonArray stories) {
        RecyclerView list = home();
        assertTrue(list.getAdapter().getItemCount() == feeds.size() + 1 && list.findViewHolderForAdapterPosition(feeds.size()) != null);
        assertTrue(texts(firstElement(0)).contains(stories.get(0).getAsJsonObject().get("title").getAsString()));
        for (int i = 0; i < feeds.size(); i++) {
            JsonObject feed = feeds.get(i).getAsJsonObject();
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(feed.get("title").getAsString(), ((TextView) row.findViewById(R.id.header_text)).getText().toString());
            JsonArray items = feed.getAsJsonArray("items");
            if (items.size() > 0) {
                JsonObject first = items.get(0).getAsJsonObject();
                if (first.has("online_flyers")) { // a featured store shows its flyers
                    first = first.getAsJsonObject("online_flyers").getAsJsonArray("items").get(0).getAsJsonObject();
                }
                String name = first.get("name").getAsString();
                assertTrue(name + " in " + feed.get("title"), texts(firstElement(i + 1)).contains(name));
            }
        }
    }

    private RecyclerView home() {
        return tabFragment(0).getView().findViewById(R.id.recycler_view);
    }

    private DiscoverV2Adapter rows() {
        return (DiscoverV2Adapter) home().getAdapter();
    }

    /**
     * Child 0 is the first laid-out card, which is adapter item 0 only while the nested list has
     * not been scrolled.
     */
    private View firstElement(int row) {
        return ((RecyclerView) home().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv)).getChildAt(0);
    }

    /**
     * The one-element array lets the lambda keep an index between its polls. Each poll scans every
     * row and keeps the last one whose title matches, so with duplicate titles the later row wins.
     * A null title never matches. The poll succeeds only once that row's view holder exists, for
     * up to 10 s.
     */
    private View row(String title) {
        int[] at = {-1};
        assertTrue("no row " + title, AppHost.waitUntil(() -> {
            for (int i = 0; i < rows().getItemCount(); i++) {
                at[0] = title.equals(rows().getItem(i).title) ? i : at[0];
            }
            return at[0] >= 0 && home().findViewHolderForAdapterPosition(at[0]) != null;
        }, 10000));
        return home().findViewHolderForAdapterPosition(at[0]).itemView;
    }

    private void clickShowAll(String title) {
        row(title).findViewById(R.id.feed_header_container).performClick();
    }

    private View firstElement(String title) {
        return ((RecyclerView) row(title).findViewById(R.id.rv)).getChildAt(0);
    }

    /**
     * Pages are tagged "android:switcher:<pager id>:<position>" by FragmentPagerAdapter; the cast
     * assumes each page is a HostFragment.
     */
    private Fragment tabFragment(int tab) {
        Fragment host = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":" + tab);
        return ((HostFragment) host).getTopFragment();
    }

    /**
     * Joins the text of every TextView below the view, each followed by a newline, depth-first.
     * Unlike the texts() in HashTagScreenFragmentTest it keeps hidden and empty labels, and a
     * TextView ends the descent.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Reads the whole response as UTF-8 and parses it as one JSON object; the reader, and with it
     * the stream, is closed even when parsing fails.
     */
    private JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
