/*
 * Base activity that listens for connectivity broadcasts while started and shows or hides a
 * no-internet dialog through the ShowDialogEvent LiveData. Going offline stores "network_state" =
 * "no_network" in shared preferences. The first connected broadcast after that calls
 * connectedToNetwork, which signals RetryRequestViewModel, replays an Ok click if a dialog exists,
 * and hides the dialog. The receiver is registered in onStart and removed in onStop. Subclasses
 * can opt in with enableNoInternetExtraHandler to get dialog button clicks through
 * noInternetButtonClick.
 */
package nl.brabetor.app.tabs;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.activityV2.ParentActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.utils.DialogBuilder;
import nl.brabetor.app.utils.NetworkUtil;
import nl.brabetor.apps.RetryRequestViewModel;

public abstract class NetworkAwareActivity extends ParentActivity {
    /**
     * Framework action strings, used both in the filter and to check the incoming intent in
     * onReceive.
     */
    static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private BroadcastReceiver networkStateReceiver;
    /**
     * The one dialog that is currently tracked; the dismiss listener sets it back to null.
     */
    private AlertDialog noINETDialog;
    /**
     * Set only by enableNoInternetExtraHandler, so onDestroy unregisters only when that was
     * called.
     */
    private BroadcastReceiver extraReceiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int status = NetworkUtil.getConnectivityStatusString(context);
                if (WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) ||
                        CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    // A status of 0 is treated as offline here.
                    if (status == 0) {
                        SharedPreferencesHelper.putString(context, "network_state", "no_network");
                    } else {
                        // The offline flag is stored in shared preferences, so a reconnect is
                        // acted on only once and the flag outlives this activity. Repeated
                        // connected broadcasts do nothing until the next offline one.
                        if (wasDisconnected()) {
                            connectedToNetwork();
                            SharedPreferencesHelper.removeData(NetworkAwareActivity.this, "network_state");
                        }
                    }
                }
            }
        };
        // The ViewModel survives recreation, and LiveData delivers its last value to the new
        // observer, so a recreated activity shows the dialog again if the last event was true.
        ShowDialogEvent dialogEvent = ViewModelProviders.of(this).get(ShowDialogEvent.class);
        dialogEvent.getHandle().observe(this, show -> {
            if (show) {
                // At most one dialog at a time. A button closes the dialog before its dismiss
                // listener runs, so a show event in between (Ok while offline) builds a fresh one,
                // and the old dialog's listener leaves the new one in place.
                if (noINETDialog == null || !noINETDialog.isShowing()) {
                    noINETDialog = new DialogBuilder(NetworkAwareActivity.this).create();
                    noINETDialog.setOnDismissListener(d -> {
                        if (NetworkAwareActivity.this.noINETDialog == d) NetworkAwareActivity.this.noINETDialog = null;
                    });
                    noINETDialog.show();
                }
            } else {
                if (noINETDialog != null) {
                    noINETDialog.dismiss();
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (extraReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(extraReceiver);
        }
    }

    /**
     * The receiver stays registered until onDestroy. LocalBroadcastManager.getInstance gives the
     * same app-wide manager for the app context and for this activity, so the unregister there
     * matches.
     */
    public void enableNoInternetExtraHandler() {
        extraReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String clickName = intent.getStringExtra("clickName");
                noInternetButtonClick(clickName);
            }
        };
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(extraReceiver, new IntentFilter("dialog_internet_clicked"));
    }

    /**
     * Empty hook. clickName is "Ok" or "Annuleer" from the dialog buttons, or "Ok" replayed by
     * connectedToNetwork.
     */
    protected void noInternetButtonClick(String clickName) {

    }

    private boolean wasDisconnected() {
        String state = SharedPreferencesHelper.getString(this, "network_state");
        return "no_network".equals(state);
    }

    private void registerNetworkStateBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.addAction(WIFI_STATE_CHANGED_ACTION);
        this.registerReceiver(networkStateReceiver, filter);
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and removed in onStop, so broadcasts are handled only
        // while the activity is started.
        registerNetworkStateBroadCast();
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    /**
     * LiveData.setValue must be called on the main thread; the observer then shows the dialog.
     */
    public void sendDialogShowEvent() {
        ViewModelProviders.of(this).get(ShowDialogEvent.class).getHandle().setValue(true);
    }

    public void sendDialogHideEvent() {
        ViewModelProviders.of(this).get(ShowDialogEvent.class).getHandle().setValue(false);
    }


    protected void connectedToNetwork() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        RetryRequestViewModel retryRequestViewModel = viewModelProvider.get(RetryRequestViewModel.class);
        // Signals observers of RetryRequestViewModel on this activity to retry their requests.
        retryRequestViewModel.getLiveData().setValue(true);
        if (noINETDialog != null) {
            // Replays an Ok click while a dialog exists, so click handlers react as if the user
            // had pressed Ok.
            LocalBroadcastManager.getInstance(this).sendBroadcast(IntentBuilder.create("dialog_internet_clicked").with("clickName", "Ok").get());
        }
        // The hide event dismisses the dialog and keeps a recreated activity from showing it again.
        sendDialogHideEvent();
    }
}
