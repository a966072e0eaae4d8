/*
 * Records the outcome of one asynchronous call through the three BaseCallback methods, each
 * setting done last. await then runs the Robolectric main looper until done or ten seconds pass,
 * and demands a success with a non-null value. A callback delivered through the main looper runs
 * only while await idles it.
 */
package nl.brabetor.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import nl.brabetor.app.service.BaseCallback;

/**
 * Collects one callback; await() runs the main looper until it arrives.
 */
public class Result<T> implements BaseCallback<T> {
    /**
     * Volatile, so a callback on another thread is seen by the polling loop, and the fields
     * written before done are visible once done reads true.
     */
    public volatile boolean done;
    public T value;
    public int code;
    public String failure;

    @Override
    public void onSuccess(T result, int statusCode) {
        value = result;
        code = statusCode;
        done = true;
    }

    @Override
    public void onFailure(Object errorBody, String message, int statusCode) {
        failure = message + " (" + statusCode + ")";
        code = statusCode;
        done = true;
    }

    @Override
    public void onInvalidResponse() {
        failure = "invalid response";
        done = true;
    }

    public void await() {
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A failure ends the wait early but still fails here, with failure holding e.g. "Not found
        // (404)".
        assertTrue("no answer", done);
        assertNull(failure);
        assertNotNull(value);
    }
}
