/*
 * Pairs a value with the uptime clock reading taken when it was wrapped.
 */
package nl.brabetor.apps.tracker;

import android.os.SystemClock;

public class TimestampWrapper<T> {
    final T mInstance;
    long mCreatedTimestamp;

    TimestampWrapper(final T instance) {
        mInstance = instance;
        mCreatedTimestamp = SystemClock.uptimeMillis();
    }

}
