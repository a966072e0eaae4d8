package nl.brabetor.app.network.manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import nl.brabetor.app.dataModel.AppProps;
import nl.brabetor.app.dataModel.ClickMeasure;
import nl.brabetor.app.dataModel.ImpressionMeasure;
import nl.brabetor.app.service.BaseCallback;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * App properties, plain requests and the clickstream. Clickstream events are PUT to
 * clickstream/{event}/android/{screen}/Release APP DE on NetworkManager.getClickstreamUrl();
 * their answers are ignored.
 */
public class Api {

    public static AppProps appProps = new AppProps();

    private static final String APP_LABEL = "Release APP DE";

    /**
     * Replaces appProps with the server's; onDone runs on the main thread whether or not that
     * worked.
     */
    public static void updateAppPropsData(Runnable onDone) {
        request(NetworkManager.buildRequest("app-props", "GET", null), AppProps.class, new BaseCallback<AppProps>() {
            @Override
            public void onSuccess(AppProps result, int statusCode) {
                if (result != null) {
                    appProps = result;
                }
                onDone.run();
            }

            @Override
            public void onFailure(Object errorBody, String message, int statusCode) {
                onDone.run();
            }

            @Override
            public void onInvalidResponse() {
                onDone.run();
            }
        });
    }

    public static <T> void request(String url, Class<T> clazz, BaseCallback<T> callback) {
        request(new Request.Builder().url(url).build(), clazz, callback);
    }

    /**
     * callback may be null when the answer does not matter.
     */
    public static <T> void request(Request request, Class<T> clazz, BaseCallback<T> callback) {
        APIExtended.requestNew(request, NetworkManager.gson, clazz, callback != null ? callback : new BaseCallback<T>() {
            @Override
            public void onSuccess(T result, int statusCode) {
            }

            @Override
            public void onFailure(Object errorBody, String message, int statusCode) {
            }

            @Override
            public void onInvalidResponse() {
            }
        }, true);
    }

    public static void pageView(String screen) {
        pageView(screen, null, null);
    }

    public static void pageView(String screen, int id) {
        pageView(screen, String.valueOf(id), null);
    }

    /**
     * Body: {"id": id} (left out when null or empty) plus every extra entry.
     */
    public static void pageView(String screen, String id, Map<String, ?> extra) {
        JsonObject body = new JsonObject();
        if (id != null && !id.isEmpty()) {
            body.addProperty("id", id);
        }
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                body.add(entry.getKey(), NetworkManager.gson.toJsonTree(entry.getValue()));
            }
        }
        track("page-view", screen, body);
    }

    public static void impression(String event, String name, Map<String, Object> data) {
        track("impression", event, new ImpressionMeasure(value(data, "type"), value(data, "id"), event));
    }

    public static void buttonClick(String screen, String button, Map<String, Object> data) {
        track("button-click", screen, new ClickMeasure(value(data, "type"), value(data, "id"), screen, button, value(data, "external_link")));
    }

    public static void flierImpression(List<Integer> ids, String screen) {
        JsonArray body = new JsonArray();
        for (Integer id : ids) {
            body.add(NetworkManager.gson.toJsonTree(new ImpressionMeasure("flyer", String.valueOf(id), screen)));
        }
        track("impression", screen, body);
    }

    private static String value(Map<String, Object> data, String key) {
        Object value = data != null ? data.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    private static void track(String event, String screen, Object body) {
        HttpUrl url = HttpUrl.get(NetworkManager.getClickstreamUrl()).newBuilder()
                .addPathSegment("clickstream")
                .addPathSegment(event)
                .addPathSegment("android")
                .addPathSegment(String.valueOf(screen))
                .addPathSegment(APP_LABEL)
                .build();
        request(new Request.Builder()
                .url(url)
                .put(RequestBody.create(NetworkManager.JSON, NetworkManager.gson.toJson(body)))
                .build(), Object.class, null);
    }
}
