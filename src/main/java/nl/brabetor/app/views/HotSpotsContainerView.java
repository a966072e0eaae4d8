/*
 * Draws rounded outlines for each linked hotspot of a page over an image and maps taps back to
 * those hotspots. configureHotSpots converts page-space hotspot rectangles into view pixels inside
 * a fit-center rectangle. If the view has no size yet, the work waits in jobsAfterMeasure until
 * onSizeChanged fills viewSizeCache. onDraw strokes every Child at the current alpha; when a
 * sticky ImageView with a drawable is set, it first applies a matrix built from that image's
 * matrix, so the outlines follow its zoom and pan. handleTouch inverts the same matrix to hit-test
 * touches, and animateAllHotSpots shows the outlines at full opacity before fading alpha to zero.
 */
package nl.brabetor.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;

public class HotSpotsContainerView extends View {

    private ImageView stickyView;
    private ValueAnimator currentAnimation;


    /**
     * Scratch matrix shared by onDraw and handleTouch; constructTransformMatrix overwrites it on
     * every use, so no matrix is allocated per frame.
     */
    private Matrix tempMtx = new Matrix();
    /**
     * Hotspot rectangles already converted to view pixels by getChild, in hotspotList order; that
     * order decides which rectangle wins a touch.
     */
    private List<Child> children = new ArrayList<>();
    /**
     * Configuration requests made before the first size is known, drained first-in first-out by
     * onSizeChanged.
     */
    private LinkedList<Runnable> jobsAfterMeasure = new LinkedList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius;
    private HotspotsData currentData;
    /**
     * Stroke alpha from 0 to 255; 0 hides the outlines even while children exist.
     */
    private int alpha;
    /**
     * Holds {width, height} from the last onSizeChanged; it stays null until the first layout,
     * which configureHotSpots and handleTouch check for.
     */
    private int viewSizeCache[];
    private SpotClickListener spotClickListener;

    public HotSpotsContainerView(Context context) {
        this(context, null);
    }

    public HotSpotsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HotSpotsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke of 2dp with 4dp rounded corners, converted to pixels once at construction.
        cornerRadius = ViewUtil.dpToPx(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#62C8EC"));
        paint.setStrokeWidth(ViewUtil.dpToPx(2));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Must be stored before the rebuild below, because getChild reads viewSizeCache through
        // addChildV.
        viewSizeCache = new int[]{w, h};
        // A new size changes the fit-center rectangle, so the rectangles of the last data are
        // recomputed.
        if (currentData != null) {
            configureHotSpotsInternal(currentData);
        }
        // poll removes each job as it runs, so a queued configuration runs once and only after the
        // size is cached.
        while (!jobsAfterMeasure.isEmpty()) {
            Runnable polledRunnable = jobsAfterMeasure.poll();
            if (polledRunnable != null) {
                polledRunnable.run();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Utility.isEmpty(children) && alpha != 0) {
            return;
        }

        // Rectangles are laid out for an unzoomed fit-center image; concatenating the sticky
        // view's transform moves them with the image as displayed.
        if (stickyView != null && stickyView.getDrawable() != null) {
            constructTransformMatrix(tempMtx);
            canvas.concat(tempMtx);
        }
        // The single paint is shared by every rectangle, so alpha is set once per frame before the
        // loop.
        paint.setAlpha(alpha);
        for (Child v : children) {
            canvas.drawRoundRect(v.left, v.top, v.left + v.width, v.top + v.height, cornerRadius, cornerRadius, paint);
        }
    }

    public void animateAllHotSpots(boolean trackImpr) {
        if (children.size() == 0) {
            return;
        }
        // Outlines appear at full opacity at once; the fade to 0 starts after a 750 ms delay.
        alpha = 255;
        invalidate();

        splashAnimateAlpha(750);
    }

    /**
     * Empties the rectangle list and hides the outlines; the sticky ImageView reference is left as
     * it is.
     */
    public void removeViewsExceptSticky() {
        alpha = 0;
        children.clear();
        invalidate();
    }


    public void configureHotSpots(final HotspotsData data) {
        if (viewSizeCache == null) {
            // size not known yet, configure once the view has been measured
            jobsAfterMeasure.add(() -> HotSpotsContainerView.this.configureHotSpotsInternal(data));
        } else {
            // size already known
            configureHotSpotsInternal(data);
        }
    }

    private void configureHotSpotsInternal(HotspotsData data) {
        // Kept so a later size change can rebuild from the same data; clearing first keeps
        // repeated calls from adding duplicates.
        currentData = data;
        removeViewsExceptSticky();
        int[] pageSize = new int[]{data.pageWidth, data.pageHeight};
        for (Hotspot entity : data.hotspotList) {
            addChildV(entity, pageSize);
        }
    }

    private void addChildV(Hotspot entity, int[] pageSize) {
        Child child = getChild(entity, pageSize, viewSizeCache);
        if (child != null) {
            children.add(child);
        }
    }

    /**
     * Hotspots without a link give null and are neither drawn nor tappable. Example: page
     * 1000x2000 in a 1080x1920 view gives a fitted rectangle at left 60, 960 wide; a hotspot from
     * (100,200) to (300,400) becomes left 60+96=156, top 192, width 192, height 192.
     */
    public static Child getChild(Hotspot entity, int[] pageSize, int[] viewSize) {
        if (TextUtils.isEmpty(entity.link)) {
            return null;
        }

        float aspect = pageSize[0] * 1f / pageSize[1];

        Rect fittedInsets = getFitCenterInsets(aspect, viewSize);

        // Page-space width and height are truncated to int before scaling.
        int entityWidth = (int) (entity.x2 - entity.x1);
        int entityHeight = (int) (entity.y2 - entity.y1);
        int actualLeft = fittedInsets.left + (int) (fittedInsets.width() * (entity.x1) / (pageSize[0]));
        int actualTop = fittedInsets.top + (int) (fittedInsets.height() * (entity.y1) / (pageSize[1]));

        // Integer arithmetic; a page width of zero makes this division throw ArithmeticException.
        int actualWidth = fittedInsets.width() * entityWidth / pageSize[0];
        int actualHeight = fittedInsets.height() * entityHeight / pageSize[1];

        Child v = new Child(actualLeft, actualTop, actualWidth, actualHeight);
        v.setTag(entity);
        return v;
    }

    /**
     * Computes the largest rectangle of the given aspect that fits the view, centred. A view wider
     * than the page fills the height and splits the leftover width equally; otherwise it fills the
     * width and centres vertically.
     */
    private static Rect getFitCenterInsets(float aspect, int[] viewSize) {
        final boolean isWide = viewSize[0] * 1f / viewSize[1] > aspect;
        int actualWidth, actualHeight, leftOffset, topOffset;

        if (isWide) {
            actualHeight = viewSize[1];
            actualWidth = (int) (actualHeight * aspect);

            // there will be space on left and right sides
            leftOffset = (viewSize[0] - actualWidth) / 2;
            topOffset = 0;
        } else {
            actualWidth = viewSize[0];
            actualHeight = (int) (actualWidth / aspect);
            topOffset = (viewSize[1] - actualHeight) / 2;
            leftOffset = 0;
        }
        return new Rect(leftOffset, topOffset, actualWidth + leftOffset, actualHeight + topOffset);
    }

    /**
     * Builds image matrix times scale times translate: a view point is first shifted by minus the
     * letterbox offset, then scaled to drawable pixels, then mapped by the image matrix. Example:
     * view 1080x1920 and a 500x1000 drawable give a wide case, ratio 1000/1920 and offset 60, so
     * view x 60 lands on drawable x 0.
     */
    private void constructTransformMatrix(Matrix outMtx) {
        outMtx.set(stickyView.getImageMatrix());

        int w = stickyView.getDrawable().getIntrinsicWidth();
        int h = stickyView.getDrawable().getIntrinsicHeight();
        float aspect = w * 1f / h;

        final boolean isWide = viewSizeCache[0] * 1f / viewSizeCache[1] > aspect;

        if (isWide) {
            final float ratio = h * 1f / viewSizeCache[1];
            outMtx.preScale(ratio, ratio);

            // center due to width change
            float missingFullWidth = (viewSizeCache[0] - viewSizeCache[1] * aspect) / 2f;
            outMtx.preTranslate(-missingFullWidth, 0); // move half of missing space to left
        } else {
            final float ratio = w * 1f / viewSizeCache[0];
            outMtx.preScale(ratio, ratio);

            // center due to height change
            float missingFullHeight = (viewSizeCache[1] - viewSizeCache[0] / aspect) / 2f;
            outMtx.preTranslate(0, -missingFullHeight); // move half of missing space up
        }
    }

    public static class Child {
        public int left;
        public int top;
        public int width;
        public int height;
        public Object tag;

        public int getRight() {
            return left + width;
        }

        public int getBottom() {
            return top + height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public android.graphics.Rect bounds() {
            return new android.graphics.Rect(getLeft(), getTop(), getRight(), getBottom());
        }

        public void setTag(Object o) {
            tag = o;
        }

        Child(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }


    /**
     * Fades alpha linearly from 255 to 0 over 250 ms after the given delay; while a fade is stored
     * in currentAnimation, further calls return without starting another.
     */
    private void splashAnimateAlpha(long delay) {
        if (currentAnimation != null) {
            return;
        }
        ValueAnimator colorAnimation = ValueAnimator.ofInt(255, 0);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.setDuration(250);
        colorAnimation.setStartDelay(delay);
        colorAnimation.addUpdateListener(
                animator -> {
                    // Each animation frame writes the shared alpha and requests a redraw, which
                    // onDraw applies to every rectangle.
                    alpha = (int) animator.getAnimatedValue();
                    invalidate();
                });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing currentAnimation on end lets the next animateAllHotSpots start a new
                // fade.
                colorAnimation.removeListener(this);
                currentAnimation = null;
            }
        });

        colorAnimation.start();
        currentAnimation = colorAnimation;
    }

    /**
     * Returns false without calling the listener when there is no listener or no size yet.
     * Otherwise the listener gets the first hotspot hit, and true, or null, and false.
     */
    public boolean handleTouch(MotionEvent event) {
        if (spotClickListener == null || viewSizeCache == null) {
            return false;
        }

        float[] pos = new float[]{event.getX(), event.getY()};
        if (stickyView != null && stickyView.getDrawable() != null) {
            constructTransformMatrix(tempMtx);

            Matrix insertedMtx = new Matrix();
            // If the matrix cannot be inverted, invert leaves insertedMtx as the identity, so the
            // raw touch point is tested.
            tempMtx.invert(insertedMtx);
            insertedMtx.mapPoints(pos);
        }
        float x = pos[0];
        float y = pos[1];
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Child v = children.get(i);
            // Strict comparisons, so a touch exactly on an edge misses that rectangle.
            if (x > v.getLeft() && x < v.getRight() && y > v.getTop() && y < v.getBottom() && v.tag instanceof Hotspot) {
                spotClickListener.onClick((Hotspot) v.tag);
                return true;
            }
        }
        spotClickListener.onClick(null);
        return false;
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
