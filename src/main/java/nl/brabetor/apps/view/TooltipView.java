package nl.brabetor.apps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen layer that hosts tooltips (ToolTip). While a tip is shown the screen behind is
 * dimmed, except for the tip's highlight area, which is drawn in its highlight colour when one is
 * given. A tap inside the highlight closes the tip and runs its click action; other taps on the
 * layer are swallowed. Highlight paths are in the coordinates of the activity's content view.
 */
public class TooltipView extends FrameLayout {

    private static final int DIM_COLOR = Color.parseColor("#99000000");

    public static class Info {
        final View tipView;
        final Runnable onClick;
        final Path highlightPath;
        final int highlightColor;

        /**
         * highlightPath may be null (no highlight); highlightColor Integer.MIN_VALUE leaves the
         * highlight clear.
         */
        public Info(View tipView, Runnable onClick, Path highlightPath, int highlightColor) {
            this.tipView = tipView;
            this.onClick = onClick;
            this.highlightPath = highlightPath;
            this.highlightColor = highlightColor;
        }
    }

    private final List<Info> infos = new ArrayList<>();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final int[] contentLocation = new int[2];

    public TooltipView(Context context) {
        super(context);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void add(Info info) {
        infos.add(info);
        addView(info.tipView);
        invalidate();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (infos.get(i).tipView == child) infos.remove(i);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!infos.isEmpty()) {
            updateOffset();
            canvas.save();
            canvas.translate(-location[0], -location[1]);
            for (Info info : infos) {
                if (info.highlightPath != null) canvas.clipPath(info.highlightPath, Region.Op.DIFFERENCE);
            }
            canvas.translate(location[0], location[1]);
            canvas.drawColor(DIM_COLOR);
            canvas.restore();
            canvas.save();
            canvas.translate(-location[0], -location[1]);
            for (Info info : infos) {
                if (info.highlightPath != null && info.highlightColor != Integer.MIN_VALUE) {
                    highlightPaint.setColor(info.highlightColor);
                    canvas.drawPath(info.highlightPath, highlightPaint);
                }
            }
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (infos.isEmpty()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateOffset();
            float x = event.getX() + location[0];
            float y = event.getY() + location[1];
            RectF bounds = new RectF();
            for (Info info : new ArrayList<>(infos)) {
                if (info.highlightPath == null) continue;
                info.highlightPath.computeBounds(bounds, true);
                if (bounds.contains(x, y)) {
                    removeView(info.tipView);
                    if (info.onClick != null) info.onClick.run();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Position of this view relative to the activity's content view, in location.
     */
    private void updateOffset() {
        getLocationInWindow(location);
        View content = getRootView().findViewById(android.R.id.content);
        if (content != null) {
            content.getLocationInWindow(contentLocation);
            location[0] -= contentLocation[0];
            location[1] -= contentLocation[1];
        }
    }
}
