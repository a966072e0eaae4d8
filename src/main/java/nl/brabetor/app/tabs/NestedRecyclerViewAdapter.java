/*
 * Keeps the horizontal scroll position of each nested list in a parent list, keyed by the parent
 * row's binding adapter position. Two maps hold the state: savedStates holds layout manager
 * snapshots taken when a row is recycled, and scrollStates holds the running pixel offset that a
 * scroll listener sums from each event. Subclasses attach the listener with addOnScrollListener
 * when a holder is made and call restoreScrollState on bind; restore uses a snapshot first, then
 * the summed offset. The same listener reports reaching the end of a nested list to the
 * OnScrollEndListener.
 */
package nl.brabetor.app.tabs;

import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;

public abstract class NestedRecyclerViewAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    /**
     * Pixel threshold: a summed offset below it is replayed with scrollBy, and one at or above it
     * jumps to the recorded item.
     */
    private static final int MAX_RESTORE_SCROLL = 10000;
    /**
     * Keys are parent positions, so the entries describe rows and not holders, which are reused.
     */
    private HashMap<Integer, ScrollState> scrollStates = new HashMap<>();
    /**
     * A snapshot stored here takes priority over the scrollStates entry for the same row when it
     * is restored.
     */
    private HashMap<Integer, Parcelable> savedStates = new HashMap<>();
    private OnScrollEndListener endScrollListener;

    /**
     * Clears both maps. Call it when the parent data changes, because the keys are positions and
     * stale entries would be applied to whatever row now sits there.
     */
    protected void createScrollStates() {
        scrollStates.clear();
        savedStates.clear();
    }

    @Override
    public void onViewRecycled(T holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            RecyclerView nestedListView = viewHolder.nestedListView;
            RecyclerView.LayoutManager layoutManager = nestedListView.getLayoutManager();
            // Only LinearLayoutManager lists are snapshotted here, so rows with a staggered grid
            // rely on the summed offset alone.
            if (layoutManager instanceof LinearLayoutManager) {
                savedStates.put(holder.getBindingAdapterPosition(), layoutManager.onSaveInstanceState());
            }
        }
    }

    /**
     * The listener reads the holder's position on every event, so it keeps writing to the row the
     * holder is bound to now, even after rebinding.
     */
    protected void addOnScrollListener(final ViewHolder parentViewHolder) {
        RecyclerView nestedListView = parentViewHolder.nestedListView;
        nestedListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                // NO_POSITION is returned while the row waits for an adapter update, and no state
                // can be keyed then.
                int position = parentViewHolder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int firstVisibleItemPosition = findFirstVisibleItemPosition(manager);
                ScrollState scrollState = scrollStates.get(position);
                if (scrollState != null) {
                    // The offset is a running sum of dx; for example, a total of 300 followed by
                    // dx -40 stores 260.
                    scrollState.update(firstVisibleItemPosition, scrollState.totalOffset + dx);
                } else {
                    scrollStates.put(position, new ScrollState(firstVisibleItemPosition, dx));
                }
                // Passes unless both deltas are negative. The end test counts visible children
                // from the first visible item: first 7 plus 3 children gives 10, which is at least
                // 10 items, so the listener fires. It fires again on each later event while this
                // still holds.
                if (dx >= 0 || dy >= 0) {
                    if (firstVisibleItemPosition + recyclerView.getLayoutManager().getChildCount() >= recyclerView.getLayoutManager().getItemCount()) {
                        if (endScrollListener != null) {
                            endScrollListener.onEndReached(position);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns 0 for other layout managers. For a staggered grid it uses the first span's entry.
     */
    private int findFirstVisibleItemPosition(RecyclerView.LayoutManager manager) {
        int firstVisibleItemPosition = 0;
        if (manager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            firstVisibleItemPosition = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)[0];
        }
        return firstVisibleItemPosition;
    }

    /**
     * Needs nestedListView and its layout manager set up before the call, usually on bind.
     */
    protected void restoreScrollState(ViewHolder parentViewHolder) {
        RecyclerView nestedListView = parentViewHolder.nestedListView;
        RecyclerView.LayoutManager layoutManager = nestedListView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int position = parentViewHolder.getBindingAdapterPosition();
        if (savedStates.containsKey(position)) {
            Parcelable savedState = savedStates.get(position);
            layoutManager.onRestoreInstanceState(savedState);
        } else {
            ScrollState scrollState = scrollStates.get(position);
            if (scrollState != null && scrollState.totalOffset > 0) {
                // Small offsets are replayed by pixels, large ones jump to the saved item
                if (scrollState.totalOffset < MAX_RESTORE_SCROLL) {
                    int offset = scrollState.totalOffset;
                    scrollState.totalOffset = 0; // the replayed scroll adds the offset back
                    nestedListView.scrollBy(offset, 0);
                } else {
                    // The offset is left unchanged here, so later scrolls keep adding to a total
                    // that is already large.
                    nestedListView.scrollToPosition(scrollState.position);
                }
            }
        }
    }

    /**
     * Holds the first visible item and the summed horizontal dx for one parent row.
     */
    static class ScrollState {
        private int position;
        private int totalOffset;

        ScrollState(int position, int totalOffset) {
            update(position, totalOffset);
        }

        public void update(int position, int totalOffset) {
            this.position = position;
            this.totalOffset = totalOffset;
        }
    }

    /**
     * Subclasses must assign nestedListView before the holder reaches the listener, restore or
     * recycle code, all of which dereference it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView nestedListView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only one listener is kept, and a new call replaces it; null turns off end notifications.
     */
    protected void setEndScrollListener(OnScrollEndListener endScrollListener) {
        this.endScrollListener = endScrollListener;
    }
}
