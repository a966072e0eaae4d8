/*
 * Holds one Intent with the given action; with adds string extras and returns the builder, and get
 * hands back that same Intent.
 */
package nl.brabetor.app.tabs;

import android.content.Intent;

/**
 * Fluent Intent construction, the Intent twin of BundleBuilder.
 */
public class IntentBuilder {

    private final Intent intent;

    private IntentBuilder(String action) {
        intent = new Intent(action);
    }

    public static IntentBuilder create(String action) {
        return new IntentBuilder(action);
    }

    public IntentBuilder with(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * The live Intent, not a copy.
     */
    public Intent get() {
        return intent;
    }
}
