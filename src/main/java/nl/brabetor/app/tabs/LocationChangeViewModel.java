package nl.brabetor.app.tabs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Signals that the user's location changed, so location-based lists reload.
 */
public class LocationChangeViewModel extends ViewModel {

    private MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
