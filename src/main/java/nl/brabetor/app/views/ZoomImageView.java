/*
 * Extends a zoomable image view so that confirmed single taps reach an optional listener and the
 * parent may keep some touches. Every touch event goes first to a GestureDetector built in the
 * constructor and then to the superclass. On a resize after the first layout, a fit-center matrix
 * for the current bitmap is computed and handed to the superclass through setStartValues.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import nl.brabetor.apps.view.ZoomageView;

public class ZoomImageView extends ZoomageView {

    private final GestureDetector gestureDetector;
    private TouchInterceptListener touchInterceptListener;

    public interface TouchInterceptListener {
        void onSingleTap(MotionEvent event);

    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        // Delegates with a defStyleAttr of -1, so both constructors build the same gesture
        // detector.
        this(context, attrs, -1);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            // Only fires for a confirmed single tap, not as part of a double tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // With no listener attached the tap is left unhandled and false is returned.
                if(touchInterceptListener != null) {
                    touchInterceptListener.onSingleTap(event);
                    return true;
                }
                return false;
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Scratch rectangles reused on every resize, so onSizeChanged allocates nothing for them.
     */
    private final RectF mTempSrc = new RectF();
    private final RectF mTempDst = new RectF();

    private Matrix matrix = new Matrix();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so only the superclass decides whether the event
        // is consumed and tap detection never blocks zoom handling.
        gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    @Override
    protected boolean disallowParentTouch(MotionEvent event) {
        // Parent interception is blocked only for move events or touches with more than one
        // pointer, and only when the superclass also asks for it; a single-finger down or up never
        // blocks the parent.
        return (event.getAction() == MotionEvent.ACTION_MOVE || event.getPointerCount() > 1) && super.disallowParentTouch(event);
    }

    public void setTouchInterceptListener(TouchInterceptListener touchInterceptListener) {
        this.touchInterceptListener = touchInterceptListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only for a BitmapDrawable, only when there was an earlier non-zero height (so not
        // on the first layout), and only once hasStartValues() is true.
        if (getDrawable() instanceof BitmapDrawable && oldh > 0 && hasStartValues()) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

            if (bitmap != null) {
                int dwidth = bitmap.getWidth();
                int dheight = bitmap.getHeight();

                // The target area is the content box inside the padding; for example w=1080 with
                // 16 px padding on each side gives 1048.
                int vwidth = w - getPaddingLeft() - getPaddingRight();
                int vheight = h - getPaddingTop() - getPaddingBottom();

                mTempSrc.set(0, 0, dwidth, dheight);
                mTempDst.set(0, 0, vwidth, vheight);

                // CENTER scales uniformly to fit and centers the result; for example a 2000x1000
                // bitmap in a 1000x1000 area is scaled by 0.5 and shifted down 250 px.
                matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);

                // The scale type is reset only when hasZoom() returns false.
                if(!hasZoom()) {
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                setStartValues(matrix);
            }
        }

    }

}
