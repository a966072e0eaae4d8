package nl.brabetor.app.tabs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.apps.HostActivityListener;
import nl.brabetor.apps.HostListenerBase;

/**
 * Fragment that talks to its host through HostActivityListener. The host is the activity, unless
 * an override was set before the fragment was attached.
 */
public abstract class HostAwareFragment extends Fragment {

    /**
     * Null when neither the override nor the activity is a HostActivityListener.
     */
    protected HostActivityListener hostCallback;

    /**
     * The same host seen only as a HostListenerBase, so activities that offer just item clicks
     * (FlyerActivity) are reached too.
     */
    protected HostListenerBase hostCallbackSimple;

    private HostActivityListener hostCallbackOverride;

    /**
     * Routes this fragment's host calls to the given listener instead of the activity. Takes effect
     * when the fragment is attached; null keeps the activity.
     */
    public void setHostCallbackOverride(HostActivityListener hostCallbackOverride) {
        this.hostCallbackOverride = hostCallbackOverride;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (hostCallbackOverride != null) {
            hostCallback = hostCallbackOverride;
        } else if (context instanceof HostActivityListener) {
            hostCallback = (HostActivityListener) context;
        }
        if (hostCallback != null) {
            hostCallbackSimple = hostCallback;
        } else if (context instanceof HostListenerBase) {
            hostCallbackSimple = (HostListenerBase) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostCallback = null;
        hostCallbackSimple = null;
    }

    /**
     * The host's shared pool for nested lists; null without a host or when the host has none.
     */
    protected RecyclerView.RecycledViewPool cachePool() {
        return hostCallback != null ? hostCallback.getCachePool() : null;
    }
}
