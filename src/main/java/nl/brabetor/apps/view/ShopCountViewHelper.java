package nl.brabetor.apps.view;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Colours of the shopping-count bubble of an offer card. While the add-to-list controls open, the
 * bubble changes from its resting colours to the animated ones; a bubble that always shows its
 * count keeps the animated colours.
 */
public class ShopCountViewHelper {

    /**
     * Length of the colour change, in ms.
     */
    private static final long DURATION = 300;

    private static final int textRestingColor = Color.WHITE;
    private static final int bgRestingColor = Color.parseColor("#212121");
    public static final int textAnimatedColor = Color.parseColor("#212121");
    public static final int bgAnimatedColor = Color.WHITE;

    private static final ArgbEvaluator evaluator = new ArgbEvaluator();

    private final boolean showCount;

    public ShopCountViewHelper(boolean showCount) {
        this.showCount = showCount;
    }

    /**
     * Puts the bubble back in the colours it has when no controls are open.
     */
    public void reset(TextView countView) {
        setPlayTime(showCount ? DURATION : 0, countView);
    }

    /**
     * Colours the bubble for the given point of the change, from 0 (resting) to 300 ms
     * (animated).
     */
    public static void setPlayTime(long playTime, TextView countView) {
        float fraction = Math.max(0f, Math.min(1f, (float) playTime / DURATION));
        countView.setTextColor((int) evaluator.evaluate(fraction, textRestingColor, textAnimatedColor));
        countView.setBackgroundTintList(ColorStateList.valueOf((int) evaluator.evaluate(fraction, bgRestingColor, bgAnimatedColor)));
    }
}
