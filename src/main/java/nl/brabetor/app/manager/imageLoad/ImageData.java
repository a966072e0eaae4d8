package nl.brabetor.app.manager.imageLoad;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import nl.brabetor.app.R;

/**
 * Loads images with Picasso, scaled down to a target width.
 */
public class ImageData {

    /**
     * Target widths in pixels; images are only ever scaled down, keeping their aspect ratio.
     */
    public static final int THUMB_SIZE = 480;
    public static final int MAX_SIZE = 1080;
    public static final int ICON_SIZE = 128;

    /**
     * Loads with the placeholder image. callback may be null.
     */
    public static void picassoLoadImage(String url, ImageView view, int size, Callback callback) {
        picassoLoadImage(url, view, size, true, callback);
    }

    /**
     * A null or empty url leaves only the placeholder (or nothing, without placeholder) in the
     * view. callback may be null.
     */
    public static void picassoLoadImage(String url, ImageView view, int size, boolean placeholder, Callback callback) {
        // Picasso rejects an empty path, but takes null as "no image".
        RequestCreator request = Picasso.get().load(TextUtils.isEmpty(url) ? null : url);
        if (placeholder) {
            request.placeholder(R.drawable.ic_image_placeholder);
        }
        request.resize(size, 0)
                .onlyScaleDown()
                .into(view, callback);
    }
}
