package nl.brabetor.app.helper;

import android.content.Context;

/**
 * Counts app starts for a rate-this-app prompt.
 */
public class RateDialog {

    private static final String LAUNCH_COUNT = "rate_launch_count";
    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    /**
     * Call once per app start. showPrompt, if given, runs on the start that reaches the count.
     */
    public static void onCreate(Context context, Runnable showPrompt) {
        int launches = (int) SharedPreferencesHelper.getLong(context, LAUNCH_COUNT) + 1;
        SharedPreferencesHelper.putLong(context, LAUNCH_COUNT, launches);
        if (launches == LAUNCHES_UNTIL_PROMPT && showPrompt != null) {
            showPrompt.run();
        }
    }
}
