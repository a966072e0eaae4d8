/*
 * A bottom-sheet dialog for editing one shopping-list entry passed in the arguments: header
 * decorations sit above a list of related offers, and buttons save a new amount or remove the
 * entry. Entries tied to an unexpired offer fetch that offer, its related keywords and its related
 * offers. Other entries search for a keyword matching their name and list its offers, or fall back
 * to an offer search by name. Decorations are added by layout id and built in
 * createDecorationViewHolder, which reads fields that the network callbacks fill first. On
 * dismiss, a result bundle reports whether the list changed and whether a keyword's offer count
 * was cached.
 */
package nl.brabetor.apps.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.adapter.rv.EmptyViewHolder;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.OfferShopItemTopViewHolder;
import nl.brabetor.apps.adapter.rv.RelatedOffersTextViewHolder;
import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;
import nl.brabetor.apps.adapter.rv.TopOptionsViewHolder;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

public class ShopItemFragment extends ItemsListDialogFragment {
    /**
     * The entry being edited, read from the "list_item" argument; if it is missing, the dialog
     * closes at once.
     */
    TypeShopListItem typeShopListItem;
    /**
     * Set after a successful save or removal, or when an offer is favorited; returned as
     * "is_dirty".
     */
    boolean dirty;
    private RecyclerView rv;
    /**
     * Created when the edit-options decoration is built; Save does nothing until it exists.
     */
    private TopOptionsViewHolder topOptionsViewHolder;
    private TypeOffer typeOffer;
    /**
     * Number shown in the related-offers title: the feed total, or 0 when the feed fails.
     */
    private int totalRelatedItemsCount;
    /**
     * Set when a keyword's offer count was written to ShoppingListAdapter's shared cache; returned
     * as "needs_invalidate".
     */
    private boolean needsInvalidate;
    /**
     * Related keywords for an offer entry; the horizontal list decoration is added only when this
     * has elements.
     */
    private FeedObject relatedProducts;


    /**
     * The entry travels in the arguments bundle under "list_item", which onViewCreated reads back.
     */
    public static ShopItemFragment instance(TypeShopListItem typeShopListItem) {
        ShopItemFragment instance = new ShopItemFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("list_item", typeShopListItem);

        instance.setArguments(args);

        return instance;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Built on every dismiss, including the early one for a missing entry, when both flags are
        // still false.
        Bundle b = new Bundle(2);
        b.putBoolean("is_dirty", dirty);
        b.putBoolean("needs_invalidate", needsInvalidate);
        setResult(b);
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Once shown, the list is stretched to the coordinator's height; rv stays null if
        // onViewCreated returned early, hence the check.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialog1 -> {
            CoordinatorLayout coordLayout = dialog.findViewById(R.id.coordinator);
            if (coordLayout != null && rv != null) {
                rv.getLayoutParams().height = coordLayout.getHeight();
                rv.requestLayout();
            }
        });
        return dialog;
    }

    @Override
    protected FeedItemView figureType(List<ItemTypeV2> items) {
        // Only the first item decides: a list starting with an offer renders full-width offers,
        // otherwise the base class chooses.
        if (!Utility.isEmpty(items) && items.get(0) instanceof TypeOffer)
            return FeedItemView.FULL_WIDTH_OFFER;

        return super.figureType(items);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.typeShopListItem = getArguments() != null ? getArguments().getParcelable("list_item") : null;
        if (typeShopListItem == null) {
            dismiss();
            return;
        }

        TextView leftBtn = view.findViewById(R.id.left_btn);
        TextView rightBtn = view.findViewById(R.id.right_btn);

        leftBtn.setText(App.translations().REMOVE_FROM_LIST);
        // Removal sends a count of 0; only on success is the local record deleted, keyed by
        // offerId when it is positive, else by id.
        leftBtn.setOnClickListener(v -> RequestManager.setListCount(getActivity(),
                typeShopListItem, 0, wrap(new SimpleNetCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data, int total) {
                        BrabetorAsyncRealm.deleteShopItem(typeShopListItem.offerId > 0 ? typeShopListItem.offerId : typeShopListItem.id);
                        dirty = true;
                        dismiss();

                    }
                })));

        rightBtn.setText(App.translations().SAVE);
        rightBtn.setOnClickListener(v -> {
            if (topOptionsViewHolder != null) {
                // The amount is captured before the request, so the local save stores the same
                // number that was sent.
                final int amount = topOptionsViewHolder.getAmount();
                RequestManager.setListCount(getActivity(),
                        typeShopListItem, amount, wrap(new SimpleNetCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data, int total) {
                                BrabetorAsyncRealm.saveShopItem(typeShopListItem.offerId > 0 ? typeShopListItem.offerId : typeShopListItem.id, amount);
                                dirty = true;
                                dismiss();
                            }
                        }));
            }
        });


        rv = view.findViewById(R.id.recycler_view);
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        rv.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {

            @Override
            protected boolean shouldDraw(View child, int layoutPosition, int adapterPosition) {
                // No divider is drawn under the related-offers title row.
                return child.getId() != R.id.shop_related_title && super.shouldDraw(child, layoutPosition, adapterPosition);
            }
        });


        // Offer entries request related offers immediately through the base URL, but the header
        // decorations are inserted only once the offer arrives: the offer card at 0, edit options
        // at 1, and related keywords at 2 when any exist. The keyword request runs inside the
        // offer callback because it needs the offer's name.
        if (isShopItemAnOffer()) {
            RequestManager.getOfferById(getActivity(), typeShopListItem.offerId, wrap(new SimpleNetCallback<TypeOffer>() {
                @Override
                public void onSuccess(TypeOffer data, int total) {
                    typeOffer = data;
                    addDecoration(R.layout.offer_shop_decor, 0);
                    addDecoration(R.layout.my_list_edit_options, 1);
                    RequestManager.getProductRelatedKeywords(typeOffer.name, 0, getActivity(), wrap(new SimpleNetCallback<FeedObject>() {
                        @Override
                        public void onSuccess(FeedObject data, int total) {
                            if (!Utility.isEmpty(data.getElements())) {
                                relatedProducts = data;
                                addDecoration(R.layout.cm_horizontal_list, 2);
                            }
                        }
                    }, false));

                    // Inserting at position 0 can leave the list scrolled past the new header, so
                    // it is brought back into view.
                    rv.scrollToPosition(0);
                }
            }, false));
            setBaseUrl("offers/" + typeShopListItem.offerId + "/related-offers");
            invalidate();
        }else {
            // Custom entries get their headers at once; with an empty name no feed URL is set, so
            // only the headers show.
            addDecoration(R.layout.custom_shopitem_decor, 0);
            addDecoration(R.layout.my_list_edit_options, 1);
            if (TextUtils.isEmpty(typeShopListItem.name))
                return;
            // Asks for one keyword hit. A hit whose name matches ignoring case uses that keyword's
            // offers, e.g. entry "Milk" with top hit "milk" gives "product-keywords/<id>/offers".
            // Otherwise an offer search runs on the URI-encoded name.
            RequestManager.search4(getActivity(), typeShopListItem.name, 0, 1, SearchResultV2.SEARCH_TYPE_KEYWORDS, wrap(new SimpleNetCallback<SearchHit>() {
                @Override
                public void onSuccess(SearchHit data, int total) {
                    if (!Utility.isEmpty(data.items) && data.items.get(0).name.equalsIgnoreCase(typeShopListItem.name)) {
                        int id = data.items.get(0).id;
                        setBaseUrl("product-keywords/" + id + "/offers");
                    } else {
                        setBaseUrl("search4/" + SearchResultV2.SEARCH_TYPE_OFFER + "?filter.query=" + Uri.encode(typeShopListItem.name));
                    }
                    invalidate();
                }
            }));
        }

    }

    private boolean isShopItemAnOffer() {
        // An offerId of 0 or an expired offer makes the entry behave as a custom item.
        return typeShopListItem != null && typeShopListItem.offerId > 0 && !typeShopListItem.isExpired();
    }

    @Override
    protected void onFeedObject(FeedObject data) {
        super.onFeedObject(data);
        // The title row is added only for a non-empty feed. The shared count is cached only for
        // keyword-based URLs, keyed by the lowercased name in ModelDateRangeDto's locale.
        if (!Utility.isEmpty(data.getElements())) {
            addDecoration(R.layout.shop_item_related_title);
            totalRelatedItemsCount = data.total;
            if (getBaseUrl().startsWith("product-keywords")) {
                needsInvalidate = true;
                ShoppingListAdapter.topic_offers_count.put(typeShopListItem.name.toLowerCase(
                        ModelDateRangeDto.locale()), totalRelatedItemsCount);
            }
        }
    }

    @Override
    protected void onFeedFail(String msg) {
        super.onFeedFail(msg);
        // On failure the title row still appears, with a count of 0.
        addDecoration(R.layout.shop_item_related_title);
        totalRelatedItemsCount = 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDecorationViewHolder(View rootView, int decorLayoutId) {
        if (decorLayoutId == R.layout.offer_shop_decor) {
            OfferShopItemTopViewHolder holder = new OfferShopItemTopViewHolder(rootView);
            // typeOffer is assigned before this decoration is added, so the card binds the fetched
            // offer.
            holder.bind(typeOffer);
            return holder;
        }

        if (decorLayoutId == R.layout.my_list_edit_options) {
            // Kept so the Save button can read the chosen amount.
            topOptionsViewHolder = new TopOptionsViewHolder(rootView, typeShopListItem);
            return topOptionsViewHolder;
        }

        if (decorLayoutId == R.layout.cm_horizontal_list) {
            HorizontalListViewHolder holder = new HorizontalListViewHolder(rootView, this, null);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                    rootView.getPaddingRight(), ViewUtil.dpToPx(20));
            holder.title.setText(App.translations().FOLLOW_RELATED_TOPICS);
            if (relatedProducts != null) {
                holder.bind(relatedProducts, false);
                holder.nestedListView.setLayoutManager(new LinearLayoutManager(App.context(),
                        LinearLayoutManager.HORIZONTAL, false));
            }
            return holder;
        }

        if (decorLayoutId == R.layout.shop_item_related_title) {
            // Offer entries use FOUND_RELATED_OFFERS with the count; custom entries fill the named
            // "amount" and "for" placeholders with the count and the entry name.
            String title = isShopItemAnOffer() ? Utility.format(App.translations().FOUND_RELATED_OFFERS, totalRelatedItemsCount) :
                    Utility.format(App.translations().FOUND_OFFERS_FOR,
                            new Pair<>("amount", String.valueOf(totalRelatedItemsCount)), new Pair<>("for", typeShopListItem.name));

            return new RelatedOffersTextViewHolder(rootView, totalRelatedItemsCount, title);
        }

        if (decorLayoutId == R.layout.custom_shopitem_decor) {
            EmptyViewHolder holder = new EmptyViewHolder(rootView);
            TextView titleView = rootView.findViewById(R.id.name);
            titleView.setText(App.translations().NAME);

            TextView itemName = rootView.findViewById(R.id.list_item_input);
            itemName.setText(typeShopListItem.name);
            return holder;
        }

        return super.createDecorationViewHolder(rootView, decorLayoutId);
    }

    @Override
    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int layoutId, List<Object> payloads) {
        // Rebinding only refreshes the nested keyword adapter, e.g. after a keyword favorite
        // result.
        if (holder instanceof HorizontalListViewHolder) {
            HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;
            if (horizontalListViewHolder.adapter != null) {
                horizontalListViewHolder.adapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        // Favoriting an offer only marks the list dirty and skips the base handling; other items
        // go to the base class.
        if (item instanceof TypeOffer)
            dirty = true;
        else
            super.onFavoriteAdd(item, position);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        if (item instanceof TypeKeyword) {
            // A keyword favorite result refreshes the related-keywords row.
            invalidateDecorationItem(R.layout.cm_horizontal_list);

        }
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (item instanceof TypeKeyword) {
            // The keyword screen is stacked inside this dialog's own child fragments and can be
            // popped with back; commitAllowingStateLoss avoids an exception if state was already
            // saved.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.root_view, HashTagScreenFragment.instance((TypeKeyword) item,
                            false, null))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else
            super.onItemClick(item, position);

    }

    @Override
    public int getlayoutId() {
        return R.layout.shop_item_layout;
    }

    @Override
    protected boolean shouldShowDecorationsWhenEmpty() {
        // The header decorations stay visible even when no related offers are found.
        return true;
    }
}
