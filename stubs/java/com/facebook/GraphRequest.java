/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook:facebook-core), with only the
 * members WelcomeActivity calls. The "me" request answers on the main thread with the user id of
 * the token, without a network call.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The stand-in answers only the user id, whatever fields are asked for.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.getUserId());
            } catch (JSONException ignored) {
            }
            if (callback != null) callback.onCompleted(me, new GraphResponse());
        });
    }
}
