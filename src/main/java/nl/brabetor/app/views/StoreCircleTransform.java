/*
 * Turns a bitmap into a circular image on a transparent square for Picasso. The square's side is
 * the source diagonal plus twice the padding, so the whole rectangle fits inside the circle. With
 * centerFit set, bitmapCenterFIT scales the image into the square. Otherwise bitmapSmart samples a
 * ring one pixel in from the border: if every sample matches the pixel at (1,1), the circle is
 * filled by clamping edge pixels outward; if not, the unscaled image is drawn inside a white
 * circle. Each path recycles the source, exceptions are recorded in Crashlytics and return null,
 * and key() encodes the three settings so Picasso caches each configuration separately.
 */
package nl.brabetor.app.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Transformation;

public class StoreCircleTransform implements Transformation {

    private final boolean centerFit;

    /**
     * Scratch array reused by hsv(int), so each call overwrites the previous result.
     */
    private float[] hsv = new float[3];

    /**
     * Extra margin added equally on every side of the square; 0 here.
     */
    private int padding = 0;


    /**
     * When set, border pixels match if their hue is within hueOffset degrees of the reference;
     * otherwise only exact ARGB equality matches.
     */
    private boolean checkHue;
    private int hueOffset;

    /**
     * Defaults to the border check using hue with a tolerance of 2 degrees.
     */
    public StoreCircleTransform() {
        this(false, true, 2);
    }

    /**
     * Uses exact colour matching in the border check.
     */
    public StoreCircleTransform(boolean fit) {
        this(fit, false, 0);
    }

    public StoreCircleTransform(boolean fit, boolean checkHueOnly, int hOffset) {
        centerFit = fit;
        checkHue = checkHueOnly;
        hueOffset = hOffset;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }

        try {
            if (centerFit) {
                return bitmapCenterFIT(source);
            } else {
                return bitmapSmart(source);
            }
        } catch (Exception e) {
            // Recorded rather than rethrown, so the caller receives null instead of an exception.
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private Bitmap bitmapSmart(Bitmap source) {
        // Sampling starts one pixel in; a bitmap narrower or shorter than 2 pixels makes getPixel
        // throw, which transform turns into null.
        int checkColor = source.getPixel(1, 1);
        // A white reference skips the scan and draws the unscaled image inside a white circle.
        if (checkColor == Color.WHITE) {
            return bitmapWithNoClamp(source);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(checkColor, hsv);
        float ref = hsv[0];

        // Scans rows 1 and height-2, then columns 1 and width-2; the first mismatch stops and
        // draws the unscaled image inside a white circle.
        for (int i = 1; i < source.getWidth() - 1; i++) {
            if (matchNot(source.getPixel(i, 1), checkColor, ref) || matchNot(source.getPixel(i, source.getHeight() - 1 - 1), checkColor, ref)) {
                return bitmapWithNoClamp(source);
            }
        }
        for (int i = 1; i < source.getHeight() - 1; i++) {
            if (matchNot(source.getPixel(1, i), checkColor, ref) || matchNot(source.getPixel(source.getWidth() - 1 - 1, i), checkColor, ref)) {
                return bitmapWithNoClamp(source);
            }
        }

        return bitmapClamped(source);
    }

    private boolean matchNot(int nextColor, int checkColor, float checkHsv) {
        // True when the pixel does not match: by hue difference above hueOffset, or by any ARGB
        // difference.
        return checkHue ? Math.abs(checkHsv - hsv(nextColor)[0]) > hueOffset : nextColor != checkColor;
    }

    private float[] hsv(int c) {
        Color.colorToHSV(c, hsv);
        return hsv;
    }

    /**
     * CLAMP repeats the outermost pixels beyond the image, so the circle area outside the source
     * takes its uniform border colour. Example: 300x400 gives diagonal 500, a 500 square, image
     * offset (100, 50), and a circle of radius 250.
     */
    private Bitmap bitmapClamped(Bitmap source) {
        float diagonal = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int squareFromPendagor = (int) (padding * 2 + diagonal);
        final Bitmap output = Bitmap.createBitmap(squareFromPendagor, squareFromPendagor, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(source,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();

        float dx = (squareFromPendagor - source.getWidth()) / 2f;
        float dy = (squareFromPendagor - source.getHeight()) / 2f;

        matrix.preTranslate(dx, dy);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);

        float radius = squareFromPendagor / 2f;

        canvas.drawCircle(radius, radius, diagonal / 2f, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();

        return output;
    }

    private Bitmap bitmapWithNoClamp(Bitmap source) {
        float diagonal = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int squareFromPendagor = (int) (padding * 2 + diagonal);
        final Bitmap output = Bitmap.createBitmap(squareFromPendagor, squareFromPendagor, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        float radius = squareFromPendagor / 2f;

        // The white circle is the mask; SRC_IN then keeps source pixels only inside it, and circle
        // areas the image does not cover stay white.
        canvas.drawCircle(radius, radius, diagonal / 2f, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (squareFromPendagor - source.getWidth()) / 2f, (squareFromPendagor - source.getHeight()) / 2f, paint);
        source.recycle();

        return output;
    }

    private Bitmap bitmapCenterFIT(Bitmap source) {
        float diagonal = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int squareFromPendagor = (int) (padding * 2 + diagonal);
        final Bitmap output = Bitmap.createBitmap(squareFromPendagor, squareFromPendagor, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);

        float radius = squareFromPendagor / 2f;

        canvas.drawCircle(radius, radius, diagonal / 2f, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        final RectF outerRect = new RectF(0, 0, source.getWidth(), source.getHeight());
        final RectF innerRect = new RectF(padding, padding, padding + diagonal, diagonal + padding);
        Matrix m = new Matrix();
        // CENTER scales uniformly so the longer relative side fills the square: 300x400 scales by
        // 1.25 to 375x500 at x offset 62.5. Its corners fall outside the circle and are removed by
        // SRC_IN.
        m.setRectToRect(outerRect, innerRect, Matrix.ScaleToFit.CENTER);

        canvas.drawBitmap(source, m, paint);
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        // Must differ for each setting combination, because Picasso keys cached results on this
        // string.
        return "store_circle_" + centerFit + "_" + checkHue + "_" + hueOffset;
    }
}
