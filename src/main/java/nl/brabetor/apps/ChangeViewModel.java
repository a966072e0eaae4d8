/*
 * Holds three Boolean LiveData channels, named for favorite, user and list changes, which callers
 * set and observe directly. The class never writes to them itself, and each getter returns the
 * mutable object, so any holder can post values.
 */
package nl.brabetor.apps;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ChangeViewModel extends ViewModel {

    private MutableLiveData<Boolean> favoriteChangeViewModel = new MutableLiveData<>();

    private MutableLiveData<Boolean> userChangedViewModel = new MutableLiveData<>();

    private MutableLiveData<Boolean> listChangeViewModel = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFavoriteChangeViewModel() {
        return favoriteChangeViewModel;
    }

    public MutableLiveData<Boolean> getUserChangedViewModel() {
        return userChangedViewModel;
    }

    public MutableLiveData<Boolean> getListChangeViewModel() {
        return listChangeViewModel;
    }
}
