/*
 * Fetches the FAQ content from content/faq through RequestManager and has it read into ModelFaq.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.apps.request.RequestManager;

public class FAQRequestManager {

    private static FAQRequestManager instance;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static FAQRequestManager getInstance() {
        if (instance == null) {
            instance = new FAQRequestManager();
        }
        return instance;
    }

    public void getFAQContent(AppCompatActivity activity, BaseCallback<ModelFaq> callback) {
        RequestManager.request(callback, ModelFaq.class, "content/faq", activity);
    }
}
