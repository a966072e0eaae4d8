/*
 * Hosts one horizontally scrolling row inside an outer nested list: a header with title, icon,
 * count and action button above a nested RecyclerView. Each bind creates a fresh layout manager
 * and adapter, chosen from the FeedItemView kind, and keeps the adapter in the public adapter
 * field. Flier rows can also attach an impression tracker, which onViewRecycled detaches, so the
 * outer adapter should call it when the row is recycled.
 */
package nl.brabetor.apps.adapter.rv.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import java.util.List;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.MixedFeedRowAdapter;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.FeedItemView;

public class HorizontalListViewHolder extends NestedRecyclerViewAdapter.ViewHolder {
    public TextView title;
    public RecyclerView.Adapter adapter;
    public View button;
    public ImageView bgDecoration;
    public TextView countIndicator;
    private FeedElementListener feedElementListener;
    private RecyclerView.RecycledViewPool cachePool;
    public View headerView;
    public ImageView leftImageIcon;

    public HorizontalListViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.action_button);
        nestedListView = (RecyclerView) itemView.findViewById(R.id.rv);
        title = (TextView) itemView.findViewById(R.id.header_text);
        leftImageIcon =  (ImageView) itemView.findViewById(R.id.giant_icon);

        bgDecoration = (ImageView) itemView.findViewById(R.id.bg_decoration);

        headerView = itemView.findViewById(R.id.feed_header_container);
        countIndicator = (TextView) itemView.findViewById(R.id.count_indicator);
        // Declares that adapter content changes never resize the nested RecyclerView itself,
        // letting it skip a full layout on such changes.
        nestedListView.setHasFixedSize(true);
    }

    /**
     * Sharing one view pool lets nested rows reuse item views created by other rows.
     */
    public HorizontalListViewHolder(View itemView, FeedElementListener feedElementListener, RecyclerView.RecycledViewPool cachePool) {
        this(itemView);
        this.feedElementListener = feedElementListener;
        nestedListView.setRecycledViewPool(cachePool);
    }

    public void bind(FeedObject fo, FeedItemView feedItemView, boolean lightListFooter, String impressionContext) {
        RecyclerView.LayoutManager layoutManager;

        // Keyword rows lay items out as four horizontal rows in a staggered grid; every other kind
        // uses a single horizontal line.
        if (feedItemView == FeedItemView.KEYWORD) {
            layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL);

            layoutManager.setMeasurementCacheEnabled(false);
        } else {
            layoutManager = new LinearLayoutManager(App.context(), LinearLayoutManager.HORIZONTAL, false);

        }


        FeedRowAdapter feedRowAdapter;

        if (feedItemView == FeedItemView.MIX) {
            feedRowAdapter = new MixedFeedRowAdapter(feedElementListener,true);
            // Mixed rows take their items from the first element, which must exist and be a
            // TypeFeaturedStore, rather than from the element list itself.
            List<ItemTypeV2> mixedFeedObject = ((TypeFeaturedStore) fo.getElements().get(0)).getMixedData();
            ((MixedFeedRowAdapter) feedRowAdapter).update(mixedFeedObject);
        } else if (feedItemView == FeedItemView.STORY) {
            // stories only show a loading footer when paging is enabled
            feedRowAdapter = new FeedRowAdapter(feedElementListener, feedItemView, lightListFooter) {
                @Override
                public boolean showLoading() {
                    // With pageSize 0 the footer never shows loading, whatever the base adapter
                    // decides.
                    return fo.pageSize > 0 && super.showLoading();
                }
            };
            feedRowAdapter.update(fo.getElements(), fo.getTotal());
        } else {
            feedRowAdapter = new FeedRowAdapter(feedElementListener, feedItemView, lightListFooter);
            feedRowAdapter.update(fo.getElements(), fo.getTotal());
        }


        adapter = feedRowAdapter;
        nestedListView.setLayoutManager(layoutManager);

        nestedListView.setAdapter(feedRowAdapter);
        // Impressions are tracked only for flier rows given a non-null context.
        if (feedItemView == FeedItemView.FLIER && impressionContext != null)
            ImpressionTracker.bindImpressionTracker(itemView.getContext(), nestedListView, impressionContext);

    }

    public void onViewRecycled() {
        ImpressionTracker.unBindImpressionTracker(itemView.getContext(), nestedListView);
    }

    /**
     * Binds any ready-made adapter with a plain horizontal layout and no impression tracking.
     */
    public void bind(RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.context(), LinearLayoutManager.HORIZONTAL, false);


        this.adapter = adapter;
        nestedListView.setLayoutManager(layoutManager);
        nestedListView.setAdapter(adapter);

    }


    /**
     * Derives the view kind from the first element, so the element list must not be empty; passing
     * null as the context means no impression tracker is bound on this path.
     */
    public void bind(FeedObject fo, boolean lightListFooter) {
        FeedItemView feedItemView = FeedItemView.getFeedItemViewType(fo.getElements().get(0));
        bind(fo, feedItemView, lightListFooter, null);

    }
}
