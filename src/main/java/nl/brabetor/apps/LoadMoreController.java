/*
 * Tracks paged requests that are still in flight, keyed by a caller-chosen id. loadMore records
 * the id and wraps the call in its own callback. That callback removes the id on success or
 * failure, then forwards the result to the loader's delegate if one is set. canLoad lets callers
 * ask whether an id is still pending, and clearPendingRequestIds forgets them all.
 */
package nl.brabetor.apps;

import java.util.HashSet;
import java.util.Set;

import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;

public class LoadMoreController<T> {

    public interface LoaderInterface<P> {
        void request(BaseCallback<P> callback);
        BaseCallback<P> getDelegate();
    }

    private Set<String> pendingRequestIds = new HashSet<>();

    public void loadMore(final String requestId, final LoaderInterface<T> loaderInterface) {
        pendingRequestIds.add(requestId);
        loaderInterface.request(new SimpleNetCallback<T>() {
            @Override
            public void onSuccess(T o, int result) {
                // The id is removed before forwarding, so canLoad already returns true for this id
                // while the delegate runs.
                pendingRequestIds.remove(requestId);
                // The delegate is read at completion time, not when loadMore is called, so a
                // delegate set or cleared in between is honoured.
                if (loaderInterface.getDelegate() != null) {
                    loaderInterface.getDelegate().onSuccess(o, result);
                }
            }

            @Override
            public void onFailure(Object o, String s, int i) {
                pendingRequestIds.remove(requestId);
                if (loaderInterface.getDelegate() != null) {
                    loaderInterface.getDelegate().onFailure(o, s, i);
                }
            }
        });
    }

    public Set<String> getPendingRequestIds() {
        return pendingRequestIds;
    }

    public void clearPendingRequestIds() {
        this.pendingRequestIds.clear();
    }

    /**
     * Returns false between loadMore("page2", ...) and its callback, and true afterwards.
     */
    public boolean canLoad(String requestId) {
        return !pendingRequestIds.contains(requestId);
    }
}
