package nl.brabetor.apps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that watches every touch on its way to the children and reports it to a gesture listener.
 * When the listener returns true for a gesture (for example a vertical scroll), the frame takes
 * the rest of that gesture from the children.
 */
public class TouchLookupFrameLayout extends FrameLayout {

    private GestureDetector gestureDetector;

    public TouchLookupFrameLayout(Context context) {
        super(context);
    }

    public TouchLookupFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLookupFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureListener(GestureListener listener) {
        gestureDetector = listener != null ? new GestureDetector(getContext(), listener) : null;
        // A hold must still end in onSingleTapUp, where the story view resumes playback.
        if (gestureDetector != null) gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector != null && gestureDetector.onTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
