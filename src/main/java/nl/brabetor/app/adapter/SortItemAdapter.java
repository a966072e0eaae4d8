/*
 * An adapter that shows ModelSort options and marks the one whose alias equals selectedAlias. A
 * tap only reports the option to the listener. The check mark moves only when the caller passes a
 * new alias through update, which rebinds every row.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelSort;

/**
 * The sort options, the current one checked; a tap hands the option to the listener.
 */
public class SortItemAdapter extends RecyclerView.Adapter<SortItemAdapter.Holder> {

    public interface AdapterListener {
        void onItemClick(ModelSort item);
    }

    private final AdapterListener listener;
    private final LayoutInflater inflater;
    private List<ModelSort> items = new ArrayList<>();
    /**
     * When it is null no row is checked, and items without an alias are never checked.
     */
    private String selectedAlias;

    public SortItemAdapter(AdapterListener listener, Context context) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void update(List<ModelSort> items, String selectedAlias) {
        // The list is kept as given, so it must not be null, and later changes to it need another
        // update call.
        this.items = items;
        this.selectedAlias = selectedAlias;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflater.inflate(R.layout.sort_row_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Taps on a holder with no adapter position, for example during a data reset, are
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelSort item = items.get(position);
        holder.nameView.setText(item.getName());
        // INVISIBLE rather than GONE keeps the check's space, so the row's layout is the same
        // whether it is checked or not.
        holder.checkView.setVisibility(item.getAlias() != null && item.getAlias().equals(selectedAlias) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final View checkView;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sort_name);
            checkView = itemView.findViewById(R.id.sort_check);
        }
    }
}
