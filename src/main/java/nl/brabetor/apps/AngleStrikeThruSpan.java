package nl.brabetor.apps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import nl.brabetor.app.utils.ViewUtil;

public class AngleStrikeThruSpan  extends ReplacementSpan {
    private Paint paint;

    public static final AngleStrikeThruSpan INSTANCE = new AngleStrikeThruSpan(Color.parseColor("#C8999999"));

    public AngleStrikeThruSpan(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtil.dpToPx(1.0f));
        paint.setColor(color);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text measured with the given paint, so layout reserves the original space;
        // font metrics are left unchanged.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        // The span's color is set on the passed text paint, so the text itself is drawn in that
        // color.
        paint.setColor(this.paint.getColor());
        canvas.drawText(text, start, end, x, y, paint);

        // Measured with the text paint so the line spans the drawn glyphs; its ends sit 5.5 dp
        // above the bottom and 6.5 dp below the top.
        float width = paint.measureText(text, start, end);

        // Diagonal line from the lower left to the upper right of the text
        canvas.drawLine(x, bottom - ViewUtil.dpToPx(5.5f), x + width, top + ViewUtil.dpToPx(6.5f),   this.paint);
    }
}
