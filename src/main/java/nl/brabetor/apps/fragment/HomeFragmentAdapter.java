/*
 * Adapts the home screen's horizontal feed sections. It extends the shared discover adapter with a
 * separate layout for the top-ten section, a favourite-store count, an optional icon and
 * background image, and a start padding for the nested list. The base class binds each row first,
 * and this class then adjusts the row from the section's FeedObject.
 */
package nl.brabetor.apps.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.DiscoverV2Adapter;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;

public class HomeFragmentAdapter extends DiscoverV2Adapter {

    /**
     * These start paddings are converted from dp to pixels once, when the adapter is created.
     */
    int mainPaddingStart = ViewUtil.dpToPx(14f);
    int decorationPaddingStart = ViewUtil.dpToPx(62f);
    int decorationPaddingStartTOP10 = ViewUtil.dpToPx(34f);

    public HomeFragmentAdapter(EveryThingListener listener,
                               RecyclerView.RecycledViewPool pool,
                               Requester requester, String
                                       hashTagStringUrl) {
        super(listener, pool, requester, hashTagStringUrl);
    }

    @Override
    public int getItemViewType(int position) {

        // The view type is a layout resource id. Only the "top_ten_offers" section uses the
        // top-ten layout, and every other alias shares the home layout.
        return "top_ten_offers".equals(getItem(position).alias) ? R.layout.discover_horizontal_list_top_10 : R.layout.discover_horizontal_list_home;
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        FeedObject container = getItem(position);

        // The favourite-stores section shows how many favourites exist, read from RealmRuntime at
        // bind time.
        if ("favorite_stores".equals(container.alias)) {
            int size = RealmRuntime.getFavoriteIds().size();

            // With zero favourites, this method does not touch the count indicator.
            if (size > 0) {
                holder.countIndicator.setVisibility(View.VISIBLE);
                // Locale.US keeps the digits ASCII, so three favourites always reads "(3)".
                holder.countIndicator.setText(String.format(Locale.US, "(%d)", size));
            }
        } else if ("top_ten_offers".equals(container.alias)) {
            holder.title.setText(App.translations().TOP_TEN_OFFERS);
        }

        // The left icon is shown only when the section provides an icon URL, and is hidden
        // otherwise.
        if (!TextUtils.isEmpty(container.icon)) {
            holder.leftImageIcon.setVisibility(View.VISIBLE);
            ImageData.picassoLoadImage(container.icon, holder.leftImageIcon, ImageData.ICON_SIZE, null);
        } else {
            holder.leftImageIcon.setVisibility(View.GONE);
        }

        int paddingStart;
        // A background image wins and gives 62 dp of padding. Otherwise the top-ten layout gets 34
        // dp and every other row gets 14 dp.
        if (!TextUtils.isEmpty(container.iconBackground)) {
            paddingStart = decorationPaddingStart;
            holder.bgDecoration.setVisibility(View.VISIBLE);
            ImageData.picassoLoadImage(container.iconBackground, holder.bgDecoration, ImageData.THUMB_SIZE, false, null);
        } else if (holder.itemView.getId() == R.id.top_ten_layout) {
            paddingStart = decorationPaddingStartTOP10;
            holder.bgDecoration.setVisibility(View.GONE);
        } else {
            paddingStart = mainPaddingStart;
            holder.bgDecoration.setVisibility(View.GONE);
        }

        // Only the start (left) padding changes; top, right and bottom keep their current values.
        holder.nestedListView.setPadding(paddingStart, holder.nestedListView.getPaddingTop(), holder.nestedListView.getPaddingRight(), holder.nestedListView.getPaddingBottom());
    }
}
