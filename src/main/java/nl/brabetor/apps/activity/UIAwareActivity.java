/*
 * Wraps network callbacks so a shared loading view is shown when the wrapper is created and hidden
 * when the result arrives. Results are passed on only while the activity is neither finishing nor
 * destroyed. Subclasses assign loadingView; while it is null, showing and hiding do nothing.
 */
package nl.brabetor.apps.activity;

import android.view.View;

import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.SimpleNetCallback;

public abstract class UIAwareActivity extends NetworkAwareActivity {
	protected View loadingView;

	protected <T> BaseCallback<T> wrap(BaseCallback<T> callback) {
		return wrap(callback, true);
	}

	protected <T> BaseCallback<T> wrap(BaseCallback<T> wrapped, boolean showLoading) {
		return new UICallbackWrapper<>(wrapped, showLoading);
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

	public class UICallbackWrapper<T> extends SimpleNetCallback<T> {
		private BaseCallback<T> delegate;

		/**
		 * Loading is shown when wrap is called, before the request is sent.
		 */
		private UICallbackWrapper(BaseCallback<T> delegate, boolean showLoading) {
			this.delegate = delegate;
			if (showLoading) {
				showLoading();
			}
		}

		@Override
		public void onSuccess(T data, int responseCode) {
			// If the activity is closing, the loading view is not hidden and the delegate is not
			// called.
			if (!isDestroyed() && !isFinishing()) {
				hideLoading();
				if (delegate != null) {
					delegate.onSuccess(data, responseCode);
				}
			}
		}

		@Override
		public void onFailure(Object dataModel, String errorMsg, int responseCode) {
			if (!isDestroyed() && !isFinishing()) {
				hideLoading();
				if (delegate != null) {
					delegate.onFailure(dataModel, errorMsg, responseCode);
				}
			}
		}
	}
}
