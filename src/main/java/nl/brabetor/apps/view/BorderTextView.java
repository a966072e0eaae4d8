/*
 * A single GradientDrawable is created with the view and set as its background, and setBorderColor
 * changes its stroke in place, so the outline updates without a new background.
 */
package nl.brabetor.apps.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Text in a rounded outline whose colour is set in code.
 */
public class BorderTextView extends AppCompatTextView {

    private final GradientDrawable border = new GradientDrawable();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 100 dp radius gives fully round ends on any view up to 200 dp high.
        border.setCornerRadius(ViewUtil.dpToPx(context, 100));
        setBackground(border);
    }

    public void setBorderColor(int color) {
        // The drawable has no stroke until this is first called; the width is 1.5 dp converted to
        // pixels.
        border.setStroke(ViewUtil.dpToPx(getContext(), 1.5f), color);
    }
}
