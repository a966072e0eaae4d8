/*
 * Slides views up out of sight or back down into place by animating their top margin, with an
 * optional fade. Both directions share one 300 ms decelerating setup that moves the top margin
 * between minus the view's height plus bottom margin and zero. A weak map records each view's
 * running hide animation, so that showing a view can cancel the hide still in progress before the
 * view is made visible again.
 */
package nl.brabetor.apps.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.WeakHashMap;

public class AnimationUtils {

    /**
     * Holds only hide animations still in progress. Weak keys mean an entry does not keep its view
     * alive.
     */
    private static final WeakHashMap<View, Animator> hideAnimators = new WeakHashMap<>();

    public static void hideViewUp(View view) {
        hideViewUp(view, false);
    }

    public static void hideViewUp(final View view, boolean alphaChange) {
        // A view that is already gone is left alone, and no animator is registered for it.
        if (view.getVisibility() == View.GONE) return;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        configureAnimatorOld(view, animator, alphaChange);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // The entry is removed only if it still points at this animator, so a newer hide
                // registered for the same view is kept.
                if (hideAnimators.get(view) == animation) hideAnimators.remove(view);
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        });
        hideAnimators.put(view, animator);
        animator.start();
    }

    public static void showViewDown(View view, boolean withFade) {
        // The entry is removed before cancelling, so the cancelled animator's end listener finds
        // no match. That listener still sets the view to GONE, so the visibility check below does
        // not return early.
        Animator runningHide = hideAnimators.remove(view);
        if (runningHide != null) runningHide.cancel();
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        configureAnimatorOld(view, animator, withFade);
        animator.start();
    }

    public static void showViewDown(View view) {
        showViewDown(view, false);
    }

    /**
     * The view must have margin layout params, or the cast throws. Height and bottom margin are
     * read once, when the animator is set up. Example: height 100 and bottom margin 20 give a
     * length of 120. A value of 1 gives a top margin of 0, 0.5 gives -60, and 0 gives -120, which
     * puts the whole view above its slot.
     */
    private static void configureAnimatorOld(View view, ValueAnimator animator, boolean alphaChange) {
        ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int correctedLength = view.getHeight() + linearLayoutParams.bottomMargin;
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();

            int currentPlacement = (int) ((value - 1) * correctedLength);
            // Layout is requested only when the whole-pixel margin actually changes.
            if (currentPlacement != linearLayoutParams.topMargin) {
                linearLayoutParams.topMargin = currentPlacement;
                view.requestLayout();
            }

            // Alpha follows the same 1-to-0 or 0-to-1 value as the slide.
            if (alphaChange) view.setAlpha(value);
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
    }


    /**
     * Applies per-frame differences to the current margin and alpha instead of setting absolute
     * values. It keeps a running value between frames and uses the same interpolator and duration.
     */
    private static void configureAnimator(View view, ValueAnimator animator, boolean alphaChange) {
        ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int correctedLength = view.getHeight() + linearLayoutParams.bottomMargin;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float prev = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                float delta = ((value - 1) * correctedLength) - prev;
                int deltaRounded = Math.round(delta);
                if (linearLayoutParams.topMargin != linearLayoutParams.topMargin + deltaRounded)
                    linearLayoutParams.topMargin += deltaRounded;
                view.requestLayout();

                if (alphaChange) {
                    delta = ((value - 1) * correctedLength) - prev;
                    float deltaAlpha = delta / correctedLength;
                    view.setAlpha(view.getAlpha() + deltaAlpha);
                }

                delta = ((value - 1) * correctedLength) - prev - deltaRounded;
                prev = ((value - 1) * correctedLength) + delta;
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
    }


}
