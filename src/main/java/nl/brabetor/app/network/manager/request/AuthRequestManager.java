/*
 * Sends the three token requests (guest, login with credentials, and login with an outside access
 * token). Each is a JSON POST that NetworkManager.buildRequest builds on the API base, and each
 * answer is read into ModelUserInfo. The public methods only shape the body and pass it to one
 * shared post helper.
 */
package nl.brabetor.app.network.manager.request;

import android.app.Activity;

import com.google.gson.JsonObject;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.BaseCallback;

/**
 * Token requests: each answers with the user's tokens, which the caller stores through
 * User.updateUserInfo.
 */
public class AuthRequestManager {

    /**
     * Created on the first getInstance call and returned for every later call.
     */
    private static AuthRequestManager instance;

    public static AuthRequestManager getInstance() {
        if (instance == null) {
            instance = new AuthRequestManager();
        }
        return instance;
    }

    /**
     * A guest session for this installation.
     */
    public void getAnonymousTokens(Activity activity, BaseCallback<ModelUserInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("app_uuid", App.getAppUUid());
        // The JsonObject is serialized to a body with the single key app_uuid and sent to the base
        // address plus auth/anonymous.
        post("auth/anonymous", body, callback);
    }

    public void login(Activity activity, ModelUserLoginForm form, BaseCallback<ModelUserInfo> callback) {
        // The whole form object is serialized by the shared Gson, so its field names, or their
        // SerializedName values, become the JSON keys.
        post("auth/login", form, callback);
    }

    public void loginViaFacebook(Activity activity, String accessToken, BaseCallback<ModelUserInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        post("auth/facebook", body, callback);
    }

    /**
     * Every token request goes through here, so all of them share the JSON media type, the shared
     * Gson that reads the answer into ModelUserInfo, and the same final flag to requestNew.
     */
    private void post(String path, Object body, BaseCallback<ModelUserInfo> callback) {
        APIExtended.requestNew(NetworkManager.buildRequest(path, "POST", body), NetworkManager.gson,
                ModelUserInfo.class, callback, true);
    }
}
