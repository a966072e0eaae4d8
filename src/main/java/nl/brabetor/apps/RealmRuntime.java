/*
 * Keeps user state from Realm storage in static fields for the whole process: shopping items,
 * saved keywords, opened fliers and offers, and favorite ids. Each getter loads its value on first
 * use and then returns the cached object. The discard and update methods drop a cached value and
 * reload it either at once or on the next read. Opening a flier or offer writes its opened state
 * to storage once and adds the id to the in-memory set.
 */
package nl.brabetor.apps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class RealmRuntime {

    private static Map<Integer, Integer> shoppingItems;
    private static List<Integer> favoriteKeywords;
    private static boolean freshStart = true;
    /**
     * getOpenedItems fills these sets in place, so callers get the same set objects for the life
     * of the process.
     */
    private static HashSet<Integer> openedFliers = new HashSet<>();
    private static HashSet<Integer> openedOffers = new HashSet<>();
    private static HashSet<Integer> favoriteIds;

    public static Map<Integer, Integer> getShoppingItems() {
        // A null result from storage is not cached, so the next call queries storage again.
        if (shoppingItems == null) shoppingItems = BrabetorAsyncRealm.getShoppingItems();
        return shoppingItems;
    }

    // Loads the opened fliers and offers from storage only once per process
    private static void ensureOpenedItems() {
        if (freshStart) {
            BrabetorAsyncRealm.getOpenedItems(openedFliers, openedOffers);
            freshStart = false;
        }
    }

    public static HashSet<Integer> getOpenedFliers() {
        ensureOpenedItems();
        return openedFliers;
    }
    public static HashSet<Integer> getOpenedOffers() {
        ensureOpenedItems();
        return openedOffers;
    }

    public static List<Integer> getFavKeywords() {
        if (favoriteKeywords == null) favoriteKeywords = BrabetorAsyncRealm.getSavedKeywords();
        return favoriteKeywords;
    }

    public static void onFlierOpened(TypeFlier flier) {
        // The contains check means storage is written once per id. Repeated opens only touch the
        // in-memory set.
        if (!getOpenedFliers().contains(flier.getId())) {
            BrabetorAsyncRealm.saveOpenedState(flier.getId(), "flier");
            getOpenedFliers().add(flier.getId());
        }
    }

    public static void onFlierOpened(int flierId) {
        if (!getOpenedFliers().contains(flierId)) {
            BrabetorAsyncRealm.saveOpenedState(flierId, "flier");
            getOpenedFliers().add(flierId);
        }
    }

    public static void onOfferOpened(TypeOffer offer) {
        if (!getOpenedOffers().contains(offer.getId())) {
            BrabetorAsyncRealm.saveOpenedState(offer.getId(), "offer");
            getOpenedOffers().add(offer.getId());
        }
    }

    public static HashSet<Integer> getFavoriteIds() {
        if (favoriteIds == null) favoriteIds = RealmDataService.getInstance().getFavoriteIds();
        return favoriteIds;
    }

    /**
     * Reloads at once, unlike discardFavoriteIds, which waits for the next getFavoriteIds call.
     */
    public static void updateFavoriteIds() {
        favoriteIds = null;
        getFavoriteIds();
    }

    public static void discardFavoriteIds() {
        favoriteIds = null;
    }

    /**
     * Clears and reloads the keywords immediately instead of deferring the reload.
     */
    public static void discardFavKeywords() {
        favoriteKeywords = null;
        getFavKeywords();
    }

    public static void discardShoppingItems() {
        shoppingItems = null;
        getShoppingItems();
    }
}
