/*
 * Holds the header row of a feed, with a total count, a sort option and a filter option. The
 * filter label is translated once in the constructor. updateCount rewrites the count text with a
 * flyer or offer template chosen by the feed's view type.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.utils.FeedItemView;

public class SortHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView totalCountIndicator;
    public TextView sortView;
    public TextView filterView;

    public SortHeaderViewHolder(View itemView) {
        super(itemView);
        totalCountIndicator = itemView.findViewById(R.id.count_txt);
        sortView = itemView.findViewById(R.id.option_sort);
        filterView = itemView.findViewById(R.id.option_filter);
        filterView.setText(App.translations().FILTER);
    }

    public void updateCount(int size, FeedItemView feedItemView) {
        // A null feedItemView leaves the count text unchanged. FLIER uses COUNT_FLYERS, and every
        // other view uses COUNT_OFFERS, with size as the number formatted into it, for example 12.
        if (feedItemView != null) {
            String str = Utility.format(feedItemView == FeedItemView.FLIER
                    ?
                    App.translations().COUNT_FLYERS
                    :
                    App.translations().COUNT_OFFERS,
            size);
            totalCountIndicator.setText(str);
        }
    }
}
