/*
 * Draws a row of rounded segments and drives them with one linear ValueAnimator per segment, from
 * 0 to 1. setIndexInternal drops the old animator and builds a new one whose end listener calls
 * onSegmentEnd, which either chains to the next segment or marks the bar finished. onDraw reads
 * index, finished and the animator's current value to fill the segments before index fully and the
 * current one in part. update has to run before setIndex, because setIndex starts the animator
 * that update creates.
 */
package nl.brabetor.apps.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Story progress: one segment per page, filled one after another. The current segment fills over
 * SEGMENT_DURATION; then the bar moves to the next segment and reports it, or reports the end
 * after the last one.
 */
public class MultiProgressBar extends View {

    public interface Callback {
        void onIndexChanged(int index);

        void onFinish(int index);
    }

    /**
     * Each segment takes 5000 ms, so with the linear interpolator a segment is half full after
     * 2500 ms.
     */
    private static final long SEGMENT_DURATION = 5000;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap = ViewUtil.dpToPx(4);

    private Callback callback;
    private int count;
    private int index;
    private boolean finished;
    private ValueAnimator animator;

    public MultiProgressBar(Context context) {
        this(context, null);
    }

    public MultiProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setColor(Color.WHITE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets the number of segments and goes back to the first one; with start it begins filling
     * at once, otherwise on the next resume().
     */
    public void update(int segmentCount, boolean start) {
        count = segmentCount;
        setIndexInternal(0);
        if (start) animator.start();
    }

    /**
     * Makes the given segment current, with the ones before it full; it starts filling from empty.
     */
    public void setIndex(int index) {
        // The index is clamped into 0..count−1, so with count 5 an index of 7 becomes 4 and −2
        // becomes 0.
        setIndexInternal(Math.max(0, Math.min(index, count - 1)));
        animator.start();
    }

    public void pause() {
        if (animator != null && animator.isRunning()) animator.pause();
    }

    public void resume() {
        if (animator == null || finished) return;
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    private void setIndexInternal(int newIndex) {
        if (animator != null) {
            // The listeners are removed before cancel, because cancel would otherwise fire
            // onAnimationEnd and chain on to the next segment.
            animator.removeAllListeners();
            animator.cancel();
        }
        index = newIndex;
        finished = false;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SEGMENT_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        // Every animation frame triggers a redraw, and onDraw reads the animated value itself.
        animator.addUpdateListener(a -> invalidate());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onSegmentEnd();
            }
        });
        invalidate();
    }

    private void onSegmentEnd() {
        // setIndexInternal advances the index before the callback runs, so onIndexChanged gets the
        // new index; for example, 1 after segment 0 ends.
        if (index < count - 1) {
            setIndexInternal(index + 1);
            animator.start();
            if (callback != null) callback.onIndexChanged(index);
        } else {
            // finished keeps the last segment drawn full and stops resume from starting the ended
            // animator again.
            finished = true;
            if (callback != null) callback.onFinish(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is paused rather than cancelled, so a later resume continues the segment
        // where it stopped.
        if (animator != null) animator.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) return;
        // Segment width: with 300 px of inner width, count 3 and a 4 px gap, this is (300 − 8) / 3
        // ≈ 97.3 px.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1f)) / count;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Half the height as radius gives each segment round ends.
        float radius = (bottom - top) / 2f;
        float fraction = finished ? 1f : (animator != null ? (float) animator.getAnimatedValue() : 0f);
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * (width + gap);
            canvas.drawRoundRect(left, top, left + width, bottom, radius, radius, backgroundPaint);
            float filled = i < index ? 1f : (i == index ? fraction : 0f);
            if (filled > 0f) {
                canvas.drawRoundRect(left, top, left + width * filled, bottom, radius, radius, progressPaint);
            }
        }
    }
}
