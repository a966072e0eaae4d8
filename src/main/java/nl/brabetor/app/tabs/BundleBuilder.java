/*
 * Wraps one Bundle; each with call writes into it and returns the same builder, so calls chain.
 */
package nl.brabetor.app.tabs;

import android.os.Bundle;

/**
 * Fluent Bundle construction: BundleBuilder.create().with(key, value).get().
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder with(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder with(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Returns the live Bundle, not a copy; later with calls still change it.
     */
    public Bundle get() {
        return bundle;
    }
}
