/*
 * Shows a bottom-sheet editor for one shopping-list item. A header row built by
 * TopOptionsViewHolder holds the amount, and below it a paged list shows offers matching the
 * item's name. fetchOffers first runs a keyword search. If the top hit matches the name ignoring
 * case, it loads that topic's offers and records crawledTopicId; otherwise, or when the topic has
 * no offers, it falls back to a plain offer search. crawledTopicId also decides which endpoint the
 * scroll pagination calls. Remove and Save update the server through setListCount, then local
 * Realm storage, set dirty and dismiss. Adding a listed offer through AddToMyListHelper also sets
 * dirty. onDismiss reports dirty and needsInvalidate to the caller.
 */
package nl.brabetor.apps.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.helper.EndReachScrollListener;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.adapter.rv.DelegateRecyclerAdapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.OfferRowViewHolder;
import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;
import nl.brabetor.apps.adapter.rv.TopOptionsViewHolder;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

public class EditShoppingListFragment extends BaseSwappableFragment implements FeedElementListener {

    private FeedRowAdapter adapter;
    /**
     * Number of items on the first loaded page; pagination passes it to feedItemsLoader.load as
     * its starting count.
     */
    private int initialItemsCount;

    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();
    /**
     * -1 means no matching keyword topic was found, so pagination uses the text search instead of
     * the topic endpoint.
     */
    private int crawledTopicId = -1;
    /**
     * Set whenever the list may have changed: after Remove, after Save, or after an offer is added
     * from the list.
     */
    boolean dirty;
    /**
     * Set when a topic's offer total is cached in ShoppingListAdapter.topic_offers_count, so the
     * caller knows that cached data changed.
     */
    private boolean needsInvalidate;
    /**
     * Kept in a field because the dialog's show listener and onFavoriteAdd need it after
     * onViewCreated returns.
     */
    private RecyclerView rv;
    /*
     * Header view holder; it is created when the header is bound, so it may be null.
     */
    private TopOptionsViewHolder topOptionsViewHolder;


    public static EditShoppingListFragment instance(TypeShopListItem typeShopListItem) {
        EditShoppingListFragment dlg = new EditShoppingListFragment();
        Bundle bun = new Bundle(1);
        bun.putParcelable("list_item", typeShopListItem);
        dlg.setArguments(bun);
        return dlg;
    }

    @Override
    public int getlayoutId() {
        return R.layout.edit_custom_list;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The cast assumes the base class builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Once the sheet is shown, the list is stretched to the coordinator's height so it fills
        // the sheet. Nothing happens if either view is missing.
        dialog.setOnShowListener(di -> {
            CoordinatorLayout layout = dialog.findViewById(R.id.coordinator);
            if (layout != null) {
                if (rv != null) {
                    rv.getLayoutParams().height = layout.getHeight();
                    rv.requestLayout();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by button, back press or swipe, so the caller always
        // gets both flags; they stay false if nothing changed.
        Bundle bun = new Bundle(2);
        bun.putBoolean("is_dirty", dirty);
        bun.putBoolean("needs_invalidate", needsInvalidate);
        setResult(bun);
        super.onDismiss(dialog);
    }

    private AddToMyListHelper addToMyListHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypeShopListItem item = null;
        if (getArguments() != null) {
            item = getArguments().getParcelable("list_item");
        }

        if (item == null) {
            dismiss();
            return;
        }

        addToMyListHelper = new AddToMyListHelper(getActivity(), false);
        loadingView = view.findViewById(R.id.main_progress);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.addItemDecoration(new MyDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL) {
            @Override
            protected boolean shouldDraw(View view, int position, int count) {
                // Position 0 is the header row, so no divider is drawn for it.
                return position > 0 && super.shouldDraw(view, position, count);
            }
        });
        adapter = new FeedRowAdapter(this, FeedItemView.FULL_WIDTH_OFFER, true) {
            @Override
            protected void bindProgressViewHolder(final ProgressHolder holder) {
                // The loading row wraps its content instead of taking its default height.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        };
        final TypeShopListItem finalItem = item;
        // The header row is created by the delegate adapter through this listener. Each call
        // replaces topOptionsViewHolder, so the field points at the latest bound header.
        final DelegateRecyclerAdapter delegateRecyclerAdapter = new DelegateRecyclerAdapter(adapter, R.layout.my_list_edit_rv_item, new DelegateRecyclerAdapter.HeaderListener() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(View baseView) {
                topOptionsViewHolder = new TopOptionsViewHolder(baseView, finalItem);
                return topOptionsViewHolder;
            }
        }, true);
        rv.setAdapter(delegateRecyclerAdapter);
        // Called after the adapter is attached, because the callbacks push results into adapter.
        fetchOffers(item);
        rv.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Pagination starts only once a first page has filled the adapter. Each page comes
                // from the topic endpoint when a topic was matched, otherwise from the offer text
                // search at 25 per page. Non-empty pages are appended.
                if (!adapter.isEmpty()) {
                    feedItemsLoader
                            .load(initialItemsCount, "_tag", (callback, page) -> {
                                if (crawledTopicId != -1) {
                                    RequestManager
                                            .getOffersForTopic(getActivity(), crawledTopicId, page, callback);
                                } else {
                                    RequestManager
                                            .search4AsFeedObject(getActivity(), finalItem.name, page, 25, SearchResultV2.SEARCH_TYPE_OFFER, callback);
                                }
                            })
                            .onSuccess(object -> {
                                if (!Utility.isEmpty(object.getElements())) {
                                    adapter.add(object.getElements());
                                }
                            });
                }
            }
        });
        TextView leftButton = view.findViewById(R.id.left_btn);
        TextView rightButton = view.findViewById(R.id.right_btn);
        leftButton.setText(App.translations().REMOVE_FROM_LIST);
        // On success, the local entry is deleted by offerId when it is positive and otherwise by
        // the item's own id, which covers free-text items.
        leftButton.setOnClickListener(v -> setListCount(finalItem, 0, wrap(new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean saved, int requestId) {
                BrabetorAsyncRealm.deleteShopItem(finalItem.offerId > 0 ? finalItem.offerId : finalItem.id);
                dirty = true;
                dismiss();
            }
        })));
        rightButton.setText(App.translations().getSAVE());
        rightButton.setOnClickListener(v -> {
            // The amount lives in the header row, so Save does nothing if the header has never
            // been bound.
            if (null != topOptionsViewHolder) {
                int amount = topOptionsViewHolder.getAmount();
                setListCount(finalItem, amount, wrap(new SimpleNetCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean saved, int requestId) {
                        // Only offer items are saved locally; free-text items change only on the
                        // server.
                        if (finalItem.offerId > 0) {
                            BrabetorAsyncRealm.saveShopItem(finalItem.offerId, amount);
                        }
                        dirty = true;
                        dismiss();
                    }
                }));
            }
        });
    }

    /**
     * Items with an empty name load no offers, which leaves the list empty and pagination idle.
     */
    private void fetchOffers(TypeShopListItem item) {
        if (!TextUtils.isEmpty(item.name)) {
            RequestManager.search4(getActivity(),
                    item.name,
                    0,
                    1,
                    SearchResultV2.SEARCH_TYPE_KEYWORDS,
                    wrap(new SimpleNetCallback<SearchHit>() {
                        @Override
                        public void onSuccess(SearchHit searchHit, int requestId) {
                            // The top keyword hit must equal the item name ignoring case. For
                            // example, "Melk" matches a hit "melk" and loads that topic; a hit
                            // "melkpoeder" sends the item to the plain offer search.
                            if (!Utility.isEmpty(searchHit.items) && searchHit.items.get(0).name.equalsIgnoreCase(item.name)) {
                                crawledTopicId = searchHit.items.get(0).id;
                                // The lowercased topic name is the key under which the topic's
                                // offer total is cached.
                                final String name = searchHit.items.get(0).name.toLowerCase(ModelDateRangeDto.locale());
                                RequestManager.getOffersForTopic(getActivity(), crawledTopicId, 0, wrap(new SimpleNetCallback<FeedObject>() {
                                    @Override
                                    public void onSuccess(FeedObject feedObject, int requestId) {
                                        if (!Utility.isEmpty(feedObject.getElements())) {
                                            initialItemsCount = feedObject.getElements().size();
                                            adapter.update(feedObject.getElements(), feedObject.getTotal());
                                            if (topOptionsViewHolder != null) {
                                                topOptionsViewHolder.updateTextView(feedObject.getTotal(), item.name);
                                            }
                                            if (feedObject.getTotal() > 0) {
                                                ShoppingListAdapter.topic_offers_count.put(name, feedObject.getTotal());
                                                needsInvalidate = true;
                                            }
                                        } else {
                                            // The topic has no offers, so the id is reset to -1
                                            // and pagination uses the text search. The fallback
                                            // search then fills the list.
                                            crawledTopicId = -1;
                                            searchRelatedOffers(item);
                                        }
                                    }
                                }, false));
                            } else {
                                searchRelatedOffers(item);
                            }
                        }
                    }));
        }
    }

    /**
     * Runs a first-page offer search of 25 by the item name. It fills the adapter with the hits
     * and their total, and passes 0 to the header instead of the hit total.
     */
    private void searchRelatedOffers(TypeShopListItem item) {
        RequestManager.search4(getActivity(),
                item.name,
                0,
                25,
                SearchResultV2.SEARCH_TYPE_OFFER,
                wrap(new SimpleNetCallback<SearchHit>() {
                    @Override
                    public void onSuccess(SearchHit searchHit, int requestId) {
                        if (!Utility.isEmpty(searchHit.items)) {
                            initialItemsCount = searchHit.items.size();
                            adapter.update(searchHit.items, searchHit.total);
                            if (topOptionsViewHolder != null) {
                                topOptionsViewHolder.updateTextView(0, item.name);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        // Only offers open a detail sheet, and only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing() && item instanceof TypeOffer) {
            OfferFragment.newInstance((TypeOffer) item).show(getActivity().getSupportFragmentManager(), "tag_offer");
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        if (item instanceof TypeOffer) {
            // check if limit is reached
            if (AppUtils.checkMyListLimit(item)) return;
            // The row is looked up by adapter position. If it is off screen or not an offer row,
            // the helper is not opened, yet dirty is still set below.
            RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof OfferRowViewHolder) {
                OfferRowViewHolder offerViewHolder = (OfferRowViewHolder) viewHolder;
                offerViewHolder.setListHelper(addToMyListHelper);
                addToMyListHelper.open(item, offerViewHolder.addToListBtn,
                        offerViewHolder.countView, false);
            }
            dirty = true;
        }
    }
    /**
     * Sets the quantity of the item in the shopping list.
     * Items without an offer are removed when the quantity is zero.
     *
     * @param quantity count for offers
     */
    private void setListCount(TypeShopListItem item, int quantity, BaseCallback<Boolean> callback) {
        if (item.offerId != 0) {// its item from offer
            RequestManager.addShoppingItemWithOfferId(getActivity(), item.offerId, quantity, callback);
        } else {
            // For free-text items (offerId 0), a quantity above zero updates the item by its id.
            // Zero or below removes it, and offer items instead send the quantity unchanged.
            if (quantity > 0) {
                RequestManager.updateShoppingItem(getActivity(), item.id, quantity, callback);
            } else {
                RequestManager.removeShoppingItem(getActivity(), item.id, callback);
            }
        }
    }
}
