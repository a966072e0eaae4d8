/*
 * Tests favourite stores and followed topics end to end against a StubServer started for each
 * test. The tests compare three views of the same state: the server's bookmark lists read through
 * ids, RealmRuntime's local favourites, and what the screens show. Stores are favourited from a
 * home flyer card and removed on the store page. A guest is sent to the welcome screen and gets
 * the store added after a Facebook login. A topic is followed and unfollowed from the favourites
 * tab. Finally the favourites tab changes from popular stores to the saved list, with its manage
 * and search screens.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.host.AppHost;
import nl.brabetor.host.Cards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Favourite stores and followed topics from the app's start against the replacement server: the hearts,
 * the favourites tab and the lists to pick from.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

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
    public void aUserFavouritesAFlyersStoreOnHomeAndRemovesItOnTheStorePage() {
        Activity main = AppHost.launchReturningUser();
        Screens.logIn();
        RecyclerView home = AppHost.fragment(main, HomeFragmentNew.class).getView().findViewById(R.id.recycler_view);
        // The heart on a home card that holds a flyer favourites that flyer's store; the test does
        // not choose the store, so its id is read back from the server.
        Cards.onHome(main, item -> item instanceof TypeFlier).findViewById(R.id.badgeFavorite).performClick();
        AppHost.idle(1000);

        List<Integer> saved = ids("users/current/bookmarks/stores");
        assertEquals(1, saved.size());
        int store = saved.get(0);
        assertEquals(Collections.singleton(store), RealmRuntime.getFavoriteIds());
        assertEquals(Collections.singletonList(store), homeCard(home));
        // The confirmation banner text comes from the translations.
        assertEquals(App.translations().getFLYERADDFVORITEMESSAGE(), ((TextView) main.findViewById(R.id.layoutMessage)).getText().toString());

        Activity page = Screens.route(main, ActivityModes.VIEW_STORE, store);
        page.findViewById(R.id.store_favorite).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog must name the store shown on the page.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
                .contains(((TextView) page.findViewById(R.id.store_name)).getText()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);

        assertTrue(ids("users/current/bookmarks/stores").isEmpty());
        assertTrue(RealmRuntime.getFavoriteIds().isEmpty());
        // With the only favourite gone, homeCard reports the card's placeholder as 0.
        assertEquals(Collections.singletonList(0), homeCard(home)); // the "add a store" placeholder
    }

    @Test
    public void aGuestIsSentToWelcomeAndTheStoreIsAddedAfterLoggingIn() {
        Activity page = Screens.route(AppHost.launchReturningUser(), ActivityModes.VIEW_STORE, 2);
        page.findViewById(R.id.store_favorite).performClick();
        // For a guest, the heart opens WelcomeActivity instead of saving anything, and the server
        // still has no bookmark.
        Intent welcomeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        assertTrue(ids("users/current/bookmarks/stores").isEmpty());

        Activity welcome = AppHost.start(welcomeIntent);
        ((View) welcome.findViewById(R.id.buttonRegisterFacebook).getParent()).performClick();
        // The wait is not asserted here, but the result-code check below fails if the welcome
        // screen did not finish with RESULT_OK.
        AppHost.waitUntil(welcome::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        // Handing the welcome result back to the store page must complete the pending favourite
        // for store 2.
        AppHost.returnResult(welcome, page);
        AppHost.idle(1000);

        assertEquals(Collections.singletonList(2), ids("users/current/bookmarks/stores"));
        assertEquals(Collections.singleton(2), RealmRuntime.getFavoriteIds());
    }

    @Test
    public void aFollowedTopicFillsTheTopicsTabAndIsUnfollowedAtOnce() {
        Activity main = AppHost.launchReturningUser();
        Screens.logIn();
        // Tab index 2 holds the favourites tab, and btn_second switches it to topics.
        View tab = AppHost.fragment(Screens.tab(main, 2), FavoriteTabFragmentNew.class).getView();
        tab.findViewById(R.id.btn_second).performClick();
        AppHost.idle(2000);
        // With nothing followed, the topics view has one header of suggested topics, and the first
        // suggestion's name is kept for the checks that follow.
        assertEquals(Collections.singletonList("Beliebte Themen zum Folgen"), Screens.texts(tab, R.id.header_text));
        String topic = Screens.texts(tab, R.id.name).get(0);
        Screens.view(tab, R.id.favorite_badge).performClick();
        AppHost.idle(2000);

        List<Integer> followed = ids("users/current/bookmarks/product-keywords");
        assertEquals(1, followed.size());
        assertEquals(followed, RealmRuntime.getFavKeywords());
        // After following, the header becomes the topic's name, and one cover image is shown for
        // each offer the server lists for that keyword.
        assertEquals(Collections.singletonList(topic), Screens.texts(tab, R.id.header_text));
        assertEquals(Screens.items(server, "product-keywords/" + followed.get(0) + "/offers").size(),
                Screens.views(tab, R.id.cover_image).size());

        tab.findViewById(R.id.add_btn).performClick(); // the topic list
        AppHost.idle(2000);
        View list = AppHost.fragment(main, BookmarkItemsListFragment.class).getView();
        // The topic's row is found by name and its heart is taken at the same index, which relies
        // on the names and badges being listed in the same order.
        int row = Screens.texts(list, R.id.name).indexOf(topic);
        Screens.views(list, R.id.favorite_badge).get(row).performClick();
        AppHost.idle(1000);
        assertTrue(ids("users/current/bookmarks/product-keywords").isEmpty());
        assertTrue(RealmRuntime.getFavKeywords().isEmpty());
    }

    @Test
    public void theFavouritesTabShowsPopularStoresUntilOneIsSavedThenManagesThem() {
        Activity main = AppHost.launchReturningUser();
        Screens.logIn();
        View tab = AppHost.fragment(Screens.tab(main, 2), FavoriteTabFragmentNew.class).getView();
        View empty = AppHost.fragment(main, EmptyFavoritesFragmentNew.class).getView();
        List<String> popular = Screens.texts(empty, R.id.feed_store_name);
        // Before any store is saved, the tab shows EmptyFavoritesFragmentNew listing the spotlight
        // stores; comparing as sets ignores their order.
        assertEquals(spotlightStores(), new HashSet<>(popular));

        Screens.view(empty, R.id.feed_store_fav).performClick();
        AppHost.idle(2000);
        // Saving one store replaces the empty view with FavoriteFragmentNew.
        assertNotNull(AppHost.fragment(main, FavoriteFragmentNew.class));
        assertEquals(Collections.singletonList(popular.get(0)), Screens.texts(tab, R.id.title_view)); // the logo strip
        assertEquals(Arrays.asList("Geschäfte", popular.get(0)), Screens.texts(tab, R.id.header_text));

        Screens.view(tab, R.id.action_button).performClick(); // manage
        AppHost.idle(2000);
        View manage = AppHost.fragment(main, ManageFavoritesFragment.class).getView();
        // The manage screen has two sections, and its right button opens the full store list with
        // a search box.
        assertEquals(Arrays.asList("Deine Favoriten", "Beliebte Geschäfte"), Screens.texts(manage, R.id.header_text));
        manage.findViewById(R.id.right_btn).performClick();
        AppHost.idle(2000);
        BookmarkItemsListFragment all = AppHost.fragment(main, BookmarkItemsListFragment.class);
        ((EditText) all.getView().findViewById(R.id.search_box)).setText("gr");
        AppHost.idle(1500);
        assertEquals(Collections.singletonList("Grünkorb Bio"), Screens.texts(all.getView(), R.id.feed_store_name));

        ((View) Screens.view(all.getView(), R.id.feed_store_name).getParent()).performClick();
        AppHost.idle(2000);
        assertEquals("Grünkorb Bio", Screens.texts(AppHost.fragment(main, StoreViewFragment.class).getView(), R.id.store_name).get(0));
    }

    private List<Integer> ids(String path) {
        List<Integer> ids = new ArrayList<>();
        // Each item's "id" field is collected in the order the server lists the items.
        for (JsonElement item : Screens.items(server, path)) ids.add(item.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    private HashSet<String> spotlightStores() {
        HashSet<String> names = new HashSet<>();
        // The spotlight filter asks the server for the stores that the empty favourites tab should
        // list.
        for (JsonElement item : Screens.items(server, "stores?filter.spotlight=true")) names.add(item.getAsJsonObject().get("name").getAsString());
        return names;
    }

    /** The store ids of home's favourite-stores card; 0 stands for its placeholder. */
    private static List<Integer> homeCard(RecyclerView home) {
        for (FeedObject row : ((HomeFragmentAdapter) home.getAdapter()).getItems()) {
            // The card is the feed row with alias "favorite_stores"; when home has no such row,
            // null is returned.
            if ("favorite_stores".equals(row.alias)) {
                List<Integer> ids = new ArrayList<>();
                // Placeholder items have no store, so 0 takes the place of an id.
                for (ItemTypeV2 item : row.getElements()) ids.add(item instanceof TypeFakeEmptyFav ? 0 : item.id);
                return ids;
            }
        }
        return null;
    }
}
