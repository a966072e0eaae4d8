/*
 * Runs a loader request and, for AppCompat activities, runs it again whenever the activity's
 * RetryRequestViewModel live data changes, until it succeeds or fails while online. Other
 * activities get a single attempt, with results forwarded unchanged.
 */
package nl.brabetor.apps.request;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import bolts.Capture;

import nl.brabetor.app.application.App;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.LoaderInterface;
import nl.brabetor.apps.RetryRequestViewModel;

public class RetryManager {

    public static final String TAG = "RetryManager";

    public static <T> void observe(LoaderInterface<T> loaderInterface, Activity activity) {
        if (activity instanceof AppCompatActivity) {
            observe(loaderInterface, (AppCompatActivity) activity);
        } else {
            loaderInterface.execute(new SimpleNetCallback<T>() {
                @Override
                public void onSuccess(T object, int code) {
                    loaderInterface.onSuccess(object, code);
                }

                @Override
                public void onFailure(Object body, String error, int code) {
                    loaderInterface.onFailure(error, code);
                }
            });
        }
    }

    public static <T> void observe(LoaderInterface<T> loaderInterface, AppCompatActivity activity) {
        MutableLiveData<Boolean> liveData = new ViewModelProvider(activity).get(RetryRequestViewModel.class).getLiveData();
        Boolean lock;
        // blocker suppresses onChanged while the observer is being registered; lock is false here
        // and is reused to lower blocker again.
        Capture<Boolean> blocker = new Capture<>(lock = false);

        Observer<Boolean> liveDataObserver = new Observer<Boolean>() {
            Capture<Boolean> requesting = new Capture<>(false);

            @Override
            public void onChanged(Boolean retry) {
                // The emitted value is ignored: any change counts as a retry signal, except while
                // a request is in flight or during registration.
                if (blocker.get()) return;
                if (requesting.get()) return;
                // retry
                requesting.set(true);
                Observer<Boolean> selfObserver = this;
                loaderInterface.execute(new SimpleNetCallback<T>() {
                    @Override
                    public void onSuccess(T object, int code) {
                        Log.d(TAG, "success");
                        requesting.set(false);
                        liveData.removeObserver(selfObserver);
                        loaderInterface.onSuccess(object, code);
                    }

                    @Override
                    public void onFailure(Object body, String error, int code) {
                        Log.d(TAG, "failure " + error);
                        requesting.set(false);
                        // An offline failure keeps the observer attached so a later live data
                        // change can retry; an online failure ends retrying, just like a success.
                        if (App.isOnline()) liveData.removeObserver(selfObserver);
                        loaderInterface.onFailure(error, code);
                    }
                });
                // When offline the flag is cleared at once, without waiting for the callback, so
                // the next signal is not blocked.
                if (!App.isOnline()) requesting.set(false);

            }
        };

        // The first attempt starts directly; blocker is raised so that a value LiveData hands the
        // new observer inside observe does not start a second request.
        liveDataObserver.onChanged(lock);
        blocker.set(true);
        liveData.observe(activity, liveDataObserver);
        blocker.set(lock);
    }
}
