/*
 * Tests RealmDataService's favourite stores, search history and translation cache, reading results
 * back either from the service or from RealmRuntime. Search and translation writes are queued on
 * AsyncTask's serial executor, so each such write is followed by drainAsyncTasks before anything
 * is read. Favourite-store writes are read back straight away with no wait. saveSearch also pauses
 * briefly after each save, which keeps the newest-first order of the history predictable.
 */
package nl.brabetor.app.service.realmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.brabetor.apps.RealmRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourite stores, search history and the translation cache, each stored through
 * RealmDataService. Every test gets a new App, and with it an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmDataServiceTest {

    private final RealmDataService service = RealmDataService.getInstance();

    @Test
    public void favoriteStoresAreAddedOnceAndRemoved() {
        // The duplicate 5 must collapse into a single favourite, so the expected set holds only
        // the two ids 5 and 7.
        service.addAllFavoriteStores(Arrays.asList(5, 7, 5));
        assertEquals(new HashSet<>(Arrays.asList(5, 7)), RealmRuntime.getFavoriteIds());
        assertTrue(RealmDataService.isStoreFavorite(5));

        service.deleteFavoriteStores(Arrays.asList(5));
        assertEquals(new HashSet<>(Arrays.asList(7)), RealmRuntime.getFavoriteIds());
        assertFalse(RealmDataService.isStoreFavorite(5));
    }

    @Test
    public void searchHistoryKeepsNewestUpToCap() throws Exception {
        for (String keyword : new String[]{"apples", "bread", "cheese", "dates"})
            saveSearch(keyword);

        // Four keywords against a cap of 3: the oldest, apples, is dropped and the other three
        // come back newest first.
        assertEquals(Arrays.asList("dates", "cheese", "bread"), service.getSearchHistoryItems());
    }

    @Test
    public void repeatedSearchMovesToFront() throws Exception {
        for (String keyword : new String[]{"apples", "bread", "apples"})
            saveSearch(keyword);

        // Saving apples again adds no second row and makes it the newest, so the list has two
        // entries with apples ahead of bread.
        assertEquals(Arrays.asList("apples", "bread"), service.getSearchHistoryItems());
    }

    @Test
    public void translationJsonIsSavedReadAndDeleted() throws Exception {
        // With nothing saved, the read returns null rather than an empty object.
        assertNull(service.getTranslationData());

        service.saveTranslation("{\"hash\":\"h42\"}");
        // The save is only queued, so reading before the drain could still see null.
        drainAsyncTasks();
        assertEquals("h42", service.getTranslationData().getHash());

        service.deleteTranslationData();
        drainAsyncTasks();
        assertNull(service.getTranslationData());
    }

    /** Saves with the cap of 3 and waits, so each entry gets its own savedAt millisecond. */
    private void saveSearch(String keyword) throws Exception {
        service.saveSearchItem(keyword, "3");
        drainAsyncTasks();
        Thread.sleep(5);
    }

    /** AsyncTask.execute runs tasks one by one on SERIAL_EXECUTOR; this waits for those queued. */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind every task already on the serial executor, so when it
        // runs all earlier ones have finished. The 10-second bound turns a stuck queue into a
        // failure instead of a hang.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
