/*
 * Shows one store's page as a single vertical list: one row for each of the store's online fliers,
 * or a single "no fliers" card when there are none, then the loaded feed sections as horizontal
 * lists, then a store info row that is always last. update() resets everything, fills the flier
 * rows and starts three paged loads through the FeedItemsLoader. Each answer is slotted into
 * feedItems, so with one load each the order ends up newest offers, related fliers, related
 * stores, whatever order the answers arrive in. Horizontal rows report reaching their end to
 * onEndReached, which fetches the next page of that section. Clicks go to the StoreItemsListener.
 */
package nl.brabetor.apps.adapter.rv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.tabs.NestedRecyclerViewAdapter;
import nl.brabetor.app.tabs.OnScrollEndListener;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.adapter.rv.listener.StoreItemsListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

public class StoreViewMainAdapter extends NestedRecyclerViewAdapter<RecyclerView.ViewHolder> implements OnScrollEndListener, FeedElementListener {
    public static final String RELATED_FLIERS = "related_fliers";
    public static final String NEWEST_OFFERS = "newest_offers";
    public static final String RELATED_STORES = "related_stores";
    private StoreItemsListener mListener;
    private Activity context;
    /**
     * Pool handed to every horizontal row, so their inner lists can share recycled item views.
     */
    private final RecyclerView.RecycledViewPool cachePool;
    private TypeStore store;
    private List<ItemTypeV2> fliers = new ArrayList<>();
    /**
     * Loaded sections in display order, each tagged with its alias; a section's adapter position
     * is staticTopItemsCount() plus its index here.
     */
    private List<FeedObject> feedItems = new ArrayList<>();
    private FeedItemsLoader<FeedObject> feedItemsLoader;
    /**
     * Translations are read once, when the adapter is built.
     */
    private Map words = App.translations();
    public StoreViewMainAdapter(StoreItemsListener mListener, Activity context, RecyclerView.RecycledViewPool cachePool,
                                FeedItemsLoader<FeedObject> feedItemsLoader) {
        this.mListener = mListener;
        this.context = context;
        this.cachePool = cachePool;
        this.feedItemsLoader = feedItemsLoader;
        // Registering itself means horizontal rows that scroll to their end call back into
        // onEndReached.
        setEndScrollListener(this);
    }

    /**
     * The store must be set before the loads start, since the request lambdas read store.id.
     * clear() runs first so no section of the previous store survives. The flier rows are shown at
     * once, and the sections appear as each load succeeds.
     */
    public void update(TypeStore storeObj){
        this.store = storeObj;
        clear();
        if(storeObj.onlineFliers != null) {
            fliers.addAll(storeObj.onlineFliers);
        }
        notifyDataSetChanged();

        loadFeedItem(RELATED_FLIERS)
                .onSuccess(this::updateRelatedFliers);
        loadFeedItem(NEWEST_OFFERS)
                .onSuccess(this::updateNewestOffers);
        loadFeedItem(RELATED_STORES)
                .onSuccess(this::updateRelatedStores);

    }

    /**
     * The loader supplies the page and the callback; the alias picks the request, and an unknown
     * alias sends none. update() uses this for the first pages and onEndReached for later pages,
     * with the paging state kept in the loader until clear() resets it.
     */
    private FeedItemsLoader.Result<FeedObject> loadFeedItem(String alias){
        return feedItemsLoader.load(alias, (callback, page) -> {
            if(NEWEST_OFFERS.equals(alias)){
                RequestManager.getStoreOffers(context, store.id, page, "newest", callback);
            } else if(RELATED_FLIERS.equals(alias)){
                RequestManager.getRelatedFliers(context, store.id, page, callback);
            } else if(RELATED_STORES.equals(alias)){
                RequestManager.getRelatedStores(context, store.id, page, callback);
            }
        });
    }

    /**
     * Rows before the first section: one per flier, or 1 for the no-fliers card. With 3 fliers
     * this is 3; with none it is 1.
     */
    private int staticTopItemsCount(){
        return fliers.isEmpty()? 1: fliers.size();
    }

    private void updateRelatedFliers(FeedObject obj){
        if(!FeedObject.isEmpty(obj)) {
            obj.alias = RELATED_FLIERS;
            // Related fliers go first, unless newest offers already hold the first slot; then they
            // go right after them. Example: [related stores] becomes [related fliers, related
            // stores], and [newest offers, related stores] becomes [newest offers, related fliers,
            // related stores].
            if(feedItems.size() > 0){
                if(!NEWEST_OFFERS.equals(feedItems.get(0).alias)) {
                    feedItems.add(0, obj);
                } else {
                    feedItems.add(1, obj);
                }
            } else {
                feedItems.add(obj);
            }
            notifyDataSetChanged();
        }
    }

    private void updateNewestOffers(FeedObject obj){
        if(!FeedObject.isEmpty(obj)) {
            obj.alias = NEWEST_OFFERS;
            // Newest offers always take the first slot, ahead of any section already loaded.
            feedItems.add(0, obj);
            notifyDataSetChanged();
        }
    }

    private void updateRelatedStores(FeedObject feedObject) {
        if(!FeedObject.isEmpty(feedObject)) {
            feedObject.alias = RELATED_STORES;
            // Related stores are appended, so they stay after the other two sections.
            feedItems.add(feedObject);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        feedItemsLoader.reset();
        fliers.clear();
        feedItems.clear();
        createScrollStates();
        notifyDataSetChanged();
    }

    /**
     * Layout ids serve as view types, so onCreateViewHolder inflates the type directly. With 2
     * fliers and 3 sections the count is 6: positions 0 and 1 are fliers, 2 to 4 are horizontal
     * lists and 5 is the info row. With no fliers and no sections, position 0 is the no-fliers
     * card and 1 the info row. The no-fliers test comes first, because position 0 < fliers.size()
     * fails when the list is empty.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0 && fliers.isEmpty()){
            return R.layout.no_fliers_store_item;
        } else if(position < fliers.size()){
            return R.layout.discover_flyer;
        } else if(position == getItemCount() - 1){
            return R.layout.store_info_list_item;
        }
        return R.layout.discover_horizontal_list;
    }

    @Override
    public int getItemCount() {
        // The trailing 1 is the store info row.
        return staticTopItemsCount() + feedItems.size() + 1;
    }

    /**
     * Returns null for the top rows and for the info row. Example: with 2 fliers, position 3 maps
     * to feedItems index 1, and the last position maps past the list to null.
     */
    private FeedObject getCollection(int index){
        final int offset = staticTopItemsCount();
        if(index < offset) return null;
        index = index - offset;
        return index < feedItems.size()? feedItems.get(index): null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if(viewType == R.layout.discover_horizontal_list) {
            HorizontalListViewHolder horizontalListViewHolder = new HorizontalListViewHolder(view, this, cachePool);
            horizontalListViewHolder.headerView.setOnClickListener(v -> {
                // The position is read at click time, because rows shift as sections are inserted;
                // a holder that is no longer bound reports -1 and the click is ignored.
                final int position = horizontalListViewHolder.getBindingAdapterPosition();
                if (position >= 0) {
                    FeedObject object = getCollection(position);
                    if(object != null) {
                        mListener.onClickShowAll(getAlias(object), getTitle(object));
                    }
                }
            });
            addOnScrollListener(horizontalListViewHolder);
            holder = horizontalListViewHolder;
        } else if(viewType == R.layout.discover_flyer) {
            // Flier cards are stretched to the full list width here.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            FlierViewHolder flierViewHolder = new FlierViewHolder(view);
            flierViewHolder.itemView.setOnClickListener(v -> {
                final int position = flierViewHolder.getBindingAdapterPosition();
                if (position == -1) return;
                // Only positions inside the flier block open a flier, and its item is treated as a
                // TypeFlier when recorded as opened.
                if (position < fliers.size()) {
                    onItemClick(fliers.get(position), position);
                    RealmRuntime.onFlierOpened((TypeFlier) fliers.get(position));
                    flierViewHolder.markViewHolderAsDirty();
                }
            });
            flierViewHolder.badgeFavoriteStore.setOnClickListener(v -> {
                final int position = flierViewHolder.getBindingAdapterPosition();
                if (position == -1) return;
                if (position < fliers.size()) {
                    // The position is passed along, but onFavoriteAdd forwards only the item to
                    // the listener.
                    onFavoriteAdd(fliers.get(position), position);
                }
            });
            holder = flierViewHolder;
        } else if(viewType == R.layout.store_info_list_item){
            // The listeners sit on the parents of the title views, so a tap anywhere in each entry
            // opens its page.
            StoreInfoViewHolder infoViewHolder = new StoreInfoViewHolder(view);
            ((ViewGroup)infoViewHolder.locTitleView.getParent()).setOnClickListener(v -> mListener.openPage(StoresEnum.LOCATIES));
            ((ViewGroup)infoViewHolder.websiteTitleView.getParent()).setOnClickListener(v -> mListener.openPage(StoresEnum.NAAR_DE_WEBSITE));
            ((ViewGroup)infoViewHolder.aboutTitleView.getParent()).setOnClickListener(v -> mListener.openPage(StoresEnum.OVER));
            holder = infoViewHolder;
        } else {
            NoFliersCardViewHolder noFliersCardViewHolder = new NoFliersCardViewHolder(view);
            // The button is set up once, at creation. The logo, the texts and the favorite-dependent
            // views follow the current store and are refreshed on bind.
            noFliersCardViewHolder.addButtonText.setText(words.ADD_AS_FAVORITE);
            noFliersCardViewHolder.addButton.setOnClickListener(v -> {
               // The store field is read at tap time, so the card always acts on the store from
               // the latest update().
               mListener.onFavoriteAdd(store);
            });
            holder = noFliersCardViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An "only_adapter" payload comes from onEndReached after the next page was appended to the
        // section. It refreshes just the inner list, without the full rebind that would reset the
        // row. Only the first payload is looked at, since one inner refresh shows every page.
        if(payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if("only_adapter".equals(payloads.get(0))){
                if(holder instanceof HorizontalListViewHolder){
                    ((HorizontalListViewHolder) holder).adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Flier rows come first, so the adapter position is also the index into fliers.
        if(holder instanceof FlierViewHolder){
            ((FlierViewHolder) holder).bind(fliers.get(position));
        } else if(holder instanceof StoreInfoViewHolder){
            ((StoreInfoViewHolder) holder).bind(store);
        } else if(holder instanceof HorizontalListViewHolder) {
            FeedObject object = getCollection(position);

            // Nothing is bound when the position holds no loaded section.
            if(FeedObject.isEmpty(object)) return;
            HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;

            // The card style comes from the section's first element: stores are shown as
            // similar-store cards, and only flier sections get an analytics tag.
            FeedItemView view = FeedItemView.getFeedItemViewType((ItemTypeV2) object.getElements().get(0));
            String itemsTypeForAnalytics = null;
            if(view == FeedItemView.STORE){
                view = FeedItemView.SIMILAR_STORE;
            } else if(view == FeedItemView.FLIER){
                itemsTypeForAnalytics = "similar-flyers";
            }
            horizontalListViewHolder.bind(object, view, true, itemsTypeForAnalytics);
            restoreScrollState(horizontalListViewHolder);
            horizontalListViewHolder.title.setText(getTitle(object));
            // Only the newest-offers header shows a count, the section's total, e.g. "(42)".
            if(NEWEST_OFFERS.equals(getAlias(object))){
                horizontalListViewHolder.countIndicator.setVisibility(View.VISIBLE);
                horizontalListViewHolder.countIndicator.setText("(" + object.getTotal() + ")");
            } else {
                horizontalListViewHolder.countIndicator.setVisibility(View.GONE);
            }
            // Related-stores sections hide the header button; the other sections keep it.
            horizontalListViewHolder.button.setVisibility(RELATED_STORES.equals(getAlias(object))? View.GONE: View.VISIBLE);
        } else if(holder instanceof NoFliersCardViewHolder){
            NoFliersCardViewHolder noFliersCardViewHolder = (NoFliersCardViewHolder) holder;
            // A store without a thumbnail logo passes a null URL to the loader.
            final String imgUrl = store.logoTn != null? store.logoTn.getUrl(): null;
            BaseViewHolder.loadThumbImage(imgUrl, noFliersCardViewHolder.imageView);
            noFliersCardViewHolder.textView1.setText(Utility.format(words.NO_STORE_FLYERS, store.name));
            noFliersCardViewHolder.textView2.setText(Utility.format(words.ADD_STORE_FAVORITE_PITCH, store.name));
            // The favorite pitch and the add button show only while the store is not a favorite; a
            // rebind after it is added hides both.
            if(!RealmRuntime.getFavoriteIds().contains(store.id)) {
                noFliersCardViewHolder.textView2.setVisibility(View.VISIBLE);
                noFliersCardViewHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                noFliersCardViewHolder.textView2.setVisibility(View.GONE);
                noFliersCardViewHolder.addButton.setVisibility(View.GONE);
            }
        }
    }

    private String getTitle(FeedObject object){
        final String alias = getAlias(object);
        if(RELATED_FLIERS.equals(alias)){
            return App.translations().getSTOREPAGERELATEDFOLDERS();
        } else if(NEWEST_OFFERS.equals(alias)){
            return Utility.format(App.translations().OFFERS_FOR_STORE, store.name);
        } else if (RELATED_STORES.equals(alias)) {
            return App.translations().RELATED_STORES;
        }
        // An unknown alias gives an empty title.
        return "";
    }

    //scroll end listener implementation: loads the next page of a horizontal list
    @Override
    public void onEndReached(int pos) {
        // -1 means the reporting row is not bound to a position.
        if(pos == -1) return;
        FeedObject obj = getCollection(pos);
        if(FeedObject.isEmpty(obj)) return;
        // The section's alias picks which request fetches its next page.
        loadFeedItem(getAlias(obj))
                .onSuccess(feedObject -> {
                    // The items are appended to the section object captured at request time right
                    // away; the row to refresh is looked up again, since sections may have moved.
                    if(!FeedObject.isEmpty(feedObject)) {
                        obj.items.addAll(feedObject.items);
                        final int index = feedItems.indexOf(obj);
                        // The section is gone, for example after clear(), when indexOf returns -1;
                        // then no row is refreshed. Otherwise the payload makes the three-argument
                        // bind refresh only the inner list.
                        if(index >= 0)
                            notifyItemChanged(staticTopItemsCount() + index, "only_adapter");
                    }
                });
    }

    private String getAlias(FeedObject object){
        return object.alias;
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        mListener.onItemClick(item, pos);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 storeObj, int pos) {
        mListener.onFavoriteAdd(storeObj);
    }
}
