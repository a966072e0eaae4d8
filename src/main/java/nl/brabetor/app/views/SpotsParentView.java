/*
 * Places one child View for each linked hotspot inside this FrameLayout and reports single taps on
 * them. Each child is positioned by margins computed from page coordinates against a fit-center
 * rectangle, whose size comes from viewSize: this layout or the first measured ancestor, or else
 * the display. onInterceptTouchEvent passes every event to a GestureDetector without consuming it.
 * Confirmed single taps reach containsTouch, which undoes the sticky ImageView's image matrix and
 * letterbox offset before hit-testing child bounds. Hotspot backgrounds are shown opaque and faded
 * out after a delay by splashAnimateAlpha.
 */
package nl.brabetor.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;

public class SpotsParentView extends FrameLayout {

    private ImageView stickyView;

    private final GestureDetector gestureDetector;
    private SpotClickListener spotClickListener;

    private Matrix tempMtx = new Matrix();

    public SpotsParentView(Context context) {
        this(context, null);
    }

    public SpotsParentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SpotsParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDown must return true, or GestureDetector stops tracking the gesture and never reports
        // onSingleTapConfirmed.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return containsTouch(motionEvent);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Returns true only when a tagged hotspot view is hit; misses are still reported to the
     * listener with null.
     */
    private boolean containsTouch(MotionEvent event) {
        if (spotClickListener == null) {
            return false;
        }

        float[] pos = new float[]{event.getX(), event.getY()};

        if (stickyView != null && stickyView.getDrawable() != null) {
            Matrix source = new Matrix(stickyView.getImageMatrix());
            // Only the offset of the drawable's fit-center rectangle is used here, not its size.
            Point offsets = getFitCenterInsets(stickyView.getDrawable().getIntrinsicWidth() * 1f / stickyView.getDrawable().getIntrinsicHeight());

            // here, invert point translates since they correspond to the actual image position
            source.preTranslate(-offsets.x, -offsets.y);

            source.invert(tempMtx);
            tempMtx.mapPoints(pos);
        }

        float x = pos[0];
        float y = pos[1];
        // Children are tested in child order, so the first overlapping hotspot view receives the
        // tap; the sticky view is skipped.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != stickyView) {
                if (x > v.getLeft() && x < v.getRight() && y > v.getTop() && y < v.getBottom() && v.getTag() instanceof Hotspot) {
                    spotClickListener.onClick((Hotspot) v.getTag());
                    return true;
                }
            }
        }
        spotClickListener.onClick(null);
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    public void removeViewsExceptSticky() {
        // Views are collected first because removing inside the index loop would shift later
        // children down and skip them.
        List<View> toRemove = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != stickyView) {
                toRemove.add(getChildAt(i));
            }
        }
        for (View v : toRemove) {
            removeView(v);
        }
    }

    /**
     * Climbs parents until one has a measured height. It then returns that view's measured size.
     * When a non-ViewGroup parent is reached, it falls back to the display size.
     */
    private int[] viewSize(ViewParent viewParent) {
        if (!(viewParent instanceof ViewGroup)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        if (((ViewGroup) viewParent).getMeasuredHeight() > 0) {
            return new int[]{((ViewGroup) viewParent).getMeasuredWidth(), ((ViewGroup) viewParent).getMeasuredHeight()};
        }
        // Starts from this layout itself, so its own measured size is used once it has been
        // measured.
        return viewSize(viewParent.getParent());
    }

    /**
     * Every non-sticky child with a background is reset to opaque and gets its own fade; running
     * fades are not checked.
     */
    public void animateAllHotSpots() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != stickyView && v.getBackground() != null) {
                v.getBackground().setAlpha(255);
                splashAnimateAlpha(v);
            }
        }
    }

    /**
     * Skips hotspots without a link. Example: size 1080x1920 and page 1000x2000 give a fitted
     * width of 960 and left offset 60, so x1=100 gives leftMargin 60+96=156.
     */
    public void addChildV(Hotspot entity, int[] pageSize, boolean animate) {
        if (TextUtils.isEmpty(entity.link)) {
            return;
        }

        View hotspotView = new View(getContext());
        hotspotView.setBackgroundResource(R.drawable.bg_hotspot_transparent);

        int entityWidth = (int) (entity.x2 - entity.x1);
        int entityHeight = (int) (entity.y2 - entity.y1);

        // Resolved on each call, so before layout it may come from an ancestor or from the display
        // metrics.
        int[] screenSize = viewSize(this);

        float aspect = pageSize[0] * 1f / pageSize[1];

        int actualWidth, actualHeight, leftOffset, topOffset;
        final boolean isWide = screenSize[0] * 1f / screenSize[1] > aspect;

        if (isWide) {
            actualHeight = screenSize[1];
            actualWidth = (int) (actualHeight * aspect);

            // there will be space on left and right sides
            leftOffset = (screenSize[0] - actualWidth) / 2;
            topOffset = 0;
        } else {
            actualWidth = screenSize[0];
            actualHeight = (int) (actualWidth / aspect);
            topOffset = (screenSize[1] - actualHeight) / 2;
            leftOffset = 0;
        }
        int width = actualWidth * entityWidth / pageSize[0];
        int height = actualHeight * entityHeight / pageSize[1];

        // Margins position the view from the top-left corner of the layout.
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = leftOffset + (int) (actualWidth * (entity.x1) / (pageSize[0]));
        lp.topMargin = topOffset + (int) (actualHeight * (entity.y1) / (pageSize[1]));

        hotspotView.setTag(entity);

        addView(hotspotView, lp);
        if (animate) {
            splashAnimateAlpha(hotspotView);
        } else {
            // With animate false the background is invisible at once and only appears through
            // animateAllHotSpots.
            hotspotView.getBackground().setAlpha(0);
        }
    }


    /**
     * Returns only the top-left corner of the fit-center rectangle for the given aspect within the
     * size from viewSize.
     */
    private Point getFitCenterInsets(float aspect) {
        int[] screenSize = viewSize(this);

        int actualLeft;
        int actualTop;
        final boolean isWide = screenSize[0] * 1f / screenSize[1] > aspect;

        if (isWide) {
            int actualHeight = screenSize[1];
            int actualWidth = (int) (actualHeight * aspect);

            // there will be space on left and right sides
            actualLeft = (screenSize[0] - actualWidth) / 2;
            actualTop = 0;
        } else {
            int actualWidth = screenSize[0];
            int actualHeight = (int) (actualWidth / aspect);
            actualTop = (screenSize[1] - actualHeight) / 2;
            actualLeft = 0;
        }

        return new Point(actualLeft, actualTop);
    }

    /**
     * Fades the background alpha from 255 to 0 over 250 ms; the animator is not stored, so each
     * call runs on its own.
     */
    private void splashAnimateAlpha(final View v) {
        if (v.getBackground() == null) {
            return;
        }

        ValueAnimator colorAnimation = ValueAnimator.ofInt(255, 0);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.setDuration(250);
        colorAnimation.setStartDelay(750); // 0.75 second delay
        colorAnimation.addUpdateListener(
                animator -> v.getBackground().setAlpha((int) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    public void setStickyView(ImageView stickyView) {
        this.stickyView = stickyView;
    }

    public void setSpotClickListener(SpotClickListener spotClickListener) {
        this.spotClickListener = spotClickListener;
    }

    public interface SpotClickListener {
        void onClick(Hotspot touchedHotspot);
    }

}
