package nl.brabetor.app.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onEndReached whenever the list, vertical or horizontal, shows one of its last items. It
 * can fire several times for the same end; callers ignore calls while a page is loading.
 */
public abstract class EndReachScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items before the last one count as the end.
     */
    private static final int THRESHOLD = 3;

    public abstract void onEndReached();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (last != RecyclerView.NO_POSITION && last >= layoutManager.getItemCount() - 1 - THRESHOLD) {
                onEndReached();
            }
        }
    }
}
