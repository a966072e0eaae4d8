/*
 * Creates a new account by sending the registration form as a JSON POST to users on the API base,
 * built by NetworkManager.buildRequest.
 */
package nl.brabetor.app.network.manager.request;

import android.app.Activity;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.BaseCallback;

public class UserRequestManager {

    private static UserRequestManager instance;

    public static UserRequestManager getInstance() {
        if (instance == null) {
            instance = new UserRequestManager();
        }
        return instance;
    }

    /**
     * A failure's message is the server's error body, e.g. {"message": "E-mail already registered"}.
     */
    public void register(Activity activity, BaseCallback<ModelUserInfo> callback, ModelUserRegistrationForm form) {
        // The answer is read into ModelUserInfo, the same type the token requests in
        // AuthRequestManager use.
        APIExtended.requestNew(NetworkManager.buildRequest("users", "POST", form), NetworkManager.gson,
                ModelUserInfo.class, callback, true);
    }
}
