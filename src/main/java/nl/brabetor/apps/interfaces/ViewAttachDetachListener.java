/*
 * Attach is a no-op, so subclasses only need to implement onViewDetachedFromWindow.
 */
package nl.brabetor.apps.interfaces;

import android.view.View;

public abstract class ViewAttachDetachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View view) {

    }
}
