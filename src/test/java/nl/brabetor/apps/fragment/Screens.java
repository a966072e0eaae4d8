package nl.brabetor.apps.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.host.AppHost;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * What the tests of the list, store and favourite screens share: finding the views the user sees, the my-list
 * badge, the main screen's routes, a login, and the server's record of the user.
 */
final class Screens {

    private Screens() {
    }

    /** The main screen's route (ActivityModes) opened as the app opens it, returning the screen it starts. */
    static Activity route(Activity from, String mode, int id) {
        from.startActivity(ActivityModes.getIntent(mode, id));
        Activity main = AppHost.next(5000);
        AppHost.idle(3000);
        return main;
    }

    static Activity tab(Activity main, int index) {
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(index);
        AppHost.idle(2500);
        return main;
    }

    static View view(View root, int id) {
        List<View> all = views(root, id);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views with the id, in layout order. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The my-list tab's badge, or null while it is hidden. */
    static String badge(Activity main) {
        TextView badge = ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).getCustomView().findViewById(R.id.tab_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Logs in through the app's Facebook login, as WelcomeActivity does, and keeps the user's tokens. */
    static void logIn() {
        ModelUserInfo[] info = new ModelUserInfo[1];
        AuthRequestManager.getInstance().loginViaFacebook(null, "fb-7", new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                info[0] = result;
            }
        });
        AppHost.waitUntil(() -> info[0] != null, 5000);
        User.getInstance().updateUserInfo(info[0]);
    }

    /** The server's answer to a call made as the current user. */
    static JsonObject call(StubServer server, String method, String path) {
        return call(server, method, path, User.getInstance().getToken());
    }

    /** The same call with another session's token. */
    static JsonObject call(StubServer server, String method, String path, String token) {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + token)
                .method(method, "GET".equals(method) ? null : RequestBody.create(null, new byte[0])).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray items(StubServer server, String path) {
        return call(server, "GET", path).getAsJsonArray("items");
    }
}
