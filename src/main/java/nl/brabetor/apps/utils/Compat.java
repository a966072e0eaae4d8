/*
 * Tells the window whether its content should stay inside the system bars, using the newest API
 * the device offers; below Lollipop it does nothing.
 */
package nl.brabetor.apps.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class Compat {

    @SuppressWarnings("DEPRECATION")
    public static void setDecorFitsStatusBar(Window window, boolean state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(state);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int currentVisibility = decorView.getSystemUiVisibility();
            int newVisibility = currentVisibility;
            // True clears the stable and fullscreen layout flags, so content is laid out inside
            // the bars. False sets both flags, so content extends behind the status bar.
            if (state) {
                newVisibility &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                newVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(newVisibility);
        }
    }
}
