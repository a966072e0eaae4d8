package nl.brabetor.app.tabs;

import nl.brabetor.app.service.BaseCallback;

/**
 * BaseCallback for callers that only handle success: failures and invalid responses are ignored
 * unless overridden.
 */
public abstract class SimpleNetCallback<T> implements BaseCallback<T> {

    @Override
    public void onFailure(Object errorBody, String message, int statusCode) {
    }

    @Override
    public void onInvalidResponse() {
    }
}
