package nl.brabetor.app.network.listener;

/**
 * Raw result of a request: the status code, a message and the body as received.
 */
public interface NetworkCallBack<T> {
    void onResponse(int code, String message, Object body);

    void onFailure(String message);
}
