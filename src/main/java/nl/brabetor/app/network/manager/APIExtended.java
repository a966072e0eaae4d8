package nl.brabetor.app.network.manager;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authenticated JSON requests on the API base. Results reach the callbacks on the main thread.
 * 2xx and 304 are responses; any other code is a failure whose message is the response body.
 */
public class APIExtended {

    public static <T> void legacyRequest(NetworkCallBack<T> callBack, String url, Activity activity) {
        legacyRequest(callBack, url, activity, "get", null);
    }

    public static <T> void legacyRequest(NetworkCallBack<T> callBack, String url, Activity activity, String method) {
        legacyRequest(callBack, url, activity, method, null);
    }

    /**
     * url is relative to the API base. Methods: "getNonBody"/"get" (GET), "deleteNonBody" (DELETE),
     * "post", "put", "patch"; anything else is a GET. body, if any, is sent as JSON. The parsed
     * body given to onResponse is a JsonElement, or null for an empty body.
     */
    public static <T> void legacyRequest(NetworkCallBack<T> callBack, String url, Activity activity, String method, Object body) {
        Request request;
        try {
            request = NetworkManager.buildRequest(url, httpMethod(method), body);
        } catch (IllegalArgumentException e) {
            NetworkManager.mainHandler.post(() -> callBack.onFailure(e.getMessage()));
            return;
        }
        NetworkManager.getSingleClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NetworkManager.mainHandler.post(() -> callBack.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = bodyText(response);
                if (!isResponse(code)) {
                    NetworkManager.mainHandler.post(() -> callBack.onFailure(text.isEmpty() ? "HTTP " + code : text));
                    return;
                }
                JsonElement json;
                try {
                    json = text.isEmpty() ? null : JsonParser.parseString(text);
                } catch (JsonSyntaxException e) {
                    NetworkManager.mainHandler.post(() -> callBack.onFailure(e.getMessage()));
                    return;
                }
                NetworkManager.mainHandler.post(() -> callBack.onResponse(code, url, json));
            }
        });
    }

    /**
     * Runs a prebuilt request and parses the body with the given Gson. 304 and an empty body reach
     * onSuccess with null; a 2xx body that does not parse reaches onInvalidResponse. With
     * onMainThread false the callback runs on the client's thread.
     */
    public static <T> void requestNew(Request request, Gson gson, Class<T> clazz, BaseCallback<T> callback, boolean onMainThread) {
        NetworkManager.getSingleClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onMainThread, () -> callback.onFailure(null, e.getMessage(), 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = bodyText(response);
                if (!isResponse(code)) {
                    deliver(onMainThread, () -> callback.onFailure(null, text, code));
                    return;
                }
                T result;
                try {
                    result = text.isEmpty() ? null : gson.fromJson(text, clazz);
                } catch (RuntimeException e) {
                    deliver(onMainThread, callback::onInvalidResponse);
                    return;
                }
                deliver(onMainThread, () -> callback.onSuccess(result, code));
            }
        });
    }

    public static void getProfile(BaseCallback<ModelGetProfile> callback) {
        requestNew(NetworkManager.buildRequest("users/current/profile", "GET", null),
                NetworkManager.gson, ModelGetProfile.class, callback, true);
    }

    /**
     * Replaces the locally stored favourite store and topic ids with the user's bookmarks on the
     * server; the callback gets null on success.
     */
    public static void downloadFavorites(BaseCallback<Void> callback) {
        requestNew(NetworkManager.buildRequest("users/current/bookmarks/stores", "GET", null),
                NetworkManager.gson, JsonObject.class, new BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject stores, int code) {
                        RealmDataService realmDataService = RealmDataService.getInstance();
                        realmDataService.deleteFavoriteStores(new ArrayList<>(realmDataService.getFavoriteIds()));
                        realmDataService.addAllFavoriteStores(ids(stores));
                        requestNew(NetworkManager.buildRequest("users/current/bookmarks/product-keywords", "GET", null),
                                NetworkManager.gson, JsonObject.class, new BaseCallback<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject keywords, int code) {
                                        BrabetorAsyncRealm.deleteKeywordItem(BrabetorAsyncRealm.getSavedKeywords());
                                        BrabetorAsyncRealm.saveKeywordItem(ids(keywords));
                                        deliver(true, () -> callback.onSuccess(null, code));
                                    }

                                    @Override
                                    public void onFailure(Object errorBody, String message, int code) {
                                        deliver(true, () -> callback.onFailure(errorBody, message, code));
                                    }

                                    @Override
                                    public void onInvalidResponse() {
                                        deliver(true, callback::onInvalidResponse);
                                    }
                                }, false);
                    }

                    @Override
                    public void onFailure(Object errorBody, String message, int code) {
                        deliver(true, () -> callback.onFailure(errorBody, message, code));
                    }

                    @Override
                    public void onInvalidResponse() {
                        deliver(true, callback::onInvalidResponse);
                    }
                }, false);
    }

    private static List<Integer> ids(JsonObject feed) {
        List<Integer> ids = new ArrayList<>();
        if (feed != null && feed.has("items") && feed.get("items").isJsonArray()) {
            for (JsonElement item : feed.getAsJsonArray("items")) {
                ids.add(item.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }

    private static String httpMethod(String method) {
        if (method == null) return "GET";
        switch (method) {
            case "deleteNonBody":
                return "DELETE";
            case "post":
                return "POST";
            case "put":
                return "PUT";
            case "patch":
                return "PATCH";
            default:
                return "GET";
        }
    }

    private static boolean isResponse(int code) {
        return (code >= 200 && code < 300) || code == 304;
    }

    private static String bodyText(Response response) throws IOException {
        try {
            return response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
    }

    private static void deliver(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            NetworkManager.mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
