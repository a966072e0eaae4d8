/*
 * Base for feed view holders. It gives no-op bind and recycle hooks for subclasses and
 * Picasso-based image loading at thumb or full size. It also offers a way to report the holder to
 * MainActivityNew when it needs refreshing.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.apps.activity.MainActivityNew;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public void bind(ItemTypeV2 element){}
    /**
     * The default drops the position and calls the one-argument bind, so a subclass may override
     * either form.
     */
    public void bind(ItemTypeV2 element, int position) {this.bind(element); }

    public void onViewRecycled() {}

    public boolean needsInvalidate(){
        return false;
    }

    protected void loadEmptyUrl(ImageView imgCover) {
        // A null path makes Picasso show the placeholder drawable instead of loading anything.
        Picasso.get()
                .load((String) null)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imgCover);
    }

    public static void loadCoverImage(TypeFlier flier, ImageView imgCover) {
        String url = null;
        // The webp thumbnail is preferred, then the plain thumbnail; if neither has a url, null is
        // passed on.
        if (flier.getCover_tn_webp() != null && !TextUtils.isEmpty(flier.getCover_tn_webp().getUrl()))
            url = flier.getCover_tn_webp().getUrl();
        else if (flier.getCover_tn() != null && !TextUtils.isEmpty(flier.getCover_tn().getUrl()))
            url = flier.getCover_tn().getUrl();
        loadThumbImage(url, imgCover);
    }

    protected static void loadThumbImage(String url, ImageView view) {
        ImageData.picassoLoadImage(url, view, ImageData.THUMB_SIZE, null);
    }

    protected void loadImage(String url, ImageView view) {
        ImageData.picassoLoadImage(url, view, ImageData.MAX_SIZE, null);
    }

    /**
     * Only a context that is itself MainActivityNew matches; any other context leaves the holder
     * unmarked.
     */
    public void markViewHolderAsDirty() {
        if (itemView.getContext() instanceof MainActivityNew)
            ((MainActivityNew)itemView.getContext()).markRecyclerViewItem(this);
    }
}
