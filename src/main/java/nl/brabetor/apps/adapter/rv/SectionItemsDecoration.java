/*
 * Draws divider lines over RecyclerView rows. Each visible child gets a line along the top of its
 * decorated bounds, inset on the left by leftExtra, except the first visible child, headers and
 * rows right after a header. Any line that gets the left inset is also inset on the right by
 * rightExtra. The last visible child, unless it is a header, also gets a closing line under it.
 * Subclasses can override shouldDraw to skip children.
 */
package nl.brabetor.apps.adapter.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.utils.ViewUtil;

public class SectionItemsDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItem";
    private Paint dividerPaint;
    private final Rect mBounds = new Rect();
    private final int dividerHeight;
    /**
     * Left and right insets in pixels.
     */
    private int leftExtra;
    private int rightExtra;

    public SectionItemsDecoration(@ColorInt int dividerColor, int dividerHeight, int leftExtra, int rightExtra) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerHeight = dividerHeight;
        dividerPaint.setColor(dividerColor);

        this.leftExtra = leftExtra;
        this.rightExtra = rightExtra;
    }

    public SectionItemsDecoration() {
        // Gray 1dp lines with a 16dp left inset and no right inset.
        this(ContextCompat.getColor(App.context(), R.color.colorGray), ViewUtil.dpToPx(1), ViewUtil.dpToPx(16), 0);
    }

    public SectionItemsDecoration(int leftExtra, int rightExtra) {
        this(ContextCompat.getColor(App.context(), R.color.colorGray), ViewUtil.dpToPx(1), leftExtra, rightExtra);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (parent.getLayoutManager() == null) {
            return;
        }
        drawUpVertical(c, parent);
    }

    private void drawUpVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!shouldDraw(child))
                continue;
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Full-width lines start a block: the first visible child, headers, and the row
            // directly after a header.
            int leftExtra = (i == 0 || isHeaderItem(parent, child) || isHeaderItem(parent, parent.getChildAt(i - 1))) ? 0 : this.leftExtra;
            int rightEndExtra = parent.getWidth();
            // This is the line's right x coordinate. It moves in by rightExtra only when a left
            // inset is used, so full-width lines span the whole width.
            rightEndExtra = leftExtra > 0 ? rightEndExtra - rightExtra : rightEndExtra;
            // The line begins at the top of the bounds, margins included, and extends
            // dividerHeight down over the child, since it is drawn in onDrawOver.
            final float bottom = mBounds.top + dividerHeight;
            canvas.drawRect(leftExtra, mBounds.top, rightEndExtra, bottom, dividerPaint);
            if (i == childCount - 1) {
                if (!isHeaderItem(parent, child)) {
                    // The closing line starts at x 0 but uses the same right end as this child's
                    // top line.
                    float firstItemTop = mBounds.bottom;
                    float firstItemBottom = firstItemTop + dividerHeight;
                    canvas.drawRect(0, firstItemTop, rightEndExtra, firstItemBottom, dividerPaint);
                }
            }
        }
        canvas.restore();
    }

    private boolean isHeaderItem(RecyclerView parent, View child) {
        // A row counts as a header when its holder is a HeaderRecyclerAdapter.HeaderHolder.
        return parent.findContainingViewHolder(child) instanceof HeaderRecyclerAdapter.HeaderHolder;
    }

    /**
     * Override hook; by default every child gets its divider.
     */
    protected boolean shouldDraw(View child) {
        return true;
    }
}
