/*
 * Supplies loading-indicator helpers and a callback wrapper for network calls. wrap creates a
 * UICallbackWrapper, which shows loadingView as soon as it is built unless told otherwise; on
 * success or failure it hides the view and forwards to the wrapped callback. Subclasses assign
 * loadingView, and both helpers do nothing while it is null.
 */
package nl.brabetor.apps.fragment;

import android.view.View;

import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.dynamic.NavigationSearchView;

public abstract class BaseFragment extends HostAwareFragment {

    protected View loadingView;
    public NavigationSearchView searchController;

    protected <T> BaseCallback<T> wrap(BaseCallback<T> wrapped) {
        return wrap(wrapped, true);
    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> wrapped, boolean showLoadingView) {
        return new UICallbackWrapper<>(wrapped, showLoadingView);
    }

    public class UICallbackWrapper<T> extends SimpleNetCallback<T> {

        private BaseCallback<T> delegate;

        private UICallbackWrapper(BaseCallback<T> parent, boolean showLoadingView) {
            this.delegate = parent;
            if (showLoadingView) {
                showLoading();
            }
        }

        public boolean isViewDetached() {
            return getView() == null;
        }

        @Override
        public void onSuccess(T resp, int source) {

            // When the activity is gone or finishing, the result is dropped: the loading view
            // keeps its state and the delegate is never called; onFailure does the same.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            hideLoading();
            if (delegate != null) {
                delegate.onSuccess(resp, source);
            }
        }

        @Override
        public void onFailure(Object resp, String error, int errorCode) {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            hideLoading();
            if (delegate != null) {
                delegate.onFailure(resp, error, errorCode);
            }
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
