/*
 * Checks that writes made through BrabetorAsyncRealm show up in RealmRuntime's in-memory views and
 * in RealmDataService. The data covered is shop-item amounts keyed by id, followed keyword ids,
 * and opened flyer and offer ids. Shop-item and keyword writes are checked straight after the
 * call. Opened-item writes are read only after drainBackground has let BACKGROUND_EXECUTOR finish
 * its queue. resetShopItems is given IMMEDIATE_EXECUTOR so that its result can be read without
 * waiting.
 */
package nl.brabetor.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shopping amounts, followed keywords and opened flyers/offers, stored through BrabetorAsyncRealm
 * and read back through RealmRuntime.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmRuntimeTest {

    @Test
    public void shoppingAmountIsSavedChangedAndDeleted() {
        BrabetorAsyncRealm.saveShopItem(11, 2);
        assertEquals(Integer.valueOf(2), RealmRuntime.getShoppingItems().get(11));

        // Saving the same id again overwrites its amount; the size of 1 shows that no second entry
        // was added.
        BrabetorAsyncRealm.saveShopItem(11, 5);
        assertEquals(Integer.valueOf(5), RealmRuntime.getShoppingItems().get(11));
        assertEquals(1, RealmRuntime.getShoppingItems().size());

        BrabetorAsyncRealm.deleteShopItem(11);
        assertFalse(RealmRuntime.getShoppingItems().containsKey(11));
    }

    @Test
    public void resetShopItemsReplacesTheList() {
        BrabetorAsyncRealm.saveShopItem(11, 2);
        // The constructor value is the amount, 3, and the map below keys it by the item's id, 42.
        TypeShopListItem plain = new TypeShopListItem(3);
        plain.id = 42;
        TypeShopListItem offer = new TypeShopListItem(1);
        // The offer item has no id set, and the expected map keys it by offerId 8 with amount 1.
        offer.offerId = 8;

        // Item 11, saved just before, is missing from the expected map, so the reset replaces the
        // stored list instead of merging into it.
        BrabetorAsyncRealm.resetShopItems(Arrays.asList(plain, offer), BrabetorAsyncRealm.IMMEDIATE_EXECUTOR);

        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(42, 3);
        expected.put(8, 1);
        assertEquals(expected, RealmRuntime.getShoppingItems());
    }

    @Test
    public void keywordsAreFollowedAndUnfollowed() {
        BrabetorAsyncRealm.saveKeywordItem(Arrays.asList(31, 32));
        assertEquals(Arrays.asList(31, 32), RealmRuntime.getFavKeywords());
        assertTrue(RealmDataService.isKeywordFavorite(31));

        BrabetorAsyncRealm.deleteKeywordItem(Arrays.asList(31));
        assertEquals(Arrays.asList(32), RealmRuntime.getFavKeywords());
        assertFalse(RealmDataService.isKeywordFavorite(31));
    }

    @Test
    public void openedFlierIsStoredOnce() throws Exception {
        RealmRuntime.onFlierOpened(701);
        // Opening 701 a second time must not add a second record: getOpenedFlyersID has to list
        // 701 exactly once.
        RealmRuntime.onFlierOpened(701);
        drainBackground();

        assertTrue(RealmRuntime.getOpenedFliers().contains(701));
        assertEquals(Arrays.asList(701), RealmDataService.getInstance().getOpenedFlyersID());
    }

    @Test
    public void openedStateIsReadBackByType() throws Exception {
        BrabetorAsyncRealm.saveOpenedState(801, "offer");
        BrabetorAsyncRealm.saveOpenedState(801, "offer");
        BrabetorAsyncRealm.saveOpenedState(802, "flier");
        drainBackground();

        Set<Integer> others = new HashSet<>();
        Set<Integer> offers = new HashSet<>();
        // Both sets are supplied by the caller and filled by the call: the row typed "offer" lands
        // in offers and the one typed "flier" in others.
        BrabetorAsyncRealm.getOpenedItems(others, offers);

        assertEquals(new HashSet<>(Arrays.asList(801)), offers);
        assertEquals(new HashSet<>(Arrays.asList(802)), others);
        // The repeated offer row was dropped while reading.
        assertEquals(Arrays.asList(801, 802), RealmDataService.getInstance().getOpenedFlyersID());
    }

    /** BACKGROUND_EXECUTOR runs one task at a time in order; this waits for those queued. */
    private static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task runs only after every task queued before it, so every earlier save has
        // completed when await returns; 10 seconds bounds the wait.
        BrabetorAsyncRealm.BACKGROUND_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}

