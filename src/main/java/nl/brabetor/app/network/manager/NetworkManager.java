package nl.brabetor.app.network.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.PrimitiveTypeSyntaxErrorInterceptorFactory;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.settings.User;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The shared Gson, the one OkHttp client and the user's token. Every request of the client carries
 * "Authorization: Bearer <token>" once the user has a token; an expired token is first swapped for
 * a new one through the refresh token.
 */
public class NetworkManager {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PrimitiveTypeSyntaxErrorInterceptorFactory())
            .create();

    private static OkHttpClient singleClient;
    // Without the token interceptor: the refresh call must not wait for itself.
    private static OkHttpClient plainClient;
    private static final Object refreshLock = new Object();

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The one place the API address is read: the system property "brabetor.api.url", else the
     * build's address. Ends with "/".
     */
    public static String getBaseUrl() {
        return System.getProperty("brabetor.api.url", BuildConfig.URL);
    }

    /**
     * The clickstream goes to the same server when the API address is set by the property.
     */
    public static String getClickstreamUrl() {
        String url = System.getProperty("brabetor.api.url");
        return url != null ? url : BuildConfig.CLICKSTREAM_URL;
    }

    public static synchronized OkHttpClient getSingleClient() {
        if (singleClient == null) {
            singleClient = getPlainClient().newBuilder()
                    .addInterceptor(chain -> {
                        refreshIfExpired();
                        Request request = chain.request();
                        String token = User.getInstance().getToken();
                        if (token.length() > 0) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return singleClient;
    }

    private static synchronized OkHttpClient getPlainClient() {
        if (plainClient == null) {
            plainClient = new OkHttpClient();
        }
        return plainClient;
    }

    /**
     * A request on the API base; path is relative to it. A null body on POST, PUT or PATCH sends an
     * empty body, a null body on DELETE none.
     */
    public static Request buildRequest(String path, String method, Object body) {
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = RequestBody.create(JSON, gson.toJson(body));
        } else if (!"GET".equals(method) && !"DELETE".equals(method)) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder()
                .url(getBaseUrl() + path)
                .method(method, requestBody)
                .build();
    }

    /**
     * Sends the stored refresh token for a new pair, stores it through User and reports on the
     * main thread. The activity is not needed.
     */
    public static void refreshToken(NetworkCallBack<?> callBack, Activity activity) {
        Request request = refreshRequest();
        getPlainClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                response.close();
                if (response.isSuccessful() && storeTokens(text)) {
                    mainHandler.post(() -> callBack.onResponse(code, request.url().toString(), JsonParser.parseString(text)));
                } else {
                    mainHandler.post(() -> callBack.onFailure(text));
                }
            }
        });
    }

    /**
     * Runs on the client's threads before each request. Parallel requests refresh once: each
     * re-checks the token after waiting for the lock.
     */
    private static void refreshIfExpired() {
        synchronized (refreshLock) {
            User user = User.getInstance();
            if (user.getRefreshToken().length() == 0 || !isExpired(user)) {
                return;
            }
            try (Response response = getPlainClient().newCall(refreshRequest()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    storeTokens(response.body().string());
                }
            } catch (IOException ignored) {
                // The request goes on with the old token and fails on the server.
            }
        }
    }

    private static boolean isExpired(User user) {
        try {
            return user.hasToken() && user.isAccessTokenExpired();
        } catch (RuntimeException e) {
            // a token that does not decode is sent as it is
            return false;
        }
    }

    private static Request refreshRequest() {
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", User.getInstance().getRefreshToken());
        return buildRequest("auth/refresh", "POST", body);
    }

    private static boolean storeTokens(String json) {
        try {
            ModelUserInfo info = gson.fromJson(json, ModelUserInfo.class);
            if (info == null || info.getToken() == null) {
                return false;
            }
            User.getInstance().updateUserInfo(info);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
