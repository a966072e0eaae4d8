/*
 * Calls RequestManager methods against a StubServer serving the data in stubs/server/data, with
 * the API URL passed in a system property that startServer sets and stopServer clears. Each call
 * gets a Result as its callback, and await blocks the test thread until the reply arrives, after
 * which the status code and value are checked. Both tokens are emptied before each test, so calls
 * run as the server's shared guest.
 */
package nl.brabetor.apps.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.brabetor.host.Result;

import stubserver.StubServer;

/**
 * RequestManager calls going through APIExtended, NetworkManager's client and ParseWrapper to the
 * replacement server, and their answers parsed back. The calls pass no activity, so RetryManager
 * makes a single attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerServerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server is asked for port 0 and its port() is read back to build the URL.
        server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("brabetor.api.url", "http://127.0.0.1:" + server.port() + "/api/");
        // no token: the server's shared guest
        User.getInstance().saveToken("");
        User.getInstance().saveRefreshToken("");
    }

    @After
    public void stopServer() {
        System.clearProperty("brabetor.api.url");
        server.stop();
    }

    @Test
    public void keywordsArePagedWithOffsetAndTotal() {
        Result<FeedObject> first = new Result<>();
        // Pages of 5 keywords starting at 0; the later call starts at 10.
        RequestManager.getKeywords(null, "popular", 0, 5, first);
        first.await();

        assertEquals(200, first.code);
        // total is the count of all keywords on the server, not of this page.
        assertEquals(13, first.value.total);
        assertEquals(5, first.value.getElements().size());
        assertTrue(first.value.getElements().get(0) instanceof TypeKeyword);

        Result<FeedObject> last = new Result<>();
        RequestManager.getKeywords(null, "popular", 10, 5, last);
        last.await();

        assertEquals(13, last.value.total);
        // Starting at 10 of 13 leaves 13 − 10 = 3.
        assertEquals(3, last.value.getElements().size());

        // the pages do not overlap
        Set<Integer> ids = new HashSet<>();
        for (ItemTypeV2 item : first.value.getElements()) ids.add(item.id);
        // Set.add returns false on a duplicate, so any id on both pages fails the test.
        for (ItemTypeV2 item : last.value.getElements()) assertTrue(ids.add(item.id));
    }

    @Test
    public void addingFavoriteStoresSucceedsWith204() {
        Result<List<Integer>> added = new Result<>();
        RequestManager.addStoresToFavorites(null, Arrays.asList(2, 5), added);
        added.await();

        assertEquals(204, added.code);
        // The value handed back is the list of store ids sent.
        assertEquals(Arrays.asList(2, 5), added.value);
        // stored locally after the 204
        assertTrue(RealmDataService.isStoreFavorite(2));
        assertTrue(RealmDataService.isStoreFavorite(5));

        // and on the server
        Result<FeedObjectTyped<TypeStore>> favorites = new Result<>();
        RequestManager.getFavoriteStores(null, "", favorites);
        favorites.await();
        List<Integer> favoriteIds = new ArrayList<>();
        for (TypeStore store : favorites.value.getElements()) favoriteIds.add(store.id);
        // Compared as sets, so the order the server lists favorites in doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList(2, 5)), new HashSet<>(favoriteIds));
    }
}
