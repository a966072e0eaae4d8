package nl.brabetor.apps.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * The pinch-zoom image view of the Zoomage library (com.jsibbold:zoomage 1.3.1) with three
 * additions: whether start values are known, whether the image is zoomed in, and setting the
 * start (reset) matrix from outside. The library keeps its start values private, so those two
 * members reach them by name.
 */
public class ZoomageView extends com.jsibbold.zoomage.ZoomageView {

    public ZoomageView(Context context) {
        super(context);
    }

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True once the view has taken the matrix it returns to on reset (on the first touch, or
     * through setStartValues).
     */
    public boolean hasStartValues() {
        return get("startValues") != null;
    }

    public boolean hasZoom() {
        return getCurrentScaleFactor() > 1f;
    }

    /**
     * Makes the given matrix the one the view resets to, and bases the scale limits on it.
     */
    public void setStartValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        set("startMatrix", new Matrix(matrix));
        set("startValues", values);
        set("calculatedMinScale", (Float) get("minScale") * values[Matrix.MSCALE_X]);
        set("calculatedMaxScale", (Float) get("maxScale") * values[Matrix.MSCALE_X]);
    }

    private Object get(String name) {
        try {
            return field(name).get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(String name, Object value) {
        try {
            field(name).set(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = com.jsibbold.zoomage.ZoomageView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
