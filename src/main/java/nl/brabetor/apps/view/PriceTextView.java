package nl.brabetor.apps.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a price with its cents smaller than the whole units, e.g. "1.99" as 1 and a small ".99".
 */
public class PriceTextView extends AppCompatTextView {

    private static final float CENTS_SIZE = 0.6f;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The part from the last "." or "," on is the cents. A price without either is shown as is.
     */
    public void initValues(String price) {
        SpannableString text = new SpannableString(price);
        int separator = Math.max(price.lastIndexOf('.'), price.lastIndexOf(','));
        if (separator >= 0) {
            text.setSpan(new RelativeSizeSpan(CENTS_SIZE), separator, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
