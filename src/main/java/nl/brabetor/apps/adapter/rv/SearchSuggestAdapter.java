/*
 * Lists search suggestions under section headers from HeaderRecyclerAdapter. TypeFlier items use a
 * flier row with name, date and cover image, and all other items use a single-text word row. Only
 * word rows get a click listener, which reports the item's name through ItemClickListener.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;

public class SearchSuggestAdapter extends HeaderRecyclerAdapter<ItemTypeV2> {
    /**
     * The layout for every non-flier item.
     */
    public int textLayoutId = R.layout.search_result_word;
    private ItemClickListener itemClickListener;
    public int flierLayoutId = R.layout.search_result_flier;
    public static final int headerLayoutId = R.layout.header_search_item;

    public interface ItemClickListener {
        void onWordSelected(String word);
    }

    public SearchSuggestAdapter(ItemClickListener itemClickListener) {
        super(headerLayoutId, -1);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position))
            return R.layout.header_search_item;
        else {
            // Only TypeFlier items get the flier layout, and the cast in bind relies on this.
            return getItem(position) instanceof TypeFlier ? flierLayoutId : textLayoutId;
        }
    }

    @Override
    public RecyclerView.ViewHolder create(View v, int viewType) {
        // Every view type other than flierLayoutId gets a WordHolder here.
        if (viewType == flierLayoutId)
            return new FlierHolder(v);
        else {
            WordHolder holder = new WordHolder(v);
            holder.itemView.setOnClickListener(v1 -> {
                if (itemClickListener != null) {
                    // The item is looked up at click time by the current binding position; a
                    // missing item is ignored.
                    ItemTypeV2 item = getItem(holder.getBindingAdapterPosition());
                    if (item != null)
                        itemClickListener.onWordSelected(item.name);
                }
            });
            return holder;
        }
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, ItemTypeV2 item) {
        if (holder instanceof SearchSuggestAdapter.FlierHolder) {
            SearchSuggestAdapter.FlierHolder flierHolder = (SearchSuggestAdapter.FlierHolder) holder;
            TypeFlier v = ((TypeFlier) item);
            // Some flier don't have name
            if (v.getName() != null) {
                flierHolder.title.setText(v.getName().trim());

                // A missing period yields an empty date, which clears the shown date.
                String date = v.getPeriod() != null ? v.getPeriod().getDateDisplay(true) : "";
                flierHolder.description.setText(date);
            } else {
                flierHolder.title.setText("");
                flierHolder.description.setText("");
            }
            // The cover image is loaded even when the name is missing.
            BaseViewHolder.loadCoverImage(v, flierHolder.imageView);
        } else if (holder instanceof SearchSuggestAdapter.WordHolder) {
            ((WordHolder) holder).textView.setText(item.name);
        }
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {
        // The header text is looked up in headerIndex by adapter position.
        holder.textView.setText(headerIndex.get(position).text);
    }

    static class WordHolder extends RecyclerView.ViewHolder {

        TextView textView;

        WordHolder(View itemView) {
            super(itemView);
            // Uses the platform's text1 id, so the word layout must contain a view with that id.
            textView = itemView.findViewById(android.R.id.text1);
        }

    }

    public static class FlierHolder extends BaseViewHolder {
        public TextView title;
        public TextView description;
        public ImageView imageView;

        public FlierHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
