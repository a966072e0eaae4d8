/*
 * Base for bottom-sheet dialogs: it gives subclasses the host activity callback, an optional
 * result Bundle, and a progress view linked to network requests. When the sheet is dismissed, each
 * registered listener gets the result once and is then removed. wrap shows the progress view as
 * soon as a callback is wrapped. It hides it when the response arrives, and forwards the response
 * only while the activity is alive and the view still exists.
 */
package nl.brabetor.apps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.brabetor.app.R;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.HostActivityListener;
import nl.brabetor.apps.interfaces.OnDismissListener;

public abstract class MyBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set only when the attaching context implements HostActivityListener, and cleared on detach,
     * so subclasses must null-check it.
     */
    protected HostActivityListener hostCallback;

    /**
     * Handed to dismiss listeners as is; it stays null unless setResult was called before
     * dismissal.
     */
    private Bundle result;
    /**
     * A set, so adding the same listener twice still gives a single notification.
     */
    private Set<OnDismissListener> dismissListeners = new HashSet<>();

    /**
     * Looked up by the main_progress id; it stays null when the subclass layout has no such view,
     * which the show and hide methods allow for.
     */
    protected View loadingView;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HostActivityListener) {
            hostCallback = (HostActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostCallback = null;
    }

    public void setResult(Bundle result) {
        this.result = result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.main_progress);
    }

    public void addDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void removeDismissListener(OnDismissListener listener) {
        dismissListeners.remove(listener);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Each listener is notified once and removed through the iterator, which avoids a
        // ConcurrentModificationException and leaves the set empty after a dismissal.
        Iterator<OnDismissListener> it = dismissListeners.iterator();
        while (it.hasNext()) {
            OnDismissListener l = it.next();
            l.onDismiss(result);
            it.remove();
        }
    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> delegate) {
        return wrap(delegate, true);
    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> delegate, boolean showLoading) {
        // The wrapper's constructor shows the loading view right away when showLoading is true, so
        // wrap should be called when the request starts.
        return new UICallbackWrapper<T>(delegate, showLoading);
    }

    protected void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    public class UICallbackWrapper<T> extends SimpleNetCallback<T> {
        private BaseCallback<T> delegate;

        /**
         * Private, so wrappers are created only through the enclosing class's wrap methods.
         */
        private UICallbackWrapper(BaseCallback<T> delegate, boolean showLoading) {
            this.delegate = delegate;
            if (showLoading)
                showLoading();
        }

        @Override
        public void onSuccess(T result, int statusCode) {
            // A response that arrives after the activity is finishing or the view is destroyed is
            // dropped entirely, with neither the loading view hidden nor the delegate called.
            if (getActivity() != null && !getActivity().isFinishing()
                    && getView() != null) {
                hideLoading();
                if (delegate != null)
                    delegate.onSuccess(result, statusCode);
            }
        }

        @Override
        public void onFailure(Object error, String message, int statusCode) {
            if (getActivity() != null && !getActivity().isFinishing()
                    && getView() != null) {
                hideLoading();
                if (delegate != null)
                    delegate.onFailure(error, message, statusCode);
            }
        }
    }
}
