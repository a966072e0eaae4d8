/*
 * Stores the app's local data in the default Realm database: favorite store ids, saved page ids,
 * stores grouped by first letter, categories, cities, tags, the refresh time, search suggestions,
 * opened items, translations, favorite keywords and shopping items. For the instance path, the
 * constructor keeps one payload object, and the first string passed to execute picks the operation
 * in doInBackground, which casts the payload to the type that operation needs. The static methods
 * either run straight on the caller's thread or wrap their work in a bolts Task on a single-thread
 * background executor or an executor that runs inline. Each operation gets its own default Realm
 * instance and closes it when done. Several operations replace data by deleting every row of a
 * class and then filling one freshly created holder row.
 */
package nl.brabetor.app.service.realmEngine;

import android.os.AsyncTask;

import bolts.Task;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nl.brabetor.app.dataModel.ModelCategoryList;
import nl.brabetor.app.dataModel.ModelCategoryRealm;
import nl.brabetor.app.dataModel.ModelCities;
import nl.brabetor.app.dataModel.ModelCity;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelPage;
import nl.brabetor.app.dataModel.ModelStore;
import nl.brabetor.app.dataModel.ModelStores;
import nl.brabetor.app.dataModel.ModelTagList;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.realmModel.FavoriteKeywordsIdRealm;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SavedPagesIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.ShopItemRealm;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.RealmRuntime;

/**
 * Because this is an AsyncTask, each instance can be executed only once, so every operation needs
 * a new instance with its own payload.
 */
public class BrabetorAsyncRealm extends AsyncTask<String, Void, Void> {

    /**
     * Operation keys that doInBackground switches on; the caller passes one of them as the first
     * argument to execute.
     */
    public static final String DELETE_AND_ADD_ALL_FAVORITE_STORES = "deleteAndAddAllFavoriteStores";
    public static final String ADD_ALL_FAVORITE_STORES = "addAllFavoriteStores";
    public static final String DELETE_FAVORITE_STORES = "deleteFavoriteStores";
    public static final String SAVE_GROUP_STORES = "saveGroupStores";
    public static final String CHECK_CLASS_FROM_REALM = "checkClassFromRealm";
    public static final String SAVE_CATEGORIES = "saveCategories";
    public static final String SAVE_REFRESH_TIME = "saveRefreshTime";
    public static final String SAVE_CITIES = "saveCities";
    public static final String SAVE_TAGS = "saveTags";
    public static final String SAVE_SEARCH_ITEM = "saveSearchItem";
    public static final String SAVE_OPENED_ITEM = "saveOpenedItem";
    public static final String DELETE_AND_ADD_ALL_FAVORITE_STORES_V2 = "deleteAndAddAllFavoriteStoresV2";


    public static final String SAVE_TRANSLATION = "saveTranslation";
    public static final String DELETE_TRANSLATION_DATA = "deleteTranslationData";
    public static final String ADD_SAVED_PAGES_ID_FROM_DB = "addSavedPagesIdFromDb";
    public static final String ADD_SAVE_PAGE = "addSavePage";
    public static final String DELETE_SAVE_PAGE = "deleteSavePage";
    public static final String DELETE_ALL_FAVORITE_STORES_AND_PAGES = "deleteAllFavoriteStoresAndPages";




    /**
     * With a single worker thread, tasks sent here run one at a time in the order they were
     * submitted, on a thread other than the caller's.
     */
    public static Executor BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Runs the runnable on the calling thread before execute returns, so a Task built on it has
     * already finished when executeTask returns.
     */
    public static Executor IMMEDIATE_EXECUTOR = Runnable::run;


    /**
     * The payload for the chosen operation; if its runtime type does not match the cast in
     * doInBackground, a ClassCastException is thrown.
     */
    private Object object;

    public BrabetorAsyncRealm(Object object) {
        this.object= object;
    }



    @Override
    protected Void doInBackground(String... strings) {
        // strings[0] must be present and not null: empty varargs throw an index exception and a
        // null key throws in the String switch; an unknown key does nothing.
        switch (strings[0]){
            case DELETE_AND_ADD_ALL_FAVORITE_STORES:
                deleteAndAddAllFavoriteStores((ModelStores) object);
                break;
            case ADD_ALL_FAVORITE_STORES:
                // The cast checks for ArrayList at runtime, so a payload of another List
                // implementation fails here even though the method accepts any List.
                addAllFavoriteStores((ArrayList<Integer>) object);
                break;
            case DELETE_FAVORITE_STORES:
                deleteFavoriteStores((List<Integer>) object);
                break;
            case SAVE_GROUP_STORES:
                saveGroupStores((ModelStoresRealm) object);
                break;
            case CHECK_CLASS_FROM_REALM:
                checkClassFromRealm((Class)object);
                break;
            case SAVE_CATEGORIES:
                saveCategories((ModelCategoryList) object);
                break;
            case SAVE_REFRESH_TIME:
                // The Long is unboxed to long here, so a null payload throws a
                // NullPointerException.
                saveRefreshTime((Long) object);
                break;
            case SAVE_CITIES:
                saveCities((ModelCities) object);
                break;
            case SAVE_TAGS:
                saveTags((ModelTagList) object);
                break;
            case SAVE_SEARCH_ITEM:
                // An optional second string sets the cap on stored suggestions; Integer.valueOf
                // throws on non-numeric text, and with no second string no cap is applied.
                if(strings.length > 1) {
                    saveSearchItem((String) object, Integer.valueOf(strings[1]));
                }else {
                    saveSearchItem((String) object, null);
                }
                break;
            case SAVE_OPENED_ITEM:
                saveOpenedItem((Integer) object);
                break;
            case SAVE_TRANSLATION:
                saveTranslation((String) object);
                break;
            case DELETE_TRANSLATION_DATA:
                deleteTranslationData(object);
                break;
            case ADD_SAVED_PAGES_ID_FROM_DB:
                addSavedPagesIdFromDb((ModelListPages) object);
                break;
            case ADD_SAVE_PAGE:
                addSavePage((Integer) object);
                break;
            case DELETE_SAVE_PAGE:
                deleteSavePage((Integer) object);
                break;
            case DELETE_ALL_FAVORITE_STORES_AND_PAGES:
                deleteAllFavoriteStoresAndPages(object);
                break;
            case DELETE_AND_ADD_ALL_FAVORITE_STORES_V2:
                deleteAndAddAllFavoriteStoresV2((FeedObjectTyped<TypeStore>) object);


        }
        // The result is always null; this class reports no completion or outcome back.
        return null;
    }

    /**
     * Replaces the stored favorite store ids with those in modelStores; a null item list leaves
     * the database untouched, while an empty list leaves one holder with no ids. The delete, the
     * creation and the fill are three separate transactions, so an exception between them can
     * leave the old ids gone and the new ones not yet added.
     */
    public void deleteAndAddAllFavoriteStores(ModelStores modelStores) {
        List<ModelStore> modelStoreList = modelStores.getItems();
        if (modelStoreList != null) {
            Realm mRealm = Realm.getDefaultInstance();
            FavoriteStoresIdRealm favoriteStoresIdRealm = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            //delete the previous favorite store Ids
            if (favoriteStoresIdRealm != null) {
                mRealm.beginTransaction();
                // Deletes every StoreIdRealm row in the Realm, not only those linked from the
                // holder.
                mRealm.delete(StoreIdRealm.class);
                mRealm.delete(FavoriteStoresIdRealm.class);
                mRealm.commitTransaction();
            }
            //add a new list of FavoriteStoresIdRealm to Realm
            mRealm.beginTransaction();
            // After the delete above, or when none existed, this is the only holder row, so the
            // findFirst below returns it.
            FavoriteStoresIdRealm saved = mRealm.createObject(FavoriteStoresIdRealm.class);
            mRealm.commitTransaction();
            //retrieve saved storeId list
            saved = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            mRealm.beginTransaction();
            StoreIdRealm storeIdRealm;
            if (saved != null) {
                for (int i = 0; i < modelStoreList.size(); i++) {
                    Integer Id = modelStoreList.get(i).getId();
                    // An unmanaged StoreIdRealm; adding it to the managed list inside the
                    // transaction writes it into Realm.
                    storeIdRealm = new StoreIdRealm(Id);
                    saved.getSavedPageIdList().add(storeIdRealm);
                }
            }

            mRealm.commitTransaction();
            mRealm.close();
        }
    }

    /**
     * Same replace flow as deleteAndAddAllFavoriteStores, but it reads the typed feed's elements
     * and their id field; when Utility.isEmpty reports the list empty, the old favorites are kept
     * instead of cleared.
     */
    private void deleteAndAddAllFavoriteStoresV2(FeedObjectTyped<TypeStore> modelStores){
        List<TypeStore> modelStoreList = modelStores.getElements();

        if (!Utility.isEmpty(modelStoreList)) {
            Realm mRealm = Realm.getDefaultInstance();
            FavoriteStoresIdRealm favoriteStoresIdRealm = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            //delete the previous favorite store Ids
            if (favoriteStoresIdRealm != null) {
                mRealm.beginTransaction();
                mRealm.delete(StoreIdRealm.class);
                mRealm.delete(FavoriteStoresIdRealm.class);
                mRealm.commitTransaction();
            }
            //add a new list of FavoriteStoresIdRealm to Realm
            mRealm.beginTransaction();
            FavoriteStoresIdRealm saved = mRealm.createObject(FavoriteStoresIdRealm.class);
            mRealm.commitTransaction();
            //retrieve saved storeId list
            saved = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            mRealm.beginTransaction();
            StoreIdRealm storeIdRealm;
            if (saved != null) {
                for (int i = 0; i < modelStoreList.size(); i++) {
                    Integer Id = modelStoreList.get(i).id;
                    storeIdRealm = new StoreIdRealm(Id);
                    saved.getSavedPageIdList().add(storeIdRealm);
                }
            }

            mRealm.commitTransaction();
            mRealm.close();
        }
    }

    //add the new store ids to db
    public void addAllFavoriteStores(List<Integer> storeIdList) {
        // Appends each id to the first holder, creating one on the first pass if none exists; each
        // id gets its own transaction, and an id already stored is added again. An empty list
        // opens and closes Realm without writing.
        Realm mRealm = Realm.getDefaultInstance();
        for (Integer id : storeIdList) {
            // Looked up on every pass, though only the first pass can find it missing.
            FavoriteStoresIdRealm favoriteStoresIdRealm = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            if (favoriteStoresIdRealm == null) {
                mRealm.beginTransaction();
                favoriteStoresIdRealm = mRealm.createObject(FavoriteStoresIdRealm.class);
                mRealm.commitTransaction();
            }
            //retrieve saved storeId list
            FavoriteStoresIdRealm saved = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
            //begin transaction
            mRealm.beginTransaction();
            //add the favorite store Id
            StoreIdRealm storeIdRealm;
            storeIdRealm = new StoreIdRealm(id);
            if (saved != null) {
                saved.getSavedPageIdList().add(storeIdRealm);
            }
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    //delete a list of deleted stores
    public void deleteFavoriteStores(List<Integer> favStoreIdList) {
        // For each id, removes the first matching StoreIdRealm row in its own transaction; if an
        // id was stored twice, only one copy goes per listed occurrence, and ids that are not
        // found are skipped.
        Realm mRealm = Realm.getDefaultInstance();
        //delete the deleted favoriteStores
        for (Integer id : favStoreIdList) {
            mRealm.beginTransaction();
            StoreIdRealm storeIdRealm = mRealm.where(StoreIdRealm.class).equalTo("id", id).findFirst();
            if (storeIdRealm != null) {
                storeIdRealm.deleteFromRealm();
            }
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    /**
     * Builds the groups in memory first, then replaces the stored grouping in Realm. The grouping
     * assumes storesList is sorted by name: each group collects one contiguous run of stores
     * sharing an initial. Every store name must be non-empty, or substring(0, 1) throws.
     */
    public void saveGroupStores(ModelStoresRealm storesListObject) {
        //separate the stores into groups based on their name
        RealmList<ModelStoresGroupRealm> modelStoresGroupRealmRealmList = new RealmList<>();
        ModelStoresGroupRealm modelStoresGroupRealm = new ModelStoresGroupRealm();
        RealmList<ModelStoreRealm> storesInGroupTemp = new RealmList<>();
        RealmList<ModelStoreRealm> storesList = storesListObject.getItems();
        //0-9
        for (int i = 0; i < storesList.size(); i++) {
            // A run of digit-initial stores becomes the 0-9 group only when a non-digit store
            // follows it; non-digit stores before the first digit store are skipped.
            if (storesList.get(i).getName().substring(0, 1).matches("[0-9]+")) {
                storesInGroupTemp.add(storesList.get(i));
            } else {
                if (storesInGroupTemp.size() > 0) {
                    modelStoresGroupRealm.setHeader("0-9");
                    modelStoresGroupRealm.getStores().addAll(storesInGroupTemp);
                    modelStoresGroupRealmRealmList.add(modelStoresGroupRealm);
                    // Setting i to the size ends the loop right after the 0-9 group is added.
                    i = storesList.size();
                }
            }
        }
        //A to Z
        char[] charAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~".toCharArray();
        // For each of A to Z and then '~', starts a new group and scans from the start of the list
        // for that initial's run.
        for (int i = 0; i < charAlphabet.length; i++) {
            String character = "" + charAlphabet[i];
            modelStoresGroupRealm = new ModelStoresGroupRealm();
            storesInGroupTemp = new RealmList<>();
            for (int j = 0; j < storesList.size(); j++) {
                // The first character is upper-cased so that "aldi" falls under A; the single
                // letter or '~' has no special regex meaning, so matches acts as an exact
                // one-character comparison.
                if (asUpperCaseFirstChar(storesList.get(j).getName().substring(0, 1)).matches(character)) {
                    storesInGroupTemp.add(storesList.get(j));
                    // Closes the group when the matching store is the last in the list. Example:
                    // for 'B' with names Aldi, Albert, Bol, only j=2 matches and it is last, so
                    // group B holds Bol.
                    if (j + 1 == storesList.size() && storesInGroupTemp.size() > 0) {
                        modelStoresGroupRealm.setHeader(character);
                        modelStoresGroupRealm.getStores().addAll(storesInGroupTemp);
                        modelStoresGroupRealmRealmList.add(modelStoresGroupRealm);
                        j = storesList.size();
                    }
                } else {
                    // The first mismatch after a run closes the group. Example: for 'A' with Aldi,
                    // Albert, Bol, the first two are collected, and at j=2 group A is added with 2
                    // stores and the scan stops.
                    if (storesInGroupTemp.size() > 0) {
                        modelStoresGroupRealm.setHeader(character);
                        modelStoresGroupRealm.getStores().addAll(storesInGroupTemp);
                        modelStoresGroupRealmRealmList.add(modelStoresGroupRealm);
                        j = storesList.size();
                    }
                }
            }
        }
        Realm mRealm = Realm.getDefaultInstance();
        //if previously there is ModelStoresGroupRealmList remove it
        ModelStoresGroupRealmList modelStoresGroupRealmList = mRealm.where(ModelStoresGroupRealmList.class).findFirst();
        // Clears all rows of the group list, group, store, image and category classes across the
        // whole Realm before saving, not only the rows reachable from the old list.
        if (modelStoresGroupRealmList != null) {
            mRealm.beginTransaction();
            mRealm.delete(ModelStoresGroupRealmList.class);
            mRealm.delete(ModelStoresGroupRealm.class);
            mRealm.delete(ModelStoreRealm.class);
            mRealm.delete(ModelImageMediaRealm.class);
            mRealm.delete(ModelCategoryRealm.class);
            mRealm.commitTransaction();
        }
        //save the new ModelGroupStore to realm
        mRealm.beginTransaction();
        // The new empty holder is queried back and its items are then set to the groups built
        // above, inside a second transaction.
        mRealm.createObject(ModelStoresGroupRealmList.class);
        mRealm.commitTransaction();
        modelStoresGroupRealmList = mRealm.where(ModelStoresGroupRealmList.class).findFirst();
        if (modelStoresGroupRealmList != null) {
            mRealm.beginTransaction();
            modelStoresGroupRealmList.setItems(modelStoresGroupRealmRealmList);
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    /**
     * Returns null or empty input unchanged; otherwise it upper-cases only the first character,
     * for example "aldi" becomes "Aldi". Here it is always given a one-character substring.
     */
    public final String asUpperCaseFirstChar(final String target) {
        return (target == null || target.length() == 0) ? target : "" + Character.toUpperCase(target.charAt(0)) + (target.length() > 1 ? target.substring(1) : "");
    }

    @SuppressWarnings("rawtypes")
    private void checkClassFromRealm(Class clazz) {
        Realm mRealm = Realm.getDefaultInstance();
        if (mRealm.where(clazz).findFirst() != null) {
            mRealm.beginTransaction();
            mRealm.delete(clazz);
            mRealm.commitTransaction();
        }
        mRealm.beginTransaction();
        mRealm.createObject(clazz);
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * On one thread, getDefaultInstance hands out a reference-counted instance, so the close
     * inside checkClassFromRealm does not close mRealm here. Items, total and type are copied from
     * the argument onto the recreated row.
     */
    public void saveCategories(ModelCategoryList category) {
        Realm mRealm = Realm.getDefaultInstance();
        //clean ModelCategoryList object in Realm to avoid any inconsistency
        checkClassFromRealm(ModelCategoryList.class);
        // Items are added to the freshly recreated ModelCategoryList row.
        ModelCategoryList categoryList = mRealm.where(ModelCategoryList.class).findFirst();
        if (categoryList != null) {
            mRealm.beginTransaction();
            ModelCategoryList categoryRealmList = categoryList;
            categoryRealmList.getItems().addAll(category.getItems());
            categoryRealmList.setTotal(category.getTotal());
            categoryRealmList.setType(category.getType());
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    /**
     * The delete and the insert share one transaction, so after commit there is exactly one
     * RefreshTime row, and other readers never see the table empty between the two steps.
     */
    public void saveRefreshTime(long time) {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        RefreshTime refreshTime = new RefreshTime(time);
        mRealm.where(RefreshTime.class).findAll().deleteAllFromRealm();
        mRealm.copyToRealm(refreshTime);
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Same recreate-then-fill pattern as saveCategories; offset, total, type, items and page size
     * are copied. The transaction is opened even if no row is found, in which case the commit
     * writes nothing.
     */
    public void saveCities(ModelCities cities) {
        Realm mRealm = Realm.getDefaultInstance();
        //clean ModelCities object in Realm to avoid any inconsistency
        checkClassFromRealm(ModelCities.class);
        mRealm.beginTransaction();
        ModelCities citiesRealm = mRealm.where(ModelCities.class).findFirst();
        if (citiesRealm != null) {
            citiesRealm.setOffset(cities.getOffset());
            citiesRealm.setTotal(cities.getTotal());
            citiesRealm.set_type(cities.get_type());
            citiesRealm.getItems().addAll(cities.getItems());
            citiesRealm.setPage_size(cities.getPage_size());
        }
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Same recreate-then-fill pattern for tags: items, total and type are copied onto the single
     * fresh row.
     */
    public void saveTags(ModelTagList tagListObject) {
        Realm mRealm = Realm.getDefaultInstance();
        //clean ModelTagList object in Realm and create a new object to avoid any inconsistency
        checkClassFromRealm(ModelTagList.class);
        //save the new object
        ModelTagList tagList = mRealm.where(ModelTagList.class).findFirst();
        if (tagList != null) {
            mRealm.beginTransaction();
            tagList.getItems().addAll(tagListObject.getItems());
            tagList.setTotal(tagListObject.getTotal());
            tagList.setType(tagListObject.getType());
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    /**
     * Looks the keyword up by exact name before writing. A new keyword, when the table already
     * holds maxCount or more rows, first evicts the row with the oldest savedAt. Example: with
     * maxCount 10 and 10 stored, a new keyword removes the oldest and leaves 10. An existing
     * keyword only has its timestamp refreshed and causes no eviction.
     */
    public void saveSearchItem(String keyword, Integer maxCount) {
        Realm mRealm = Realm.getDefaultInstance();
        SearchSuggestionRealmModel model = mRealm.where(SearchSuggestionRealmModel.class).equalTo("name", keyword).findFirst();
        mRealm.beginTransaction();

        if (model == null
                && maxCount != null &&  mRealm.where(SearchSuggestionRealmModel.class).count() >= maxCount) {
            // sort("savedAt") is ascending by default in Realm, so findFirst returns the least
            // recently saved suggestion.
            mRealm.where(SearchSuggestionRealmModel.class)
                    .sort("savedAt")
                    .findFirst()
                    .deleteFromRealm();
        }

        if (model == null) {
            model = mRealm.createObject(SearchSuggestionRealmModel.class);
            model.setName(keyword);
        }

        // Both new and repeated keywords get the current epoch milliseconds, so savedAt records
        // the most recent use and drives eviction order.
        model.setSavedAt(new Date().getTime());
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Always adds a new row with no type and no duplicate check; getOpenedItems later counts a row
     * with no type as non-offer and prunes repeated ids.
     */
    public void saveOpenedItem(int itemId) {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();

        mRealm.createObject(OpenedFlyerItem.class).setId(itemId);

        mRealm.commitTransaction();
        mRealm.close();
    }

    ///////////////////////////////////////////
    // EXECUTOR METHODS
    ///////////////////////////////////////////


    private static Task<Void> executeTask(Runnable runnable, Executor executor) {
        return Task.call(() -> {
            if (runnable != null) {
                runnable.run();
            }
            return null;
        }, executor);
    }


    /**
     * Runs synchronously on the caller's thread and adds one row per id in a single transaction,
     * without checking for ids already stored. RealmRuntime.discardFavKeywords is called only
     * after the commit and close.
     */
    public static void saveKeywordItem(List<Integer> keywords) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();

            for (int keyword : keywords) {
                mRealm.createObject(FavoriteKeywordsIdRealm.class)
                        .setId(keyword);
            }
            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardFavKeywords();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Synchronous on the caller's thread; for each id, removes the first matching row, so an id
     * stored twice keeps one copy. Ids that are not found are skipped.
     */
    public static void deleteKeywordItem(List<Integer> keywords) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();

            for (int keyword : keywords) {
                FavoriteKeywordsIdRealm favoriteKeywordsIdRealm = mRealm.where(FavoriteKeywordsIdRealm.class)
                        .equalTo("id", keyword)
                        .findFirst();
                if (favoriteKeywordsIdRealm != null) {
                    favoriteKeywordsIdRealm
                            .deleteFromRealm();
                }

            }
            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardFavKeywords();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Queued on the background executor, so it runs after earlier background tasks, and the caller
     * returns before the rows are written.
     */
    public static void addKeywordItems(FeedObject feedObject) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();

            for (ItemTypeV2 item : feedObject.getElements()) {
                mRealm.createObject(FavoriteKeywordsIdRealm.class)
                        .setId(item.id);
            }
            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardFavKeywords();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Synchronous read. refresh brings this instance up to the latest commits, such as those made
     * on the background executor, before the query. The ids are copied into a plain list because
     * the results cannot be read after close; duplicates are kept.
     */
    public static List<Integer> getSavedKeywords() {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.refresh();
        RealmResults<FavoriteKeywordsIdRealm> results = mRealm.where(FavoriteKeywordsIdRealm.class).findAll();

        List<Integer> ids = new ArrayList<>();
        if (results != null) {
            for (FavoriteKeywordsIdRealm r : results) {
                ids.add(r.getId());
            }
        }
       mRealm.close();
        return ids;
    }

    /**
     * Clears shopping items and favorite keywords in one transaction on the background executor;
     * the returned Task lets the caller chain work after both discard calls.
     */
    public static Task<Void> deleteAllSavedItems() {
        return executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            mRealm.delete(ShopItemRealm.class);
            mRealm.delete(FavoriteKeywordsIdRealm.class);

            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardShoppingItems();
            RealmRuntime.discardFavKeywords();

        }, BACKGROUND_EXECUTOR);
    }


    /**
     * Replaces all shopping items in a single transaction on the caller's chosen executor. A
     * non-zero offerId is stored as the id; otherwise the item's id is used. Example: offerId 0
     * and id 42 store 42, while offerId 7 stores 7.
     */
    public static void resetShopItems(List<TypeShopListItem> items, Executor executor) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            mRealm.delete(ShopItemRealm.class);

            for (TypeShopListItem item : items) {
                ShopItemRealm itemRealm = mRealm.createObject(ShopItemRealm.class);
                itemRealm.setId(item.offerId != 0 ? item.offerId : item.id);
                itemRealm.setAmount(item.amount);
            }

            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardShoppingItems();

        }, executor);
    }

    /**
     * Insert-or-update by id on the caller's thread; the amount replaces the stored one rather
     * than adding to it. Example: saving 3 and then 5 leaves 5.
     */
    public static void saveShopItem(int id, int amount) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();

            ShopItemRealm shopItemRealm = mRealm.where(ShopItemRealm.class).equalTo("id", id).findFirst();
            if (shopItemRealm == null) {
                shopItemRealm = mRealm.createObject(ShopItemRealm.class);
                shopItemRealm.setId(id);
                shopItemRealm.setAmount(amount);
            } else {
                shopItemRealm.setAmount(amount);
            }

            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardShoppingItems();

        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Removes the first row with this id, if any, then calls the shopping discard after closing.
     */
    public static void deleteShopItem(int id) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            ShopItemRealm shopItemRealm = mRealm.where(ShopItemRealm.class).equalTo("id", id).findFirst();

            if (shopItemRealm != null) {
                shopItemRealm.deleteFromRealm();
            }

            mRealm.commitTransaction();
            mRealm.close();

            RealmRuntime.discardShoppingItems();

        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Synchronous read into a map copied out before close. If two rows share an id, the one
     * iterated later overwrites the earlier amount.
     */
    public static Map<Integer, Integer> getShoppingItems() {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.refresh();
        RealmResults<ShopItemRealm> results = mRealm.where(ShopItemRealm.class).findAll();

        Map<Integer, Integer> items = new HashMap<>();
        if (results != null) {
            for (ShopItemRealm r : results) {
                items.put(r.getId(), r.getAmount());
            }
        }

        mRealm.close();
        return items;
    }

    /**
     * Queued on the background executor; each call adds a new row with both id and type, and
     * repeated ids are pruned later by getOpenedItems.
     */
    public static void saveOpenedState(final int id, final String type) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            OpenedFlyerItem item = mRealm.createObject(OpenedFlyerItem.class);
            item.setId(id);
            item.setType(type);
            mRealm.commitTransaction();
            mRealm.close();
        }, BACKGROUND_EXECUTOR);
    }


    /**
     * Fills the caller's sets and prunes duplicates in the same pass. Rows with type "offer" go to
     * offerOffers, and all others, including a null type, go to otherOffers. A row whose id is
     * already in its set, from an earlier row or from what the caller put there, is deleted; that
     * is why a write transaction is opened. Example: rows (5, offer), (5, offer), (5, flyer) give
     * offerOffers {5} and otherOffers {5}, and the second offer row is deleted.
     */
    public static void getOpenedItems(Set<Integer> otherOffers, Set<Integer> offerOffers) {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        RealmResults<OpenedFlyerItem> items = mRealm.where(OpenedFlyerItem.class).findAll();
        if (items != null) {

            for (OpenedFlyerItem item : items) {
                Set<Integer> ids = "offer".equals(item.getType()) ? offerOffers : otherOffers;


                if (ids.contains(item.getId())) {
                    item.deleteFromRealm();
                } else {
                    ids.add(item.getId());
                }
            }
        }
        mRealm.commitTransaction();
        mRealm.close();

    }

    /**
     * Deletes every translation row and creates one in the same transaction, so exactly one
     * translation row exists after commit; it runs on the background executor.
     */
    public static void updateTranslations(final String json) {
        executeTask(() -> {
            Realm mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            mRealm.delete(TranslationRealmModel.class);
            TranslationRealmModel model = mRealm.createObject(TranslationRealmModel.class);
            model.setTranslationJson(json);
            mRealm.commitTransaction();
            mRealm.close();
        }, BACKGROUND_EXECUTOR);
    }

    // saveTranslation
    public void saveTranslation(String json) {
        // Adds a translation row without removing existing ones.
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        TranslationRealmModel model = mRealm.createObject(TranslationRealmModel.class);
        model.setTranslationJson(json);
        mRealm.commitTransaction();
        mRealm.close();
    }

    public void deleteTranslationData(Object object) {
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        // Only the first translation row is removed; any other rows stay.
        TranslationRealmModel model = mRealm.where(TranslationRealmModel.class).findFirst();
        if (model != null)
            model.deleteFromRealm();
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Same replace flow as the favorite stores, applied to saved page ids: it deletes all
     * PageIdRealm and holder rows if a holder exists, creates one holder, then appends each page
     * id in separate transactions. It is static and synchronous and also reached from
     * doInBackground.
     */
    public static void addSavedPagesIdFromDb(ModelListPages allSavedPages) {
        List<ModelPage> modelPageList = allSavedPages.getItems();
        Realm mRealm = Realm.getDefaultInstance();
        SavedPagesIdRealm savedPagesIdRealmObject = mRealm.where(SavedPagesIdRealm.class).findFirst();
        //delete the previous saved page list
        if (savedPagesIdRealmObject != null) {
            mRealm.beginTransaction();
            mRealm.delete(PageIdRealm.class);
            mRealm.delete(SavedPagesIdRealm.class);
            mRealm.commitTransaction();
        }
        //add a new list of SavedPagesIdRealm to Realm
        mRealm.beginTransaction();
        // After the delete above, or when none existed, this is the only holder, so the findFirst
        // below returns it.
        SavedPagesIdRealm savedObject = mRealm.createObject(SavedPagesIdRealm.class);
        mRealm.commitTransaction();
        //retrieve the new saved PagesIdRealm
        savedObject = mRealm.where(SavedPagesIdRealm.class).findFirst();
        mRealm.beginTransaction();
        PageIdRealm pageIdRealmObj;
        if (savedObject != null) {
            for (int i = 0; i < modelPageList.size(); i++) {
                Integer id = modelPageList.get(i).getId();
                pageIdRealmObj = new PageIdRealm(id);
                savedObject.getSavedPageIdList().add(pageIdRealmObj);
            }
        }

        mRealm.commitTransaction();
        mRealm.close();
    }

    public static void addSavePage(int id) {
        Realm mRealm = Realm.getDefaultInstance();
        // A holder row is created only when none exists; the id is appended to whichever holder
        // findFirst returns.
        if (mRealm.where(SavedPagesIdRealm.class).findFirst() == null) {
            mRealm.beginTransaction();
            mRealm.createObject(SavedPagesIdRealm.class);
            mRealm.commitTransaction();
        }
        //retrieve saved PagesIdRealm
        SavedPagesIdRealm pageIdRealm = mRealm.where(SavedPagesIdRealm.class).findFirst();
        //begin transaction
        mRealm.beginTransaction();
        //add the pageid to the local db
        PageIdRealm pageIdRealmObj = new PageIdRealm(id);
        if (pageIdRealm != null) {
            pageIdRealm.getSavedPageIdList().add(pageIdRealmObj);
        }
        //commit transaction
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Removes the first PageIdRealm row with this id; a second copy of the same id stays.
     */
    public static void deleteSavePage(int id) {
        Realm mRealm = Realm.getDefaultInstance();
        //delete the page from local db
        mRealm.beginTransaction();
        PageIdRealm pageIdRealm = mRealm.where(PageIdRealm.class).equalTo("id", id).findFirst();
        if (pageIdRealm != null) {
            pageIdRealm.deleteFromRealm();
        }
        mRealm.commitTransaction();
        mRealm.close();
    }

    /**
     * Clears the store ids and the page ids, each in its own transaction and only when that kind's
     * holder row exists. No holder is recreated, so the next addSavePage or addAllFavoriteStores
     * creates one.
     */
    public static void deleteAllFavoriteStoresAndPages(Object object) {
        Realm mRealm = Realm.getDefaultInstance();
        // for stores
        FavoriteStoresIdRealm favoriteStoresIdRealm = mRealm.where(FavoriteStoresIdRealm.class).findFirst();
        //delete the previous favorite store Ids
        if (favoriteStoresIdRealm != null) {
            mRealm.beginTransaction();
            mRealm.delete(StoreIdRealm.class);
            mRealm.delete(FavoriteStoresIdRealm.class);
            mRealm.commitTransaction();
        }
        // for pages
        SavedPagesIdRealm savedPagesIdRealmObject = mRealm.where(SavedPagesIdRealm.class).findFirst();
        //delete the previous saved page list
        if (savedPagesIdRealmObject != null) {
            mRealm.beginTransaction();
            mRealm.delete(PageIdRealm.class);
            mRealm.delete(SavedPagesIdRealm.class);
            mRealm.commitTransaction();
        }

        mRealm.close();
    }

}
