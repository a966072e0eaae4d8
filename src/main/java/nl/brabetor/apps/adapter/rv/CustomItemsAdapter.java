/*
 * Lists rows that are only layout resource ids, each id also serving as the row's view type. Rows
 * are inflated from that id, and subclasses supply holders and binding through the two onDelegate
 * hooks. Insert and remove calls send matching RecyclerView notifications.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //types to be able to inflate custom views
    private ArrayList<Integer> itemViewTypes;

    public CustomItemsAdapter() {
        this.itemViewTypes = new ArrayList<>();
    }

    /**
     * Returns the live list; changes made through it send no notifications.
     */
    public ArrayList<Integer> getItems() {
        return itemViewTypes;
    }

    public void add(int resId) {
        add(resId, itemViewTypes.size());
    }

    /**
     * Valid indexes run from 0 to the current size inclusive; anything else is ignored without
     * error.
     */
    public void add(int resId, int index) {
        if (index >= 0 && index <= itemViewTypes.size()) {
            itemViewTypes.add(index, resId);
            notifyItemInserted(index);
        }
    }

    /**
     * An index outside 0 to size-1, including -1, is ignored.
     */
    public void remove(int index) {
        if (index >= 0 && index < itemViewTypes.size()) {
            itemViewTypes.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItem(int viewType) {
        // Only the first row with this id is removed; an absent id gives -1, which remove ignores.
        int index = itemViewTypes.indexOf(viewType);
        remove(index);
    }

    public void clear() {
        this.itemViewTypes.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Integer> viewTypes) {
        this.itemViewTypes.addAll(viewTypes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored resource id is returned as the type and inflated as-is in onCreateViewHolder.
        return itemViewTypes.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder vh = onDelegateCreateViewHolder(view, viewType);
        // A subclass that returns null still gets a plain holder for the inflated view.
        if (vh == null)
            vh = new EmptyViewHolder(view);
        return vh;
    }

    protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int viewType) {
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //empty implementation;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onDelegateBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return itemViewTypes.size();
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    //empty implementation
    protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads){

    }
}
