package nl.brabetor.app.network.manager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the name (a RequestNameEnum value) of a request that should continue, for example after
 * the network came back.
 */
public class NetworkRequestViewModel extends ViewModel {

    private MutableLiveData<String> continueRequestLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getContinueRequestLiveData() {
        return continueRequestLiveData;
    }
}
