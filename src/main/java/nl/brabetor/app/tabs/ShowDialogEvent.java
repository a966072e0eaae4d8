package nl.brabetor.app.tabs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Show (true) or hide (false) the no-internet dialog.
 */
public class ShowDialogEvent extends ViewModel {

    private MutableLiveData<Boolean> handle = new MutableLiveData<>();

    public MutableLiveData<Boolean> getHandle() {
        return handle;
    }
}
