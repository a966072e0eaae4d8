/*
 * Shows an edit panel for one shopping-list item passed in under "list_item": its image, offer
 * name, store, price and an amount picker held by TopOptionsViewHolder. Tapping the image fetches
 * the linked offer and opens either its flyer or an offer sheet. Remove sends quantity 0 and Save
 * sends the picker amount, both through setListCount. One shared callback then mirrors the sent
 * amount into local Realm storage for offer items, posts an is_dirty result and dismisses. The
 * one-element sentAmount array carries the amount from the button lambdas to that callback.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.TopOptionsViewHolder;
import nl.brabetor.apps.request.RequestManager;

public class EditOfferShoppingListFragment extends BaseSwappableFragment {

    /**
     * Stores the item as a parcelable under "list_item", the key onViewCreated reads; an instance
     * built without it dismisses itself at once.
     */
    public static EditOfferShoppingListFragment instance(TypeShopListItem typeShopListItem) {
        EditOfferShoppingListFragment dlg = new EditOfferShoppingListFragment();
        Bundle bun = new Bundle(1);
        bun.putParcelable("list_item", typeShopListItem);
        dlg.setArguments(bun);
        return dlg;
    }

    @Override
    public int getlayoutId() {
        return R.layout.edit_offer_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypeShopListItem item = null;
        if (getArguments() != null) {
            item = getArguments().getParcelable("list_item");
        }

        // With no arguments or no item, the fragment dismisses before binding anything, so the
        // code below can use item without null checks.
        if (item == null) {
            dismiss();
            return;
        }
        final View progressView = view.findViewById(R.id.main_progress);

        // item is reassigned above, so it is not effectively final; this copy lets the lambdas and
        // anonymous callbacks capture it.
        final TypeShopListItem finalItem = item;
        ImageView coverImageView = view.findViewById(R.id.cover_image);
        TextView offerNameView = view.findViewById(R.id.offer_name);
        TextView storeNameView = view.findViewById(R.id.store_name);
        TextView priceView = view.findViewById(R.id.prod_price);
        TextView leftButton = view.findViewById(R.id.left_btn);
        TextView rightButton = view.findViewById(R.id.right_btn);

        ImageData.picassoLoadImage(item.offerImage,  coverImageView, ImageData.THUMB_SIZE, null);
        coverImageView.setOnClickListener(v -> {
            // Only items linked to an offer react to taps; items whose offerId is 0 or less do
            // nothing.
            if (finalItem.offerId > 0) {
                RequestManager.getOfferById(
                        getActivity(),
                        finalItem.offerId,
                        wrap(new SimpleNetCallback<TypeOffer>() {
                            @Override
                            public void onSuccess(TypeOffer item, int requestId) {
                                // An offer with a flyer opens FlyerActivity with the flyer id and
                                // this offer id as extras; an offer without one is shown in an
                                // OfferFragment sheet built from the fetched offer.
                                if (null != item.flier) {
                                    Intent intent = new Intent(App.context(), FlyerActivity.class)
                                            .putExtra(Tag.FLYER_ID, item.flier.id)
                                            .putExtra(Tag.FLYER_PAGE_OFFER_ID, finalItem.offerId);
                                    AppUtils.openFlier(getActivity(), intent);
                                } else {
                                    OfferFragment.newInstance(item).show(getActivity().getSupportFragmentManager(), "offer_page");
                                }

                            }
                        })
                );
            }
        });

        offerNameView.setText(item.offerName);
        storeNameView.setText(item.storeName);
        priceView.setText(item.getPrice());

        TopOptionsViewHolder topOptionsViewHolder = new TopOptionsViewHolder(view, item);
        // Lambdas cannot assign a captured local, so a one-element array holds the amount last
        // sent: Remove writes 0, Save writes the picker value, and the callback reads it back.
        final int[] sentAmount = new int[1];

        SimpleNetCallback<Boolean> callback = new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean saved, int requestId) {
                // If the fragment has lost its activity or the activity is closing, nothing is
                // stored locally, no result is set and there is no dismiss.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // Only offer items are mirrored locally. For example, Save with the picker at 3
                // stores 3 for the offerId, and Remove (amount 0) deletes the entry.
                if (finalItem.offerId > 0) {
                    if (sentAmount[0] <= 0) {
                        BrabetorAsyncRealm.deleteShopItem(finalItem.offerId);
                    } else {
                        BrabetorAsyncRealm.saveShopItem(finalItem.offerId, sentAmount[0]);
                    }
                }

                Bundle bun = new Bundle(1);
                bun.putBoolean("is_dirty", true);
                setResult(bun);
                dismiss();
            }
        };

        leftButton.setText(App.translations().REMOVE_FROM_LIST);
        leftButton.setOnClickListener(v -> {
            // The progress view is shown before the request; this code never hides it, and a
            // successful save ends with dismiss.
            progressView.setVisibility(View.VISIBLE);
            sentAmount[0] = 0;
            setListCount(finalItem, 0, callback);
        });

        rightButton.setText(App.translations().getSAVE());
        rightButton.setOnClickListener(v -> {
            progressView.setVisibility(View.VISIBLE);
            sentAmount[0] = topOptionsViewHolder.getAmount();
            setListCount(finalItem, sentAmount[0], callback);
        });
    }

    /**
     * Reads the count stored for offerId in the runtime map of shopping items and returns 0 when
     * that offer has no entry.
     */
    private int getListCount(int offerId) {
        Integer count = RealmRuntime.getShoppingItems().get(offerId);
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Sets the quantity of the item in the shopping list.
     * Items without an offer are removed when the quantity is zero.
     */
    private void setListCount(TypeShopListItem item, int quantity, BaseCallback<Boolean> callback) {
        // Any nonzero offerId, negative ones included, takes this branch, which sends the quantity
        // as is, even 0.
        if (item.offerId != 0) {// its item from offer
            RequestManager.addShoppingItemWithOfferId(getActivity(), item.offerId, quantity, callback);
        } else {
            // For free-text items, a quantity of zero or below removes the item by item.id instead
            // of updating it.
            if (quantity > 0) {
                RequestManager.updateShoppingItem(getActivity(), item.id, quantity, callback);
            } else {
                RequestManager.removeShoppingItem(getActivity(), item.id, callback);
            }
        }
    }
}
