package nl.brabetor.apps.adapter.rv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Draws a divider along the bottom of every item except the last one. Dividers are drawn only in
 * VERTICAL orientation; HORIZONTAL orientation only reserves space on the right in getItemOffsets.
 */
public class MyDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    public static final int VERTICAL = LinearLayout.VERTICAL;
    private static final String TAG = "DividerItem";
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private final Rect mBounds = new Rect();
    private final Rect dividerInsets;
    private Drawable mDivider;
    private int mOrientation;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public MyDividerDecoration(Context context, int orientation) {
        // Default inset is 16dp on the left and right, with none on top or bottom. Drawing reads
        // only the left and right values.
        dividerInsets = new Rect(ViewUtil.dpToPx(16f), 0, ViewUtil.dpToPx(16f), 0);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this " +
                    "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray is returned right after the drawable is read. It is not used after this
        // line.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public MyDividerDecoration(Context context, int orientation, Rect dividerInsets) {

        // Kept as passed, without copying. It must not be null, because drawVertical reads its
        // left and right.
        this.dividerInsets = dividerInsets;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this " +
                    "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public Drawable getDrawable() {
        return mDivider;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null || parent.getAdapter() == null) {
            return;
        }
        // HORIZONTAL draws nothing here, although getItemOffsets still reserves width for it.
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        }

    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final GridLayoutManager layoutManager;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
        } else {
            layoutManager = null;
        }
        // The save and restore pair keeps the padding clip from leaking into later drawing on the
        // same canvas.
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int adapterSize = parent.getAdapter().getItemCount();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int adapterPosition = parent.getChildAdapterPosition(child);
            if (!shouldDraw(child, adapterPosition, adapterSize)) {
                // do not show divider if shouldDraw returns false
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);

            // Adding translationY makes the divider follow an item while it animates. The
            // decorated bottom includes the strip reserved in getItemOffsets. For example, bottom
            // 300 with an intrinsic height of 2 puts the divider at 298–300.
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();

            // in a grid, only items that do not occupy a single span get a divider
            if (layoutManager == null || layoutManager.getSpanSizeLookup().getSpanSize(adapterPosition) != 1) {
                mDivider.setBounds(left + dividerInsets.left, top, right - dividerInsets.right, bottom);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // No offset when there is no divider, no adapter, or shouldDraw is false, as it is for the
        // last item.
        if (mDivider == null || parent.getAdapter() == null || !shouldDraw(view,
                parent.getChildAdapterPosition(view),
                parent.getAdapter().getItemCount())) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            // VERTICAL reserves space below the item; HORIZONTAL reserves space to its right.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Determines whether decorator should be drawn for the specified view position or not.
     */
    protected boolean shouldDraw(View view, int adapterPosition, int adapterSize) {
        // True for every position but the last. With 5 items, positions 0–3 get dividers. With 0
        // items nothing qualifies. Subclasses may override this.
        return adapterPosition < adapterSize - 1;
    }
}
