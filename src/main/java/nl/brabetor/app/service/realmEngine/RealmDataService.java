/*
 * Keeps the app's local lists in Realm: favorite store ids as StoreIdRealm rows inside one
 * FavoriteStoresIdRealm holder, and saved pages as PageIdRealm rows inside one SavedPagesIdRealm
 * holder. It also stores opened flyers, search history, translation JSON and the refresh time.
 * Readers copy what they need into plain lists, sets or values before closing Realm, because
 * managed objects can't be used after close. The presence checks look up those same row tables by
 * id. After direct changes to favorite stores, RealmRuntime.updateFavoriteIds is called once the
 * transaction has committed and Realm has closed.
 */
package nl.brabetor.app.service.realmEngine;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelCategoryList;
import nl.brabetor.app.dataModel.ModelCities;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelTagList;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.realmModel.FavoriteKeywordsIdRealm;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SavedPagesIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.RealmRuntime;

/**
 * Realm access for favorite stores, saved pages, opened flyers, search history, translations and
 * refresh time. Most writes are handed to BrabetorAsyncRealm with an operation name. The
 * synchronous methods each open their own default Realm instance.
 */
public class RealmDataService {
    private static final String TAG = RealmDataService.class.getName();
    /**
     * Created lazily on the first getInstance call; many methods are static and don't need it.
     */
    private static RealmDataService mInstance = null;

    private long lastRefreshTime;
    private TranslationResponseModel translation;

    public static RealmDataService getInstance() {
        if (mInstance == null)
            mInstance = new RealmDataService();
        return mInstance;
    }

    private RealmDataService() {
    }

    /**
     * Queues the deleteAndAddAllFavoriteStores operation with the stores as payload; the overload
     * below queues a separately named operation for the typed feed object.
     */
    public static void deleteAndAddAllFavoriteStores(ModelStores stores) {
        new BrabetorAsyncRealm(stores).execute("deleteAndAddAllFavoriteStores");
    }

    public static void deleteAndAddAllFavoriteStores(FeedObjectTyped<TypeStore> storesFeedObject) {
        new BrabetorAsyncRealm(storesFeedObject).execute("deleteAndAddAllFavoriteStoresV2");
    }

    /**
     * Runs three independent steps. deleteAllSavedItems runs as a Bolts task, and its continuation
     * broadcasts item_change with what=shop on the UI thread once that task finishes, whether or
     * not it failed. RealmRuntime.discardFavoriteIds and the queued
     * deleteAllFavoriteStoresAndPages operation start right away without waiting for that task.
     */
    public static void deleteAllFavoriteStoresAndPages() {
        BrabetorAsyncRealm.deleteAllSavedItems().continueWith(task -> {
            LocalBroadcastManager.getInstance(App.context())
                    .sendBroadcast(new Intent("item_change").putExtra("what", "shop"));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        RealmRuntime.discardFavoriteIds();
        new BrabetorAsyncRealm(null).execute("deleteAllFavoriteStoresAndPages");
    }

    /**
     * Appends one StoreIdRealm per id to the first FavoriteStoresIdRealm holder, creating the
     * holder in the same transaction when none exists. Ids already stored are added again, so [3,
     * 3] yields two rows with id 3; getFavoriteIds later deletes such repeats. If the transaction
     * throws, RealmRuntime.updateFavoriteIds is skipped.
     */
    public void addAllFavoriteStores(final List<Integer> storesIds) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    FavoriteStoresIdRealm realmModel = realm.where(FavoriteStoresIdRealm.class).findFirst();

                    if (realmModel == null) {
                        realmModel = realm.createObject(FavoriteStoresIdRealm.class);
                    }

                    for (Integer storeId : storesIds) {
                        realmModel.getSavedPageIdList().add(new StoreIdRealm(storeId));
                    }
                }
            });
        } finally {
            // Closing in finally releases the instance even when the transaction throws; realm
            // stays null only if getDefaultInstance itself threw.
            if (realm != null)
                realm.close();
        }
        RealmRuntime.updateFavoriteIds();
    }

    /**
     * Deletes only the first StoreIdRealm row that matches each id, so if id 5 is stored twice,
     * one row with id 5 remains after a single call. Ids with no row are skipped. A deleted row
     * also leaves the holder list that references it.
     */
    public void deleteFavoriteStores(final List<Integer> storesIds) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(final Realm realm) {
                    for (Integer storeId : storesIds) {
                        StoreIdRealm todo = realm.where(StoreIdRealm.class).equalTo("id", storeId).findFirst();
                        if (todo != null) {
                            todo.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
        RealmRuntime.updateFavoriteIds();
    }

    public void saveGroupStores(ModelStoresRealm realm) {
        new BrabetorAsyncRealm(realm).execute("saveGroupStores");
    }

    private void checkClassFromRealm(Class theClass) {
        new BrabetorAsyncRealm(theClass).execute("checkClassFromRealm");
    }

    public void saveCategories(ModelCategoryList categories) {
        new BrabetorAsyncRealm(categories).execute("saveCategories");
    }

    public void saveRefreshTime(long refreshTime) {
        new BrabetorAsyncRealm(refreshTime).execute("saveRefreshTime");
    }

    public void saveCities(ModelCities cities) {
        new BrabetorAsyncRealm(cities).execute("saveCities");
    }

    public void saveTags(ModelTagList tags) {
        new BrabetorAsyncRealm(tags).execute("saveTags");
    }

    public void saveSearchItem(String chain, String query) {
        // The chain becomes the constructor payload and the query is passed as an extra execute
        // argument for the saveSearchItem operation.
        new BrabetorAsyncRealm(chain).execute("saveSearchItem", query);
    }

    public void saveOpenedItem(int itemId) {
        new BrabetorAsyncRealm(itemId).execute("saveOpenedItem");
    }

    public void saveTranslation(String translationJSon) {
        new BrabetorAsyncRealm(translationJSon).execute("saveTranslation");
    }

    public void deleteTranslationData() {
        // The payload is null; the operation name alone selects what is cleared.
        new BrabetorAsyncRealm(null).execute("deleteTranslationData");
    }

    public static void addSavedPagesIdFromDb(ModelListPages pages) {
        new BrabetorAsyncRealm(pages).execute("addSavedPagesIdFromDb");
    }

    /**
     * The holder is created, when missing, and committed in its own transaction first, so the
     * findFirst that follows has a row to return.
     */
    public static void addSavePage(int pageId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (realm.where(SavedPagesIdRealm.class).findFirst() == null)
            realm.createObject(SavedPagesIdRealm.class); // Create managed objects directly
        realm.commitTransaction();

        SavedPagesIdRealm realmModel = realm.where(SavedPagesIdRealm.class).findFirst();

        realm.beginTransaction();
        // The new PageIdRealm is unmanaged, and adding it to the managed list copies it into
        // Realm. No check for an existing row with the same id is made, so saving page 9 twice
        // stores two rows.
        PageIdRealm id = new PageIdRealm(pageId);
        // If the holder is still missing, the page id is not stored, but the empty transaction
        // still commits.
        if (realmModel != null)
            realmModel.getSavedPageIdList().add(id);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Counts the entries in the first holder's list, duplicates included, and returns 0 when no
     * holder has been created yet.
     */
    public int getSavePageCount() {
        Realm realm = Realm.getDefaultInstance();
        SavedPagesIdRealm realmModel = realm.where(SavedPagesIdRealm.class).findFirst();
        int count = realmModel != null ? realmModel.getSavedPageIdList().size() : 0;
        realm.close();
        return count;
    }

    /**
     * Removes only the first PageIdRealm with that id, and no match leaves the data unchanged. The
     * deleted row also leaves the holder list, so getSavePageCount drops by one.
     */
    public static void deleteSavePage(final int pageId) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    PageIdRealm row = realm.where(PageIdRealm.class).equalTo("id", pageId).findFirst();
                    if (row != null)
                        row.deleteFromRealm();
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Copies every OpenedFlyerItem id into a plain list in query order before close, because the
     * managed results are unusable afterwards. An empty table gives an empty list.
     */
    public List<Integer> getOpenedFlyersID() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<OpenedFlyerItem> result = realm.where(OpenedFlyerItem.class).findAll();
        List<Integer> flyerIds = new ArrayList<>();
        if (result != null) {
            realm.beginTransaction();
            for (OpenedFlyerItem item : result)
                flyerIds.add(item.getId());
            realm.commitTransaction();
        }
        realm.close();
        return flyerIds;
    }

    /**
     * Returns each stored favorite store id once. The loop runs inside a write transaction because
     * repeats are deleted as they are met: rows 4, 7, 4 give {4, 7}, the first row with id 4 is
     * kept and the second is removed from Realm.
     */
    public HashSet<Integer> getFavoriteIds() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<StoreIdRealm> result = realm.where(StoreIdRealm.class).findAll();
        HashSet<Integer> favoriteIds = new HashSet<>();
        if (result != null) {
            for (StoreIdRealm model : result) {
                if (!favoriteIds.contains(model.getId())) {
                    favoriteIds.add(model.getId());
                } else {
                    // duplicate entry, remove it
                    model.deleteFromRealm();
                }
            }
        }
        realm.commitTransaction();
        realm.close();
        return favoriteIds;
    }

    /**
     * Names come newest first by savedAt and are copied before close; a name stored twice appears
     * twice.
     */
    public List<String> getSearchHistoryItems() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<SearchSuggestionRealmModel> result = realm.where(SearchSuggestionRealmModel.class)
                .sort("savedAt", Sort.DESCENDING).findAll();
        List<String> items = new ArrayList<>();
        for (SearchSuggestionRealmModel model : result) {
            items.add(model.getName());
        }
        realm.close();
        return items;
    }

    /**
     * Parses the JSON of the first TranslationRealmModel row with Gson into a new model on each
     * call, and returns null when no row exists.
     */
    public TranslationResponseModel getTranslationData() {
        TranslationResponseModel translate = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        TranslationRealmModel row = realm.where(TranslationRealmModel.class).findFirst();

        if (row != null) {
            String json = row.getTranslationJson();
            translate = new Gson().fromJson(json, TranslationResponseModel.class);
        }
        realm.commitTransaction();
        realm.close();
        return translate;
    }

    public long getRefreshTime() {
        Realm realm = Realm.getDefaultInstance();
        RefreshTime row = realm.where(RefreshTime.class).findFirst();
        // A value of 0 means no refresh time is stored yet; it is what callers get before any
        // saveRefreshTime write lands.
        long time = row == null ? 0 : row.getRefreshTime();
        realm.close();
        return time;
    }

    /**
     * Returns true when any PageIdRealm row has the id, however many copies exist. After close the
     * row is only compared with null, never read.
     */
    public static boolean isPageSaved(int pageId) {
        Log.d("testisPageSaved", "isPageSaved");

        Realm realm = Realm.getDefaultInstance();
        PageIdRealm row = realm.where(PageIdRealm.class).equalTo("id", pageId).findFirst();
        realm.close();
        if (row == null) {
            Log.d("testisPageSaved", "row == null)");
            return false;
        } else {
            Log.d("testisPageSaved", " page is  true");
            return true;
        }
    }

    /**
     * Uses the same presence check against StoreIdRealm rows, the rows that getFavoriteIds and
     * deleteFavoriteStores work on.
     */
    public static boolean isStoreFavorite(int storeId) {
        Realm realm = Realm.getDefaultInstance();
        StoreIdRealm row = realm.where(StoreIdRealm.class).equalTo("id", storeId).findFirst();
        realm.close();
        if (row == null) {
            Log.d("testisPageSaved", "row == null)");
            return false;
        } else {
            Log.d("testisPageSaved", " page is  true");
            return true;
        }
    }

    /**
     * Checks FavoriteKeywordsIdRealm rows by id; none of the methods here write those rows.
     */
    public static boolean isKeywordFavorite(int keywordId) {
        Realm realm = Realm.getDefaultInstance();
        FavoriteKeywordsIdRealm row = realm.where(FavoriteKeywordsIdRealm.class).equalTo("id", keywordId).findFirst();
        realm.close();
        return row != null;
    }
}
