/*
 * Adds styling to the base adapter's header rows. Rows with text are styled as headers or footers,
 * and rows without text are hidden but leave spacing.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import nl.brabetor.app.utils.ViewUtil;

public abstract class CustomHeaderAdapter<T> extends HeaderRecyclerAdapter<T> {

    public CustomHeaderAdapter(int layoutId, int headerLayout) {
        super(layoutId, headerLayout);
    }

    public CustomHeaderAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindHeader(HeaderHolder headerHolder, int position) {
        // Header settings are looked up by position; a position with no entry leaves the holder as
        // it was.
        DecorationParams params = headerIndex.get(position);
        if (params != null) {
            // The margins are changed on the holder's existing layout params object.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerHolder.itemView.getLayoutParams();
            if (!TextUtils.isEmpty(params.text)) {
                headerHolder.textView.setVisibility(View.VISIBLE);
                headerHolder.textView.setText(params.text);
                // Footers get smaller text and space below; headers get larger text and space
                // above.
                if (params.isFooter) {
                    headerHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = ViewUtil.dpToPx(20);
                } else {
                    headerHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    layoutParams.topMargin = ViewUtil.dpToPx(20);
                    layoutParams.bottomMargin = 0;
                }
            } else {
                // An empty header still keeps its 20dp top margin as a spacer; the text is cleared
                // so a reused holder shows nothing old.
                layoutParams.topMargin = ViewUtil.dpToPx(20);
                layoutParams.bottomMargin = 0;
                headerHolder.textView.setVisibility(View.GONE);
                headerHolder.textView.setText("");
            }
        }
    }
}
