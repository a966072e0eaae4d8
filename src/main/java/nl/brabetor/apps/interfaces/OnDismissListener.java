/*
 * Callback that runs on dismissal and takes a Bundle for passing data.
 */
package nl.brabetor.apps.interfaces;

import android.os.Bundle;

public interface OnDismissListener {

    void onDismiss(Bundle bundle);
}
