package nl.brabetor.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Predicate;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.fragment.HomeFragmentNew;

/**
 * Finds the card of a feed item on screen, as a user finds it before tapping it: on the home feed, row by row,
 * or in one list.
 */
public final class Cards {

    private Cards() {
    }

    /** The first card on the home feed whose item matches, once the feed is loaded, scrolling it down a row at a time; or null. */
    public static View onHome(Activity main, Predicate<ItemTypeV2> wanted) {
        AppHost.waitUntil(() -> AppHost.fragment(main, HomeFragmentNew.class) != null, 10000);
        RecyclerView feed = AppHost.fragment(main, HomeFragmentNew.class).requireView().findViewById(R.id.recycler_view);
        AppHost.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1, 10000);
        for (int row = 0; row < feed.getAdapter().getItemCount(); row++) {
            feed.scrollToPosition(row);
            AppHost.idle(300);
            View card = find(feed, wanted);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** The first laid-out card in the list or the lists nested in it whose item matches; or null. */
    public static View find(View list, Predicate<ItemTypeV2> wanted) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            for (int i = 0; i < rv.getChildCount(); i++) {
                ItemTypeV2 item = item(rv.getChildAt(i));
                if (item != null && wanted.test(item)) {
                    return rv.getChildAt(i);
                }
            }
        }
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View card = find(((ViewGroup) list).getChildAt(i), wanted);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The feed item a card shows, or null when the view is no card of a FeedRowAdapter. */
    public static ItemTypeV2 item(View card) {
        RecyclerView.ViewHolder holder = ((RecyclerView) card.getParent()).getChildViewHolder(card);
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        int position = holder.getBindingAdapterPosition();
        return adapter instanceof FeedRowAdapter && position >= 0 && position < ((FeedRowAdapter) adapter).getItems().size()
                ? ((FeedRowAdapter) adapter).getItem(position) : null;
    }
}
