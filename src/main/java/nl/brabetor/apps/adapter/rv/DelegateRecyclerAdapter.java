/*
 * Wraps another adapter and puts one header row at position 0, shifting every delegate position up
 * by one. The header is hidden while the delegate is empty unless alwaysShowHeader is set. An
 * observer on the delegate turns its change notices into shifted ones, and adds or drops the
 * header row when the delegate fills from or empties to zero. Header holders come from the
 * HeaderListener, and all other rows are created and bound by the delegate.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DelegateRecyclerAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter delegate;
    /**
     * Used both as the layout to inflate and as the header's view type, so the delegate must not
     * use the same value as a view type.
     */
    private final int headerLayout;
    private HeaderListener headerListener;

    private boolean alwaysShowHeader;

    public DelegateRecyclerAdapter(RecyclerView.Adapter adapter, int headerLayout, HeaderListener listener) {
        this(adapter, headerLayout, listener, false);
    }

    public DelegateRecyclerAdapter(RecyclerView.Adapter adapter, int headerLayout, HeaderListener listener, boolean alwaysShowHeader) {
        this.delegate = adapter;
        this.headerLayout = headerLayout;
        this.headerListener = listener;
        this.alwaysShowHeader = alwaysShowHeader;
        this.delegate.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // A change at delegate position 2 becomes a change at wrapper position 3.
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // When the inserted count equals the new total, the delegate was empty, so the
                // header appears too: five first items insert six rows at 0.
                if (!alwaysShowHeader && delegate.getItemCount() == itemCount)
                    notifyItemRangeInserted(0, itemCount + 1);
                else
                    notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // When removal leaves the delegate empty, the header goes too: removing the last
                // three items removes four rows at 0.
                if (!alwaysShowHeader && delegate.getItemCount() == 0)
                    notifyItemRangeRemoved(0, itemCount + 1);
                else
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Recycling is handled here for BaseViewHolder holders rather than passed to the delegate.
        if (holder instanceof BaseViewHolder)
            ((BaseViewHolder) holder).onViewRecycled();
    }

    public RecyclerView.Adapter getDelegate(){
        return delegate;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0)? headerLayout : delegate.getItemViewType(getOffset(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerLayout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            // The header holder comes from the listener, not the delegate.
            return headerListener.getViewHolder(view);
        } else {
            return delegate.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound here; any content comes from the holder the listener built.
        if (getItemViewType(position) != headerLayout)
            delegate.onBindViewHolder(holder, getOffset(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (getItemViewType(position) != headerLayout)
            delegate.onBindViewHolder(holder, getOffset(position), payloads);
    }

    @Override
    public int getItemCount() {
        int itemCount = delegate.getItemCount();

        // With no delegate items the count is 0, or 1 when alwaysShowHeader is set; four items
        // give five rows.
        if (itemCount <= 0 && !alwaysShowHeader)
            itemCount = 0;
        else
            itemCount++;
        return itemCount;
    }

    public int getOffset(int position){
        // Position 0 would give -1, but callers check for the header first.
        return position - 1;
    }

    public interface HeaderListener<T extends RecyclerView.ViewHolder>{
        T getViewHolder(View view);
    }
}
