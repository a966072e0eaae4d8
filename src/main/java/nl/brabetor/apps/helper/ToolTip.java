/*
 * Shows a tooltip card over an activity, optionally spotlighting an anchor view. Builder collects
 * texts, sizes, gravity, layout and click action, and build() fills in a default click and, when
 * the gravity is known, a layout. show() resolves the anchor's bounds in the activity, inflates or
 * finds the TooltipView container, picks a gravity from measurements when none was given, places
 * the card and its arrow horizontally, and hands the card, highlight path, colour and click action
 * to the container before animating it in. show() writes the chosen gravity and layout back into
 * the ToolTip, so reusing one keeps those choices. Separately, a lazily created "Guides"
 * preferences store records which guide ids were already seen, so a guide can be shown once.
 */
package nl.brabetor.apps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.view.TooltipView;

public class ToolTip {

    private int hRadius; // If anchorView set, radius to let the spotlight show around the view
    private int hPadding; // If anchorView set, padding around the view for spotlight
    public String title, msg; // Title and message to show in tool tip
    public int width; // Tool tip width
    private View anchorView; // Spot on view for which tip will appear
    private int tipLayoutId; // id of layout for custom tip
    public int gravity; // Gravity of the tool tip
    private int margin; // tool tip margin form anchor view
    /**
     * Passed to TooltipView.Info; when an anchor is set and none is given, build() makes it click
     * the anchor.
     */
    private Runnable onClickRunnable;
    private boolean animate = true;
    /**
     * Builder defaults this to Integer.MIN_VALUE unless set; it is passed through unchanged to
     * TooltipView.Info.
     */
    private int highlightColor;
    /**
     * Created once by getGuidePreferences and shared by every guide method.
     */
    private static SharedPreferences sharedPreferences;

    private ToolTip(View anchorView, int hRadius, int hPadding, int highlightColor,
                    int width, int margin, int tipLayoutId, int gravity, boolean animate,
                    String title, String msg, Runnable onClickRunnable) {
        this.anchorView = anchorView;
        this.hRadius = hRadius;
        this.hPadding = hPadding;
        this.width = width;
        this.margin = margin;
        this.tipLayoutId = tipLayoutId;
        this.gravity = gravity;
        this.title = title;
        this.msg = msg;
        this.onClickRunnable = onClickRunnable;
        this.animate = animate;
        this.highlightColor = highlightColor;
    }

    /**
     * Inflates with no parent, so the layout's root params are not applied here; show() sets its
     * own. Views missing from a layout (message box, title, message) are skipped. The message box
     * width is forced to the tip width.
     */
    private static View initToolTipLayout(Context ctx, int layoutId, ToolTip tipBuilder) {
        View l = LayoutInflater.from(ctx).inflate(layoutId, null);
        View msgBox = l.findViewById(R.id.msg_box);
        if (msgBox != null && msgBox.getLayoutParams() != null) {
            msgBox.getLayoutParams().width = tipBuilder.width;
        }

        TextView title = l.findViewById(R.id.title_view);
        if (title != null) title.setText(tipBuilder.title);

        TextView msg = l.findViewById(R.id.msg_view);
        if (msg != null) msg.setText(tipBuilder.msg);
        return l;
    }

    public static View show(Activity ctx, ToolTip tb) {
        // With no anchor, spot is null and the tip is placed by gravity and margin alone, without
        // a highlight.
        return show(ctx, tb.anchorView != null ? ViewUtil.getViewBoundsInActivity(ctx, tb.anchorView) : null, tb);
    }

    public static View show(Activity activity, Rect spot, ToolTip tipBuilder) {

        // Set up the container view
        ViewStub stub = activity.findViewById(R.id.tooltip_stub);
        TooltipView container;

        // Inflating the stub replaces it, so on later calls no stub is found and the container is
        // looked up by tooltip_container instead.
        if (stub != null) {
            container = (TooltipView) stub.inflate();
        } else {
            container = activity.findViewById(R.id.tooltip_container);
        }

        // Neither stub nor container exists in this activity, so nothing is shown and null is
        // returned.
        if (container == null) return null;

        return show(activity, container, spot, tipBuilder);
    }

    public static View show(final Activity activity, final TooltipView container, Rect spot, ToolTip tipBuilder) {
        // Boundaries for the screen
        int left = 0;
        // Width comes from the app's display metrics, while height comes from the activity's
        // content view. The content view must already be laid out, or height is 0.
        int screenWidth = App.context().getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth;
        int top = 0;
        int screenHeight = activity.findViewById(android.R.id.content).getHeight();
        int height = screenHeight;

        // x is the horizontal centre of the anchor, or of the screen without one; a spot from 100
        // to 300, for example, gives x = 200. Both the card and the arrow are placed relative to
        // it.
        int x = spot != null ? (spot.left + spot.right) / 2 : width / 2;

        Path path = null; // null path means no highlight
        int lMargin = 0;
        int viewHeight = 0;

        // initial layout parameters,
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tipBuilder.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (spot != null) {

            // Gravity 0 means automatic. A card with the top-message layout is measured, and the
            // tip goes below the spot if it fits, else above, else centred. With screenHeight
            // 2000, spot.bottom 1500, card height 300, margin 27 px and arrow 30 px: 1500 + 300 +
            // 27 + 30 = 1857 < 2000, so the result is BOTTOM.
            if (tipBuilder.gravity == 0) {
                // Find gravity from measurements
                View tipView = initToolTipLayout(container.getContext(), R.layout.tooltip_top_msg, tipBuilder);
                int arrowHeight = ViewUtil.dpToPx(10);
                tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                viewHeight = tipView.getMeasuredHeight();
                if (spot.bottom + viewHeight + tipBuilder.margin + arrowHeight < screenHeight) {
                    tipBuilder.gravity = Gravity.BOTTOM;
                } else if (spot.top - viewHeight - tipBuilder.margin - arrowHeight > top) {
                    tipBuilder.gravity = Gravity.TOP;
                } else {
                    tipBuilder.gravity = Gravity.CENTER;
                }
                // build() maps gravity 0 to layout 0, so an automatic tip gets its layout here,
                // from the gravity just chosen. A caller's own layout is kept.
                if (tipBuilder.tipLayoutId == 0) tipBuilder.tipLayoutId = getTipLayoutForGravity(tipBuilder.gravity);
            }

            // Set Path
            Rect rect = spot;

            // Highlight outline: the anchor rectangle is grown by hPadding on every side and
            // rounded by hRadius.
            path = new Path();
            RectF r = new RectF(rect);
            r.inset(-tipBuilder.hPadding, -tipBuilder.hPadding);
            path.addRoundRect(r, tipBuilder.hRadius, tipBuilder.hRadius, Path.Direction.CW);

            // Centres the card on x unless it would cross a screen edge; in that case it is
            // aligned to the anchor's edge with a 4 dp gap. With width 1080, tip 774, x 540:
            // lMargin = 540 - 387 = 153. With x 900 and spot.right 1000 at a 12 px gap: 900 + 387
            // ≥ 1080, so lMargin = min(1000 - 774 + 12, 1080 - 774 - 12) = min(238, 294) = 238.
            int maxEdgeToCenterGap = ViewUtil.dpToPx(4);
            if (x + tipBuilder.width / 2 >= width) {
                lMargin = Math.min(spot.right - tipBuilder.width + maxEdgeToCenterGap, width - tipBuilder.width - maxEdgeToCenterGap);
            } else if (x - tipBuilder.width / 2 <= left) {
                lMargin = Math.max(spot.left + maxEdgeToCenterGap, maxEdgeToCenterGap);
            } else {
                lMargin = x - tipBuilder.width / 2;
            }

            // BOTTOM hangs the card's top edge margin below the spot. TOP sets bottomMargin from
            // the content height, which puts the card's bottom edge margin above spot.top when the
            // container spans that height.
            if (tipBuilder.gravity == Gravity.BOTTOM) {
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.topMargin = spot.bottom + tipBuilder.margin;
                layoutParams.leftMargin = lMargin;
            } else if (tipBuilder.gravity == Gravity.TOP) {
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams.bottomMargin = screenHeight - spot.top + tipBuilder.margin;
                layoutParams.leftMargin = lMargin;
            } else if (tipBuilder.gravity == Gravity.CENTER) {
                // CENTER centres the card in the container and does not apply lMargin to it.
                layoutParams.gravity = Gravity.CENTER;
            }
        } else {
            // Without a spot, the builder's gravity and an even margin on all sides place the
            // card; lMargin is set so the arrow offset below has a reference.
            layoutParams.gravity = tipBuilder.gravity;
            layoutParams.setMargins(tipBuilder.margin, tipBuilder.margin, tipBuilder.margin, tipBuilder.margin);
            lMargin = tipBuilder.margin;
        }

        // Any gravity without a matching layout falls back to the layout used for CENTER.
        if (tipBuilder.tipLayoutId == 0) tipBuilder.tipLayoutId = R.layout.tooltip_bottom_msg;
        // The card measured for automatic gravity is discarded; the card shown is inflated from
        // the final layout.
        View tipView = initToolTipLayout(container.getContext(), tipBuilder.tipLayoutId, tipBuilder);

        tipView.setLayoutParams(layoutParams);

        // Every layout used must contain close_icon. Clicking it removes only this card from the
        // container.
        View close = tipView.findViewById(R.id.close_icon);
        close.setOnClickListener(v -> container.removeView(tipView));

        View arrow = tipView.findViewById(R.id.arrow);
        int arrowOffset = 0;
        if (arrow != null) {
            // Offset of the arrow inside the card, so that its 20 dp width is centred on x. With x
            // 200, lMargin 153 and 30 px for half the arrow: 200 - 153 - 30 = 17. The arrow's
            // layout params must be LinearLayout params.
            arrowOffset = x - lMargin - ViewUtil.dpToPx(20) / 2;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            params.leftMargin = arrowOffset;
        }
        TooltipView.Info spotInfo = new TooltipView.Info(tipView, tipBuilder.onClickRunnable, path, tipBuilder.highlightColor);
        // The card is added to the container before any animation starts. A null path here means
        // no highlight.
        container.add(spotInfo);

        if (tipBuilder.animate) {
            // With an arrow, the card grows from scale 0 around the arrow's position. For TOP the
            // pivot is the card's bottom edge, so it grows upward out of the arrow, and the card
            // is measured here if automatic gravity did not already do so. Without an arrow, the
            // card fades in.
            if (arrow != null) {
                tipView.setScaleX(0);
                tipView.setScaleY(0);
                tipView.setPivotX(arrowOffset);
                if (tipBuilder.gravity == Gravity.TOP) {
                    if (viewHeight == 0) {
                        tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        viewHeight = tipView.getMeasuredHeight();
                    }
                    tipView.setPivotY(viewHeight);
                }
                tipView.animate().scaleX(1f).scaleY(1f).setInterpolator(new FastOutSlowInInterpolator()).start();
            } else {
                tipView.setAlpha(0f);
                tipView.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).start();
            }
        }

        return tipView;
    }

    /**
     * Clears all tips at once. Returns true only when something was removed, so the caller can
     * treat the back press as consumed.
     */
    public static boolean handleBackPress(Activity activity) {
        ViewGroup viewGroup = activity.findViewById(R.id.tooltip_container);
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
            return true;
        }
        return false;
    }

    public static boolean hasToolTipView(Activity activity) {
        ViewGroup viewGroup = activity.findViewById(R.id.tooltip_container);
        return viewGroup != null && viewGroup.getChildCount() > 0;
    }

    private static SharedPreferences getGuidePreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = App.context().getSharedPreferences("Guides", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static String getKey(String guideId) {
        // Prefixes ids so guide flags share one preferences file under distinct keys.
        return "gd_" + guideId;
    }

    /**
     * Returns true only on the first call for a guide id and marks it seen at once. apply()
     * updates the in-memory values right away, so a second call returns false even before the disk
     * write completes.
     */
    public static boolean shouldShowGetAndSet(String guideId) {
        String key = getKey(guideId);
        boolean boo = getGuidePreferences().getBoolean(key, false);
        if (!boo) {
            getGuidePreferences().edit().putBoolean(key, true).apply();
        }
        return !boo;
    }

    /**
     * Reads the flag without setting it; pair with remember() once the guide has been shown.
     */
    public static boolean shouldShow(String guideId) {
        return !getGuidePreferences().getBoolean(getKey(guideId), false);
    }

    public static void remember(String guideId) {
        getGuidePreferences().edit().putBoolean(getKey(guideId), true).apply();
    }

    /**
     * TOP and CENTER use the bottom-message layout, and BOTTOM uses the top-message one. Any other
     * value, 0 included, gives 0, which leaves the choice to show().
     */
    private static int getTipLayoutForGravity(int gravity) {
        if (gravity == Gravity.TOP) {
            return R.layout.tooltip_bottom_msg;
        } else if (gravity == Gravity.BOTTOM) {
            return R.layout.tooltip_top_msg;
        } else if (gravity == Gravity.CENTER) {
            return R.layout.tooltip_bottom_msg;
        }
        return 0;
    }

    public static class Builder {
        private String title;
        private String msg; // Title and message to show in tool tip
        private View anchorView; // Spot on view for which tip will appear
        private int hRadius; // If anchorView set, radius to let the spotlight show around the view
        private int hPadding; // If anchorView set, padding around the view for spotlight
        private int highlightColor = Integer.MIN_VALUE;
        private int gravity = 0; // Gravity for the tool tip
        /**
         * Both defaults are converted from dp when the builder is created, using the density at
         * that moment.
         */
        private int width = ViewUtil.dpToPx(258);
        private int margin = ViewUtil.dpToPx(9);
        private int tipLayoutId = 0;
        private Runnable onClick; // on spot click runnable
        private boolean animate = true;

        public Builder texts(String title, String msg) {
            this.title = title;
            this.msg = msg;
            return this;
        }

        public Builder on(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder highlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public Builder animation(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder onClick(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder hRadius(int hRadius) {
            this.hRadius = hRadius;
            return this;
        }

        public Builder hPadding(int hPadding) {
            this.hPadding = hPadding;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.tipLayoutId = layoutId;
            return this;
        }

        /**
         * With an anchor, the layout is taken from gravity only if none was given; automatic
         * gravity yields 0 here and is resolved in show(). A missing click defaults to clicking
         * the anchor. Without an anchor, settings pass through, and a 0 layout later falls back to
         * the bottom-message layout.
         */
        public ToolTip build() {
            if (anchorView != null) {
                if (tipLayoutId == 0) tipLayoutId = getTipLayoutForGravity(gravity);
                if (onClick == null) onClick = () -> anchorView.performClick();
            }
            return new ToolTip(anchorView, hRadius, hPadding, highlightColor, width, margin,
                    tipLayoutId, gravity, animate, title, msg, onClick);
        }
    }
}
