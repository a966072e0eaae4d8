/*
 * Interface a caller implements to receive a request's success, failure or invalid-response
 * outcome.
 */
package nl.brabetor.app.service;

/**
 * Result of a request.
 */
public interface BaseCallback<T> {
    void onSuccess(T result, int statusCode);

    void onFailure(Object errorBody, String message, int statusCode);

    void onInvalidResponse();
}
