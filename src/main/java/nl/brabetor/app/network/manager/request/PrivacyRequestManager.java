/*
 * Fetches the two legal texts from the content endpoints through RequestManager. The two answers
 * share one model shape, since GetPolicyResponseModel extends GetConditionsResponseModel. The two
 * methods differ only in the path and the class they pass.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.conditions.model.GetConditionsResponseModel;
import nl.brabetor.app.policy.model.GetPolicyResponseModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.apps.request.RequestManager;

public class PrivacyRequestManager {

    private static PrivacyRequestManager instance;

    public static PrivacyRequestManager getInstance() {
        if (instance == null) {
            instance = new PrivacyRequestManager();
        }
        return instance;
    }

    /**
     * Terms and conditions, plain text.
     */
    public void getConditions(AppCompatActivity activity, BaseCallback<GetConditionsResponseModel> callback) {
        RequestManager.request(callback, GetConditionsResponseModel.class, "content/terms-and-conditions", activity);
    }

    /**
     * Privacy policy, HTML.
     */
    public void getPrivacy(AppCompatActivity activity, BaseCallback<GetPolicyResponseModel> callback) {
        // The answer is read as the subclass, so the callback receives a GetPolicyResponseModel
        // even though all of its fields come from the conditions model.
        RequestManager.request(callback, GetPolicyResponseModel.class, "content/privacy-policy", activity);
    }
}
