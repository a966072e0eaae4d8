/*
 * Shows a vertical list in which each row is one FeedObject, drawn as a titled horizontal list
 * from a single layout and bound through HorizontalListViewHolder. At bind time a FeedItemView is
 * picked from the row's first element and alias, and that type decides the header button, the
 * count label and the title color. When onEndReached fires for a row, loadMore asks the Requester
 * for the next page, starting at the number of elements the row already holds. It appends the page
 * to that FeedObject and rebinds the row with the "only_adapter" payload. Element clicks and
 * favorite adds go straight on to the EveryThingListener.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.LoadMoreController;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.utils.FeedItemView;

public class DiscoverV2Adapter extends NestedRecyclerViewAdapter<HorizontalListViewHolder> implements OnScrollEndListener, FeedElementListener {

    private static final String TAG = DiscoverV2Adapter.class.getName();
    /**
     * getItems hands out this same list object, so any change made through it skips the notify
     * calls below.
     */
    private List<FeedObject> mItems = new ArrayList<>();
    private EveryThingListener mListener;
    private String screen;
    /**
     * Keyed by feed alias. loadMore needs canLoad to agree for an alias before it sends a request
     * for that row.
     */
    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();

    /**
     * When this is null, loadMore returns at once, so rows only ever show what update or add gave
     * them.
     */
    private Requester requester;
    private RecyclerView.RecycledViewPool cachePool;

    public DiscoverV2Adapter(EveryThingListener listener, RecyclerView.RecycledViewPool cachePool, Requester requester, String screen) {
        mListener = listener;
        this.requester = requester;
        this.cachePool = cachePool;
        this.screen = screen;
        // Makes this adapter its own end-scroll listener, so onEndReached leads to loadMore.
        setEndScrollListener(this);
    }

    public List<FeedObject> getItems() {
        return mItems;
    }

    /**
     * Refills the same list object in place, then calls createScrollStates before the full
     * refresh.
     */
    public void update(List<FeedObject> items) {
        mItems.clear();
        mItems.addAll(items);
        createScrollStates();
        notifyDataSetChanged();
    }

    /**
     * Unlike add(position, item), update and clear, this does not call createScrollStates.
     */
    public void add(FeedObject item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * position must lie between 0 and the current size, or List.add throws
     * IndexOutOfBoundsException; later rows shift down by one.
     */
    public void add(int position, FeedObject item) {
        mItems.add(position, item);
        createScrollStates();
        notifyItemInserted(position);
    }

    public void clear() {
        mItems.clear();
        createScrollStates();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size minus one.
     */
    public FeedObject getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The view type is a layout resource id (see getItemViewType), so it is inflated directly.
        View v = LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
        HorizontalListViewHolder holder = new HorizontalListViewHolder(v, this, cachePool);
        // Show-all fires only while the holder is bound (position is not -1) and its button is
        // visible, which onBindViewHolder sets per FeedItemView.
        holder.headerView.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0 && holder.button.getVisibility() == View.VISIBLE) {
                mListener.onClickShowAll(getItem(position));
            }
        });

        // The holder is registered once, when it is created, rather than on each bind.
        addOnScrollListener(holder);

        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull HorizontalListViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder's own recycle hook runs after the base class's.
        holder.onViewRecycled();
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalListViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read. "only_adapter" comes from loadMore and refreshes just
        // the nested adapter. A Runnable payload is run first and the nested adapter is refreshed
        // afterwards. Any other payload does nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if ("only_adapter".equals(payloads.get(0))) {
            holder.adapter.notifyDataSetChanged();
        } else if (payloads.get(0) instanceof Runnable) {
            ((Runnable) payloads.get(0)).run();
            holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
        FeedObject item = getItem(position);
        // An empty or null title hides the whole header, show-all button included.
        boolean textEmpty = TextUtils.isEmpty(item.title);
        if (!textEmpty) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.title.setText(item.title);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        // Each row must hold at least one element, since the first element alone picks the
        // FeedItemView.
        final ItemTypeV2 element = item.getElements().get(0);
        FeedItemView itemView = FeedItemView.getFeedItemViewType(element, item.alias);
        if (itemView != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            // Passes whether this row's alias pages, together with the screen name.
            holder.bind(item, itemView, supportsLazyLoading(item), screen);
            // Saved scroll state is restored only after bind has set up the nested list.
            restoreScrollState(holder);
            // Trending and mix rows show the button. Top ten hides it and uses a white title. Mix
            // also shows the featured store's online offer count.
            switch (itemView) {
                case TRENDING_OFFER:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.countIndicator.setVisibility(View.GONE);
                    holder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    break;
                case TOP_TEN_OFFER:
                    holder.button.setVisibility(View.GONE);
                    holder.countIndicator.setVisibility(View.GONE);
                    holder.title.setTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
                    break;
                case MIX:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.countIndicator.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    final Map translations = App.translations();
                    if (element instanceof TypeFeaturedStore) {
                        TypeFeaturedStore store = (TypeFeaturedStore) element;
                        // For example, a featured store with 12 online offers gets COUNT_OFFERS
                        // formatted with 12, which is then wrapped as "(...)".
                        String count = Utility.format(translations.COUNT_OFFERS, store.getOnlineOffersList().size());
                        holder.countIndicator.setText(String.format("(%s)", count));
                    }
                    break;
                default:
                    // KEYWORD and HIGHLIGHT_OFFER hide the button; every other type shows it.
                    holder.button.setVisibility(itemView == FeedItemView.KEYWORD || itemView == FeedItemView.HIGHLIGHT_OFFER ? View.GONE : View.VISIBLE);
                    holder.countIndicator.setVisibility(View.GONE);
                    holder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    break;
            }
        } else {
            // The row is hidden rather than removed, so positions stay aligned with mItems.
            holder.itemView.setVisibility(View.GONE);
            Log.d("feed_item_view", item.alias + " parsing got some error");
        }
    }

    /**
     * These three aliases never page; any other alias, null included, does. For example,
     * "top_ten_offers" returns false and loadMore stops early.
     */
    protected boolean supportsLazyLoading(FeedObject feed) {
        return !"highlighted_offers".equals(feed.alias) &&
                !"top_ten_offers".equals(feed.alias) &&
                !"popular_product_keywords".equals(feed.alias);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onEndReached(int index) {
        loadMore(index);
    }

    /**
     * index -1 means no row. offset is the count of elements already held: a row with 20 of 45
     * asks from offset 20, while a row with 45 of 45 stops.
     */
    private void loadMore(final int index) {
        if (index == -1 || requester == null) {
            return;
        }

        final FeedObject feedItem = getItem(index);

        if (!supportsLazyLoading(feedItem)) {
            return;
        }

        final int offset = feedItem.getElements().size();

        if (offset >= feedItem.getTotal() || !loadMoreController.canLoad(feedItem.alias)) {
            return;
        }

        loadMoreController.loadMore(feedItem.alias, new LoadMoreController.LoaderInterface<FeedObject>() {
            @Override
            public void request(BaseCallback<FeedObject> callback) {
                // feedItem and offset are the values captured when loadMore ran.
                requester.request(feedItem, offset, callback);
            }

            @Override
            public BaseCallback<FeedObject> getDelegate() {
                return new SimpleNetCallback<FeedObject>() {
                    @Override
                    public void onSuccess(FeedObject result, int responseId) {
                        // The merge is applied here, whether or not the row is bound, and the
                        // row's nested list is then refreshed. The index is the one captured when
                        // the request started.
                        feedItem.offset = result.offset;
                        feedItem.pageSize = result.pageSize;
                        // An empty page still updates offset and pageSize but appends nothing.
                        if (!Utility.isEmpty(result.getElements())) {
                            feedItem.getElements().addAll(result.getElements());
                        }
                        // The payload keeps this a partial bind, in which only the nested adapter
                        // is refreshed.
                        notifyItemChanged(index, "only_adapter");
                    }
                };
            }
        });
    }

    @Override
    public void onItemClick(ItemTypeV2 element, int section) {
        // Passes element and section on unchanged.
        mListener.onItemClick(element, section);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 element, int section) {
        mListener.onFavoriteAdd(element, section);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, whose id doubles as the view type that
        // onCreateViewHolder inflates.
        return R.layout.discover_horizontal_list;
    }

    /**
     * Fetches more elements of feed starting at offset and reports them to callback. loadMore
     * calls it through the LoadMoreController.
     */
    public interface Requester {
        void request(FeedObject feed, int offset, BaseCallback<FeedObject> callback);
    }
}
