/*
 * Builds REST paths with query strings for flyers, offers, stories, search, discover feeds,
 * categories, keywords, stores, bookmarks and the shopping list, then issues them through a few
 * shared helpers at the bottom of the class. Reads go through request, which hands
 * APIExtended.legacyRequest to RetryManager.observe inside a LoaderInterface and parses the body
 * into a Class or a reflective Type. Writes go through requestAction, which ignores the body and
 * turns the status code into a Boolean result. Several methods wrap the caller's callback to
 * reshape responses, or to copy bookmark changes into local Realm storage and local broadcasts.
 * The only static state is the lazily filled rememberedStories set.
 */
package nl.brabetor.apps.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.CancellationTokenSource;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.KeywordWithOffers;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.SearchShoppingItems;
import nl.brabetor.app.dataModel.neww.SearchSuggest;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeProductWithOffers;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.model.request.ForgotPasswordBody;
import nl.brabetor.app.network.model.request.ShoppingListBody;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.FeedFilter;
import nl.brabetor.apps.LoaderInterface;
import nl.brabetor.apps.fragment.BaseFragment;
import nl.brabetor.apps.helper.Analytics;

public class RequestManager {

    /**
     * Gives "flyers" when the filter has no categories; otherwise it adds one query parameter. For
     * example, ids [3, 7] give "flyers?filter.categories=3%2C7". Callers that add more parameters
     * must pick "?" or "&" based on which of these two forms came back.
     */
    public static String fliersEndpoint(FeedFilter filter) {
        StringBuilder sb = new StringBuilder();
        sb.append("flyers");

        if (!Utility.isEmpty(filter.categoryIds)) {
            sb.append("?filter.categories=");
            sb.append(getQuery(filter.categoryIds));
        }
        return sb.toString();
    }

    /**
     * Same shape as fliersEndpoint but on the "offers" path: the bare path when categoryIds is
     * empty, otherwise a single filter.categories parameter.
     */
    public static String offersEndpoint(FeedFilter filter) {
        StringBuilder sb = new StringBuilder();
        sb.append("offers");

        if (!Utility.isEmpty(filter.categoryIds)) {
            sb.append("?filter.categories=");
            sb.append(getQuery(filter.categoryIds));
        }
        return sb.toString();
    }

    /**
     * Joins the ids with "%2C", the URL-encoded comma, so the list fits in one query value or path
     * segment. For example, [3, 7, 12] gives "3%2C7%2C12", a single id gives just that id, and an
     * empty list gives "". Checking for an empty builder keeps the separator off the front.
     */
    private static String getQuery(List<Integer> categories) {
        StringBuilder url = new StringBuilder();
        for (Integer categoryId : categories) {
            if (url.length() != 0) {
                url.append("%2C").append(categoryId);
            } else {
                url.append(categoryId);
            }
        }
        return url.toString();
    }

    /**
     * Posts a ForgotPasswordBody to the auth endpoint through requestAction, so the callback only
     * learns whether the server returned an accepted status, not any response content.
     */
    public static void forgotPassword(Activity activity, String email, BaseCallback<Boolean> callback) {
        requestAction(callback, "auth/password-forgotten", activity, "post", new ForgotPasswordBody(email));
    }

    public static void deletePushNotification(Activity activity) {
        // Uses a callback that only logs the response, for callers that need no result from the
        // unregister call.
        deletePushNotification(activity, (appError, response) -> Log.i("myCheck", "Delete push Response=" + response));
    }

    /**
     * Reads the stored push id and sends it as both identifier fields of the model. The activity
     * is cast to AppCompatActivity, so passing any other Activity subclass throws
     * ClassCastException.
     */
    public static void deletePushNotification(Activity activity, PushNotificationCallBack callBack) {
        String push_id = SharedPreferencesHelper.getString(App.context(), "push_id_key");
        new PushRequestController().delete((AppCompatActivity) activity, new PushNotificationModel("android", push_id, "firebase", push_id), callBack);
    }

    /**
     * Registers the stored push id and runs the given Runnable after the controller reports back,
     * whatever the error argument holds. A null runnable is allowed.
     */
    public static void registerPushNotification(Runnable runnable) {
        String push_id = SharedPreferencesHelper.getString(App.context(), "push_id_key");
        new PushRequestController().register(new PushNotificationModel("android", push_id, "firebase", push_id), (appError, object) -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * The separator is the character placed before the location parameters: callers pass "?" when
     * the path has no query yet and "&" when it already has one.
     */
    public static String locationFilter(String separator) {
        return SettingsLocation.getInstance(App.context()).getLatLongFilter(separator);
    }

    /**
     * Shorthand for locationFilter("?"), for paths that have no query string of their own.
     */
    private static String latLonFilter() {
        return SettingsLocation.getInstance(App.context()).getLatLongFilter("?");
    }

    /**
     * The suffix names the resource whose sort strategies are wanted, for example "offers" gives
     * "capabilities/offers/sort-strategies" plus the location query. The List<ModelSort> result
     * needs a parameterized Type rather than a Class, so this goes through the private Type-based
     * request.
     */
    public static void getSortingOptions(Activity activity, String suffix, BaseCallback<List<ModelSort>> callback) {
        String url = "capabilities/" +
                suffix +
                "/sort-strategies" +
                locationFilter("?");

        RequestManager.<List<ModelSort>>request(callback, TypeToken.getParameterized(List.class, ModelSort.class)
                .getType(), url, activity);
    }

    /**
     * The location filter starts the query with "?" because the flyer path has no parameters of
     * its own.
     */
    public static void getFlier(Activity activity, int flierId, BaseCallback<ResponseModelFlyer> callback) {
        String locationFilter = latLonFilter();
        RequestManager.<ResponseModelFlyer>request(callback, ResponseModelFlyer.class,
                "flyers/" +
                        flierId +
                        locationFilter, activity);
    }

    /**
     * Object ids of stories recently marked as remembered. getStories hides these from its
     * results. The set stays null until the first getStories call, is filled once from local
     * storage, and is not cleared or reloaded anywhere in this class.
     */
    public static HashSet<Integer> rememberedStories;

    /**
     * Pages stories 13 at a time from offset, with location parameters added after "&". The
     * caller's callback is wrapped so that remembered stories are removed from each page before
     * delivery. The page can therefore hold fewer than 13 elements even when more exist.
     */
    public static void getStories(Activity activity, int offset, BaseCallback<FeedObject> callback) {
        String url = "stories" +
                "?offset=" + offset +
                "&limit=" + 13 +
                locationFilter("&");

        RequestManager.request(new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject storesModelTTT, int requestCode) {
                // Drop stories that were remembered recently
                if (!Utility.isEmpty(storesModelTTT.getElements()) && !Utility.isEmpty(rememberedStories)) {
                    // The Iterator's own remove is used because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<ItemTypeV2> it = storesModelTTT.getElements().iterator();
                    while (it.hasNext()) {
                        ItemTypeV2 storeResponse = it.next();
                        // Only TypeStory elements are checked; every other ItemTypeV2 in the page
                        // passes through unchanged.
                        if (storeResponse instanceof TypeStory) {
                            if (rememberedStories.contains(((TypeStory) storeResponse).objectId)) {
                                it.remove();
                            }
                        }
                    }
                }
                // Delivered after filtering, so the caller sees the reduced element list.
                callback.onSuccess(storesModelTTT, requestCode);
            }

            @Override
            public void onFailure(Object aerror, String message, int requestCode) {
                callback.onFailure(aerror, message, requestCode);
            }
        }, FeedObject.class, url, activity);

        // The remembered set is built here, after the request call has returned, and only on the
        // first invocation. On later calls the existing set is reused as is.
        if (rememberedStories == null) {
            rememberedStories = new HashSet<>();
            // Loads remembered TypeStory objects, passing a span of two days in milliseconds
            // (172800000), and keeps only their object ids.
            List<TypeStory> typeStories = AppUtils.fetchRememberedObjects(TypeStory.class, TimeUnit.DAYS.toMillis(2));
            for (TypeStory typeStory : typeStories) {
                rememberedStories.add(typeStory.objectId);
            }
        }
    }

    /**
     * Pages the offers attached to one product keyword (topic), using Config.DISCOVER_LIMIT as the
     * page size, with location parameters appended after "&".
     */
    public static void getOffersForTopic(Activity activity, int topicId, int offset, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "product-keywords/" +
                topicId +
                "/offers" +
                "?filter.offset=" + offset +
                "&filter.limit=" + limit +
                locationFilter("&");
        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Asks the server to add offers to each bookmarked keyword (decorate.with_offers=true).
     * FeedObjectTyped.getType supplies the parameterized type for the parse.
     */
    public static void getBookmarkKeywordsWithOffers(Activity activity, BaseCallback<FeedObjectTyped<KeywordWithOffers>> callback) {
        request(callback, FeedObjectTyped.getType(KeywordWithOffers.class),
                "users/current/bookmarks/product-keywords?decorate.with_offers=true", activity);
    }

    /**
     * The query is URL-encoded. Keyword suggestions are fixed at the first 5, and
     * only offers are paged.
     */
    public static void searchOffersAndProductsForShopping(Activity activity, String query, int offset, int limit, BaseCallback<SearchResultV2> callback, CancellationTokenSource cts) {
        // The query is passed through Uri.encode, so spaces and reserved characters cannot split
        // the query string. The keyword offset is fixed at 0 and its limit at 5.
        String url = "search4/offers-product-keywords-suggest" +
                "?filter.query=" + Uri.encode(query) +
                "&filter.product_keywords.offset=0" +
                "&filter.product_keywords.limit=5" +
                "&filter.offers.offset=" + offset +
                "&filter.offers.limit=" + limit;

        // The wrapper changes the server's two-section SearchShoppingItems into the SearchResultV2
        // list shape that search screens consume.
        request(new SimpleNetCallback<SearchShoppingItems>() {
            @Override
            public void onSuccess(SearchShoppingItems item, int requestCode) {
                SearchResultV2 resultV2 = new SearchResultV2();
                List<SearchHit> searchHits = new ArrayList<>();

                // A section is kept only when it exists and has items. Its handle is then set so
                // consumers can tell suggestion hits from offer hits. Suggestions are added first,
                // so when both sections are present they come in the order suggestions, offers.
                if (item.keywords != null && !Utility.isEmpty(item.keywords.items)) {
                    item.keywords.handle = SearchResultV2.SEARCH_TYPE_SUGGESTIONS;
                    searchHits.add(item.keywords);
                }
                if (item.offers != null && !Utility.isEmpty(item.offers.items)) {
                    item.offers.handle = SearchResultV2.SEARCH_TYPE_OFFER;
                    searchHits.add(item.offers);
                }

                // When both sections are missing or empty, the caller still gets a success, with
                // an empty searchHits list.
                resultV2.searchHits = searchHits;
                callback.onSuccess(resultV2, requestCode);
            }

            @Override
            public void onFailure(Object aerror, String errorMessage, int responseCode) {
                callback.onFailure(aerror, errorMessage, responseCode);
            }
        }, SearchShoppingItems.class, url, activity);
    }

    /**
     * Searches every category at once with an encoded query. The single response parses directly
     * into SearchResultV2.
     */
    public static void searchAll(Activity activity, String query, BaseCallback<SearchResultV2> callback, CancellationTokenSource cancellationTokenSource) {
        String url = "search4" +
                "?filter.query=" + Uri.encode(query);

        request(callback, SearchResultV2.class, url, activity);
    }

    /**
     * Searches one category, named by cat as a path segment, with paging. Only the query text is
     * URL-encoded; cat, offset and limit are placed into the URL unchanged.
     */
    public static void search4(Activity activity, String query, int offset, int limit, String cat, BaseCallback<SearchHit> callback) {
        String url = "search4/" + cat +
                "?filter.offset=" + offset +
                "&filter.limit=" + limit +
                "&filter.query=" + Uri.encode(query);

        request(callback, SearchHit.class, url, activity);
    }

    /**
     * Adapts search4 for feed-based screens by copying the hit's items and total into a new
     * FeedObject. Failures pass through untouched.
     */
    public static void search4AsFeedObject(Activity activity, String query, int offset, int limit, String cat, BaseCallback<FeedObject> callback) {
        RequestManager.search4(activity, query, offset, limit, cat, new SimpleNetCallback<SearchHit>() {
            @Override
            public void onSuccess(SearchHit item, int requestCode) {
                FeedObject feedObject = new FeedObject();
                feedObject.items = item.items;
                feedObject.total = item.total;
                callback.onSuccess(feedObject, requestCode);
            }

            @Override
            public void onFailure(Object aerror, String errorMessage, int responseCode) {
                callback.onFailure(aerror, errorMessage, responseCode);
            }
        });
    }

    /**
     * The popular-searches path has no query, so the location filter begins with "?".
     */
    public static void getPopularSearches(Activity activity, BaseCallback<SearchSuggest> callback) {
        String locationFilter = locationFilter("?");
        request(callback, SearchSuggest.class, "search2/popular-searches" + locationFilter, activity);
    }

    /**
     * Loads the discover screen in one call, with Config.DISCOVER_LIMIT and the location
     * parameters.
     */
    public static void getViewDataV2(Activity activity, BaseCallback<DiscoverV2> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "views/discover-v2" +
                "?limit=" + limit +
                locationFilter("&");

        request(callback, DiscoverV2.class, url, activity);
    }

    public static void getFeedItems(Activity activity, String id, int offset, BaseCallback<FeedObject> callback) {
        // An empty sort strategy makes the full overload leave out the sort_strategy parameter, so
        // the server's default order applies.
        getFeedItems(activity, id, offset, "", callback);
    }

    /**
     * Builds the path for the feed named by id. sort_strategy is added only when sortStrategy is
     * non-empty, so both null and "" leave it out.
     */
    public static void getFeedItems(Activity activity, String id, int offset, String sortStrategy, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;

        String url = "views/discover/feeds/" +
                id +
                "?offset=" + offset +
                "&limit=" + limit +
                locationFilter("&");

        if (!TextUtils.isEmpty(sortStrategy)) {
            url += "&sort_strategy=" + sortStrategy;
        }

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * The filter always has a category here, so fliersEndpoint has already opened the query with
     * "?". That is why offset and limit are joined with "&".
     */
    public static void getFliersByCategory(Activity activity, int categoryId, int offset, BaseCallback<FeedObject> callback) {
        FeedFilter filter = new FeedFilter.Builder().withCategory(categoryId).build();
        String url = fliersEndpoint(filter);
        int limit = Config.DISCOVER_LIMIT;

        request(callback, FeedObject.class, url +
                "&offset=" + offset +
                "&limit=" + limit, activity);
    }

    /**
     * Fetches a single product keyword (topic) by id.
     */
    public static void getTopic(Activity activity, int topicId, BaseCallback<TypeKeyword> callback) {
        request(callback, TypeKeyword.class, "product-keywords/" + topicId, activity);
    }

    /**
     * Fetches a single category by id.
     */
    public static void getCategory(Activity activity, int categoryId, BaseCallback<TypeCategory> callback) {
        request(callback, TypeCategory.class, "categories/" + categoryId, activity);
    }

    /**
     * Fetches every category with its flyers added (decorate.with_flyers=true), using a
     * parameterized type for the parse.
     */
    public static void getCategories(Activity activity, BaseCallback<FeedObjectTyped<TypeCategory>> callback) {
        request(callback, FeedObjectTyped.getType(TypeCategory.class),
                "categories?decorate.with_flyers=true", activity);
    }

    /**
     * Loads the expanded category view of the discover screen, with Config.DISCOVER_LIMIT and
     * location parameters.
     */
    public static void getExpandedCategories(Activity activity, BaseCallback<DiscoverV2> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "views/discover/categories" +
                "?limit=" + limit +
                locationFilter("&");

        request(callback, DiscoverV2.class, url, activity);
    }

    public static void getKeywords(Activity activity, String type, int offset, BaseCallback<FeedObject> callback) {
        // Uses Config.DISCOVER_LIMIT as the page size.
        getKeywords(activity, type, offset, Config.DISCOVER_LIMIT, callback);
    }

    /**
     * The type argument is sent as the sort_strategy value. Location parameters go after "&"
     * because the path already has a query.
     */
    public static void getKeywords(Activity activity, String type, int offset, int limit, BaseCallback<FeedObject> callback) {
        request(callback, FeedObject.class,
                "product-keywords?" +
                        "offset=" + offset +
                        "&limit=" + limit +
                        "&sort_strategy=" + type +
                        locationFilter("&"), activity);
    }

    /**
     * Pages offers sorted by the given type; the page size is fixed at Config.DISCOVER_LIMIT.
     */
    public static void getOffers(Activity activity, String type, int offset, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        request(callback, FeedObject.class, "offers?" +
                "offset=" + offset +
                "&limit=" + limit +
                "&sort_strategy=" + type +
                locationFilter("&"), activity);
    }

    /**
     * The explicit type argument ties the callback and the class to TypeOffer.
     */
    public static void getOfferById(Activity activity, Integer offerId, BaseCallback<TypeOffer> callback) {
        String offerIdString = String.valueOf(offerId);
        RequestManager.<TypeOffer>request(callback, TypeOffer.class, "offers/" + offerIdString, activity);
    }

    /**
     * offerId is a String here and is placed into the path as is.
     */
    public static void getSimilarOffers(String offerId, int offset, Activity activity, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "offers/" + offerId +
                "/related-offers" +
                "?offset=" + offset +
                "&limit=" + limit;

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Items linked to an offer (offerId other than 0) always go through the offer amount endpoint,
     * even for a count of 0. Free-text items are updated when count is positive and deleted when
     * count is 0 or negative.
     */
    public static void setListCount(Activity activity, TypeShopListItem typeShopListItem, int count, BaseCallback<Boolean> callback) {
        if (typeShopListItem.offerId != 0) {
            addShoppingItemWithOfferId(activity, typeShopListItem.offerId, count, callback);
        } else {
            if (count > 0) {
                updateShoppingItem(activity, typeShopListItem.id, count, callback);
            } else {
                removeShoppingItem(activity, typeShopListItem.id, callback);
            }
        }
    }

    /**
     * Loads every shopping list item in one unpaged request.
     */
    public static void getShoppingItems(Activity activity, BaseCallback<FeedObjectTyped<TypeShopListItem>> callback) {
        request(callback, FeedObjectTyped.getType(TypeShopListItem.class), "shopping-list-item", activity);
    }

    /**
     * Creates a free-text item by posting its name as a query parameter. The callback receives the
     * parsed created item.
     */
    public static void createShopListItem(Activity activity, String name, BaseCallback<TypeShopListItem> callback) {
        request(callback, TypeShopListItem.class, "shopping-list-item?name=" + name, "post", activity);
    }

    /**
     * "deleteNonBody" sends a DELETE without a body. requestAction treats only a 204 answer as
     * success here.
     */
    public static void removeShoppingItem(Activity activity, int id, BaseCallback<Boolean> callback) {
        requestAction(callback, "shopping-list-item/" + id, activity, "deleteNonBody", null);
    }

    /**
     * The checked flag is sent as "true" or "false" in the query of a PATCH without a body.
     */
    public static void markShoppingItem(Activity activity, int id, boolean checked, BaseCallback<Boolean> callback) {
        requestAction(callback, "shopping-list-item/" + id + "/mark-completed?completed=" + checked, activity, "patch", null);
    }

    /**
     * Sends the new amount in a ShoppingListBody using PUT. Because requestAction accepts any
     * status for "put", the callback succeeds whenever the request reaches its success path.
     */
    public static void updateShoppingItem(Activity activity, int id, int count, BaseCallback<Boolean> callback) {
        requestAction(callback, "shopping-list-item/" + id, activity, "put", new ShoppingListBody(count));
    }

    /**
     * Sets the amount of the list item built from an offer. The offer id goes into the path and
     * the amount into the query.
     */
    public static void addShoppingItemWithOfferId(Activity activity, int id, int count, BaseCallback<Boolean> callback) {
        requestAction(callback, "shopping-list-item/from-offer/" + id + "/amount?amount=" + count, activity, "patch", null);
        // The "item_change" broadcast is sent from here, not from the callback. It goes out
        // whenever count is 1 or less, whatever the server answers.
        if (count <= 1) {
            LocalBroadcastManager.getInstance(App.context()).
                    sendBroadcast(new Intent("item_change").
                            putExtra("what", "shop"));
        }
    }

    /**
     * Removes all items marked completed in one DELETE without a body. Success requires a 204.
     */
    public static void deleteCompletedItems(Activity activity, BaseCallback<Boolean> callback) {
        requestAction(callback, "shopping-list-item/delete-all-completed", activity, "deleteNonBody", null);
    }

    public static void addTopicToFavorites(Activity activity, int keywordId, BaseCallback<List<Integer>> callback) {
        // Wraps the single id in an immutable one-element list.
        addTopicToFavorites(activity, Collections.singletonList(keywordId), callback);
    }

    /**
     * The ids are joined with "%2C" into one path segment, in the same way getQuery does it. For
     * example, [4, 9] gives ".../product-keywords/4%2C9".
     */
    public static void addTopicToFavorites(Activity activity, List<Integer> keywordIds, BaseCallback<List<Integer>> callback) {
        StringBuilder url = new StringBuilder();
        for (Integer flierId : keywordIds) {
            if (url.length() != 0) {
                url.append("%2C").append(flierId);
            } else {
                url.append(flierId);
            }
        }

        String putUrl = "users/current/bookmarks/product-keywords/" + url.toString();

        final List<Integer> finalKeywordIds = keywordIds;
        // The method is "put", so requestAction reports success for any status that reaches its
        // success path. The ids are then saved locally, and the caller gets back the ids it sent
        // rather than anything parsed from the response.
        requestAction(new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object, int responseCode) {
                BrabetorAsyncRealm.saveKeywordItem(finalKeywordIds);
                callback.onSuccess(finalKeywordIds, responseCode);
            }

            @Override
            public void onFailure(Object aerror, String errorMessage, int responseCode) {
                // The original error object and message are dropped; the caller always sees a null
                // error and "error".
                callback.onFailure(null, "error", responseCode);
            }
        }, putUrl, activity, "put", new Object());
    }

    public static void deleteTopicFromFavorites(Activity activity, int keywordId, BaseCallback<List<Integer>> callback) {
        deleteTopicFromFavorites(activity, Collections.singletonList(keywordId), callback);
    }

    /**
     * Builds the same joined id segment as addTopicToFavorites, then issues a DELETE without a
     * body through RetryManager.
     */
    public static void deleteTopicFromFavorites(Activity activity, List<Integer> keywordIds, BaseCallback<List<Integer>> callback) {
        StringBuilder url = new StringBuilder();
        for (Integer flierId : keywordIds) {
            if (url.length() != 0) {
                url.append("%2C").append(flierId);
            } else {
                url.append(flierId);
            }
        }

        String deleteUrl = "users/current/bookmarks/product-keywords/" + url.toString();
        final List<Integer> finalKeywordIds = keywordIds;

        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.<List<Integer>>legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object o) {
                        // The response body is ignored; the parse step returns the ids that were
                        // requested.
                        return finalKeywordIds;
                    }
                }, deleteUrl, activity, "deleteNonBody");
            }

            @Override
            public void onSuccess(List<Integer> object, int requestCode) {
                // Local Realm rows are removed only on 204. Any other status that reaches here
                // becomes a failure with a null error and "error", and local storage is left as it
                // was.
                if (requestCode == 204) {
                    BrabetorAsyncRealm.deleteKeywordItem(object);
                    callback.onSuccess(object, requestCode);
                } else {
                    callback.onFailure(null, "error", requestCode);
                }
            }
        }, activity);

    }

    /**
     * Pages one store's offers with location parameters. storeId is a String and goes into the
     * path unchanged.
     */
    public static void getMoreOffers(String storeId, int offset, Activity activity, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "stores/" + storeId +
                "/offers" +
                "?offset=" + offset +
                "&limit=" + limit +
                locationFilter("&");

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Finds keywords related to the encoded text, paged by offset and Config.DISCOVER_LIMIT.
     */
    public static void getProductRelatedKeywords(String keyword, int offset, Activity activity, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "product-keywords/related" +
                "?query=" + Uri.encode(keyword) +
                "&offset=" + offset +
                "&limit=" + limit;

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Makes one request and delivers two feeds. callback1 gets the related keywords and callback2
     * gets their offers, merged.
     */
    public static void getProductRelatedKeywordsAndOffers(String keyword, int offset, Activity activity, BaseCallback<FeedObject> callback1, BaseCallback<FeedObject> callback2) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "product-keywords/related" +
                "?query=" + Uri.encode(keyword) +
                "&offset=" + offset +
                "&limit=" + limit +
                "&decorate_with_offers=true";

        request(new SimpleNetCallback<FeedObjectTyped<TypeProductWithOffers>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeProductWithOffers> object, int requestCode) {
                // When callback1 or the response is null, nothing is delivered to either callback,
                // including callback2.
                if (callback1 == null || object == null) return;

                FeedObject feedObjectOffers = new FeedObject();
                feedObjectOffers.items = new ArrayList<>();

                FeedObject feedObjectKeywords = new FeedObject();
                // The keyword feed keeps the server's total, while the offer feed's total is set
                // below from what was collected.
                feedObjectKeywords.total = object.total;
                feedObjectKeywords.items = new ArrayList<>();

                if (!Utility.isEmpty(object.getElements())) {
                    for (TypeProductWithOffers element : object.getElements()) {
                        // Each element becomes a plain TypeKeyword with only its id and name, so
                        // the offers it carries are not passed on in this feed.
                        feedObjectKeywords.items.add(new TypeKeyword(element.id, element.name));

                        if (element.offers != null && !Utility.isEmpty(element.offers.getElements())) {
                            for (ItemTypeV2 offer : element.offers.getElements()) {
                                // An offer is skipped when feedObjectOffers.contains reports its
                                // id is already collected, so an offer shared by several keywords
                                // appears once. For example, keywords with offers {1,2} and {2,3}
                                // produce offers [1,2,3].
                                if (!feedObjectOffers.contains(offer.id)) {
                                    feedObjectOffers.items.add(offer);
                                }
                            }
                        }
                    }
                }

                // The total is the number of offers collected, 3 in the example above, because the
                // server gives no combined offer count.
                feedObjectOffers.total = feedObjectOffers.items.size();
                // callback1 is called before callback2, so any work callback2 depends on must not
                // rely on a different order.
                callback1.onSuccess(feedObjectKeywords, requestCode);

                if (callback2 != null) {
                    callback2.onSuccess(feedObjectOffers, requestCode);
                }
            }

            @Override
            public void onFailure(Object aerror, String errorMessage, int responseCode) {
                // Failures are reported only to callback1; callback2 is never told that the
                // request failed.
                if (callback1 != null) {
                    callback1.onFailure(aerror, errorMessage, responseCode);
                }
            }
        }, FeedObjectTyped.getType(TypeProductWithOffers.class), url, activity);
    }

    /**
     * Unpaged keyword lookup by encoded query text.
     */
    public static void getRelatedKeywords(String keyword, Activity activity, BaseCallback<FeedObject> callback) {
        String url = "product-keywords?query=" + Uri.encode(keyword);
        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Unbookmarks one store. The loop over the one-element list yields just that store's id as the
     * path segment.
     */
    public static void deleteStoresFromFavorites(Activity activity, TypeStoreSimple typeStore, BaseCallback<List<Integer>> callback) {
        StringBuilder url = new StringBuilder();
        final List<Integer> storesIds = Collections.singletonList(typeStore.id);
        for (Integer flierId : storesIds) {
            if (url.length() != 0) {
                url.append("%2C").append(flierId);
            } else {
                url.append(flierId);
            }
        }

        String deleteUrl = "users/current/bookmarks/stores/" + url.toString();
        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.<List<Integer>>legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object o) {
                        // The body is ignored; the parse returns the list holding the requested
                        // store id.
                        return storesIds;
                    }
                }, deleteUrl, activity, "deleteNonBody");
            }

            @Override
            public void onSuccess(List<Integer> object, int requestCode) {
                // On 204 the store is removed from local Realm favorites, then a "fav_change"
                // broadcast carrying the store goes out, and only then is the caller's callback
                // invoked.
                if (requestCode == 204) {
                    RealmDataService.getInstance().deleteFavoriteStores(object);
                    LocalBroadcastManager.getInstance(App.context()).
                            sendBroadcast(new Intent("fav_change").
                                    putExtra("store_info", typeStore));
                    callback.onSuccess(object, requestCode);
                } else {
                    // Other statuses go through this loader's own onFailure, so the caller
                    // receives a null error with "error" as the message.
                    onFailure("error", requestCode);
                }
            }

            @Override
            public void onFailure(String errorMessage, int requestCode) {
                callback.onFailure(null, errorMessage, requestCode);
            }
        }, activity);
    }

    /**
     * Wraps the list overload and adds side effects that happen only on success: an analytics
     * event and a "fav_change" broadcast. A null callback is allowed. The inner callback passed
     * down is never null.
     */
    public static void addStoresToFavorites(Activity activity, TypeStoreSimple typeStore, BaseCallback<List<Integer>> callback) {
        addStoresToFavorites(activity, Collections.singletonList(typeStore.id), new SimpleNetCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> object, int responseCode) {
                Analytics.sendFavoriteAdd(typeStore.name);
                LocalBroadcastManager.getInstance(App.context()).
                        sendBroadcast(new Intent("fav_change").
                                putExtra("store_info", typeStore));

                if (callback != null) {
                    callback.onSuccess(object, responseCode);
                }
            }

            @Override
            public void onFailure(Object aerror, String errorMessage, int responseCode) {
                if (callback != null) {
                    callback.onFailure(aerror, errorMessage, responseCode);
                }
            }
        });
    }

    /**
     * The store ids become one "%2C"-joined path segment via getQuery. The PUT has no body.
     */
    public static void addStoresToFavorites(Activity activity, List<Integer> storesIds, BaseCallback<List<Integer>> callback) {
        String url = "users/current/bookmarks/stores/" + getQuery(storesIds);

        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.<List<Integer>>legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object o) {
                        return storesIds;
                    }
                }, url, activity, "put");
            }

            @Override
            public void onSuccess(List<Integer> object, int requestCode) {
                // The stores are added to local Realm favorites only on 204; any other status
                // becomes a failure with a null error and "error".
                if (requestCode == 204) {
                    RealmDataService.getInstance().addAllFavoriteStores(object);
                    callback.onSuccess(object, requestCode);
                } else {
                    callback.onFailure(null, "error", requestCode);
                }
            }
        }, activity);
    }

    /**
     * Fetches a single store by id.
     */
    public static void getStore(Activity activity, int storeId, BaseCallback<TypeStore> callback) {
        request(callback, TypeStore.class, "stores/" + storeId, activity);
    }

    /**
     * Passing null for the prefix makes the full overload leave out the starts_with filter.
     */
    public static void getAllStores(Activity activity, int offset, BaseCallback<FeedObject> callback) {
        getAllStores(activity, offset, null, callback);
    }

    /**
     * Lists stores alphabetically, 100 per page. The starts_with filter is added only when data is
     * non-empty, and the text is placed into the URL without encoding.
     */
    public static void getAllStores(Activity activity, int offset, String data, BaseCallback<FeedObject> callback) {
        int limit = 100;

        String url = "stores" +
                "?sort_strategy=alpha" +
                "&offset=" + offset +
                "&limit=" + limit;

        if (!TextUtils.isEmpty(data)) {
            url += "&filter.starts_with=" + data;
        }

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Fetches up to 1000 spotlight stores in a single page from offset 0.
     */
    public static void getPopularStores(Activity activity, BaseCallback<FeedObjectTyped<TypeStore>> callback) {
        String url = "stores/" +
                "?offset=0" +
                "&limit=" + 1000 +
                "&filter.spotlight=true";

        request(callback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    /**
     * Differs from getFavoriteStores only in requesting decorate.with_feed instead of
     * decorate.with_flyers. optionsStrategy must not be null, because length() is called on it. An
     * empty string leaves out sort_strategy.
     */
    public static void getFavoriteStoresNew(Activity activity, String optionsStrategy, BaseCallback<FeedObjectTyped<TypeStore>> callback) {
        String url = optionsStrategy.length() > 0 ?
                "users/current/bookmarks/stores?decorate.with_feed=true&decorate.with_offers_count=true&sort_strategy=" + optionsStrategy :
                "users/current/bookmarks/stores?decorate.with_feed=true&decorate.with_offers_count=true";

        request(callback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    /**
     * Bookmarked stores with their flyers and offer counts. Like the method above, it calls
     * length() on optionsStrategy, so the strategy must not be null, and "" means no sort
     * parameter.
     */
    public static void getFavoriteStores(Activity activity, String optionsStrategy, BaseCallback<FeedObjectTyped<TypeStore>> callback) {
        String url = optionsStrategy.length() > 0 ?
                "users/current/bookmarks/stores?decorate.with_flyers=true&decorate.with_offers_count=true&sort_strategy=" + optionsStrategy :
                "users/current/bookmarks/stores?decorate.with_flyers=true&decorate.with_offers_count=true";
        request(callback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    /**
     * Pages stores related to the given one, with location parameters after "&".
     */
    public static void getRelatedStores(Activity activity, int storeId, int offset, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "stores/" + storeId +
                "/related-stores" +
                "?offset=" + offset +
                "&limit=" + limit +
                locationFilter("&");

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Pages flyers related to the store. No location filter is added here.
     */
    public static void getRelatedFliers(Activity activity, int storeId, int offset, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "stores/" + storeId +
                "/related-flyers" +
                "?offset=" + offset +
                "&limit=" + limit;

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * sortStrategy is always appended, so a null value would be sent as the text "null" and "" as
     * an empty parameter.
     */
    public static void getStoreOffers(Activity activity, int storeId, int offset, String sortStrategy, BaseCallback<FeedObject> callback) {
        int limit = Config.DISCOVER_LIMIT;
        String url = "stores/" + storeId +
                "/offers" +
                "?offset=" + offset +
                "&limit=" + limit +
                "&sort_strategy=" + sortStrategy;

        request(callback, FeedObject.class, url, activity);
    }

    /**
     * Requests one item from offset 0 so the response's count can be read cheaply. urlNoOffset
     * must have no query string of its own, because "?offset" is appended directly.
     */
    public static void getTotalCount(Activity activity, String urlNoOffset, BaseCallback<CountObject> callback) {
        String url = urlNoOffset +
                "?offset=0" +
                "&limit=1" +
                locationFilter("&");

        request(callback, CountObject.class, url, activity);
    }

    /**
     * Used for write calls where only the outcome matters. The parse step always yields true, so
     * the Boolean passed on carries no information; success or failure is decided by the status
     * code below. appCallback may be null.
     */
    public static void requestAction(BaseCallback<Boolean> appCallback, String url, Activity activity, String method, Object body) {
        RetryManager.observe(new LoaderInterface.IMPL<Boolean>() {
            @Override
            public void execute(BaseCallback<Boolean> callback) {
                APIExtended.<Boolean>legacyRequest(new ParseWrapper.IMPL<Boolean>(callback, Boolean.class) {
                    @Override
                    public Boolean parse(Object o) {
                        return true;
                    }
                }, url, activity, method, body);
            }

            @Override
            public void onSuccess(Boolean object, int requestCode) {
                // A 204, or any status for a "put", counts as success. For example, a post
                // answered with 200 reaches the caller as a failure whose message is "200".
                if (requestCode == 204 || "put".equals(method)) {
                    if (appCallback != null)
                        appCallback.onSuccess(object, requestCode);
                } else if (appCallback != null)
                    appCallback.onFailure(null, "" + requestCode, requestCode);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                if (appCallback != null)
                    appCallback.onFailure(null, errorMessage, responseCode);
            }
        }, activity);
    }

    /**
     * Plain GET-style read: it passes "getNonBody" as the method to the full overload.
     */
    public static <T> void request(BaseCallback<T> callback, Class<T> clazz, String url, Activity activity) {
        request(callback, clazz, url, "getNonBody", activity);
    }

    /**
     * Reads parsed into clazz through RetryManager. The caller's callback is never handed to the
     * network layer directly; results reach it only through this loader's onSuccess and onFailure,
     * with the error object always null.
     */
    public static <T> void request(final BaseCallback<T> appCallback, final Class<T> clazz, final String url, final String method, Activity activity) {
        RetryManager.observe(new LoaderInterface.IMPL<T>() {
            @Override
            public void execute(BaseCallback<T> internalCallback) {
                // The detach check runs inside execute, so it is made again each time the loader
                // executes. A detached view gets a failure with code -1 and no network call is
                // made.
                if (appCallback instanceof BaseFragment.UICallbackWrapper) {
                    if (((BaseFragment.UICallbackWrapper) appCallback).isViewDetached()) {
                        internalCallback.onFailure(null, "View is detached", -1);
                        return;
                    }
                }
                Log.d("RetryManager", url);
                // The raw ParseWrapper.IMPL takes the internal callback, so parsed values go back
                // through the loader rather than to appCallback.
                APIExtended.<T>legacyRequest(new ParseWrapper.IMPL(internalCallback, clazz), url, activity, method);
            }

            @Override
            public void onSuccess(T object, int requestCode) {
                appCallback.onSuccess(object, requestCode);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                appCallback.onFailure(null, errorMessage, responseCode);
            }
        }, activity);
    }

    /**
     * Needed for generic responses such as List<ModelSort> or FeedObjectTyped<T>, whose parameter
     * a Class cannot express. It uses the three-argument legacyRequest with no method, and it has
     * no detached-view check.
     */
    private static <T> void request(final BaseCallback<T> appCallback, final Type type, final String url, Activity activity) {
        RetryManager.observe(new LoaderInterface.IMPL<T>() {
            @Override
            public void execute(BaseCallback<T> callback) {
                APIExtended.<T>legacyRequest(new ParseWrapper.IMPL(callback, type), url, activity);
            }

            @Override
            public void onSuccess(T object, int requestCode) {
                appCallback.onSuccess(object, requestCode);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                appCallback.onFailure(null, errorMessage, responseCode);
            }
        }, activity);
    }

    /**
     * Skips RetryManager entirely: the caller's callback goes straight into ParseWrapper, so it
     * receives whatever the network layer reports, including its error object.
     */
    public static <T> void request2(BaseCallback<T> callback, Class<T> clazz, String url, Activity activity) {
        APIExtended.<T>legacyRequest(new ParseWrapper.IMPL(callback, clazz), url, activity);
    }
}
