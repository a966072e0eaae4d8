/*
 * Signals observers through a LiveData; invalidate sets it to true with setValue, which must run
 * on the main thread.
 */
package nl.brabetor.apps;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AppBarChangeViewModel extends ViewModel {

    private MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public void invalidate() {
        liveData.setValue(true);
    }

    public MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
