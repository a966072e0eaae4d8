/*
 * Shows a strip of page thumbnails numbered from 1, with the page given at construction marked as
 * selected and dimmed. A tap passes the tapped row's adapter position to the EventListener, and
 * update swaps in a new page list and redraws every row.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;

public class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.ItemViewHolder> {
    private ArrayList<PagesItem> mItems = new ArrayList<>();
    /**
     * Zero-based, so it lines up with adapter positions; the shown code sets it only in the
     * constructor.
     */
    private int selectedPage;
    private EventListener listener;


    public interface EventListener {
        void onPageItemClick(int index);
    }

    public PagesAdapter(EventListener listener, int selectedPage) {
        this.selectedPage = selectedPage;
        this.listener = listener;
    }

    public void update(ArrayList<PagesItem> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder item = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flier_page_item, parent, false));
        item.itemView.setOnClickListener(view -> {
            // The position is read when the click happens, not when the holder is created, because
            // holders are reused. A negative value means the row has no current adapter position,
            // so the click is dropped.
            if (listener != null && item.getBindingAdapterPosition() >= 0) {
                listener.onPageItemClick(item.getBindingAdapterPosition());
            }
        });

        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PagesItem item = mItems.get(position);
        holder.pageIndexView.setText(String.valueOf(position + 1));
        // Prefers the WebP page image and falls back to the plain page image when it is absent.
        BaseViewHolder.loadThumbImage((item.getPage_webp() != null ? item.getPage_webp() : item.getPage()).getUrl(), holder.image);
        holder.itemView.setSelected(position == this.selectedPage);
        // With selectedPage 2, only the third row is selected and drawn at 0.3 alpha; every other
        // row is drawn fully opaque.
        holder.image.setAlpha(position == this.selectedPage ? 0.3f : 1.0f);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    static class ItemViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView pageIndexView;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            pageIndexView = itemView.findViewById(R.id.text_pageIndex);
        }
    }

}
