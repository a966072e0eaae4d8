/*
 * Loader contract: execute a request with a callback, then receive the data or an error, each with
 * a status code.
 */
package nl.brabetor.apps;

import nl.brabetor.app.service.BaseCallback;

public interface LoaderInterface<P> {
    void execute(BaseCallback<P> callback);
    void onSuccess(P data, int statusCode);
    void onFailure(String message, int statusCode);

    /**
     * Base class whose onFailure does nothing, leaving execute and onSuccess to subclasses.
     */
    abstract class IMPL<T> implements LoaderInterface<T> {
        @Override public void onFailure(String message, int statusCode) {}
    }
}
