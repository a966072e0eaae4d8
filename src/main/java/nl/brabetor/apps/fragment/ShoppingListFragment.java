/*
 * Shows the user's shopping list in a tab. invalidate() fetches the items from the server, mirrors
 * them into local storage through BrabetorAsyncRealm, and rebuilds the adapter in this order:
 * topic items, then one header and its items per store, a login footer for guests, and a checked
 * section last. A left swipe removes an unchecked item and a right swipe marks it checked. Both
 * swipes drop the row from the adapter at once, then call the server, and a marked item is
 * re-inserted after the swipe animation. A static list of topic items is handed to the search
 * fragment, and the cached item count drives the tab badge.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.lib.SwipeCallbackAuto;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.AnimationUtils;

/**
 * used as shopping list in tabs
 */
public class ShoppingListFragment extends BaseTabFragment implements ShoppingListAdapter.ItemClickListener {
    RecyclerView rv;
    private ShoppingListAdapter adapter;
    /**
     * Total number of items from the last load, checked ones included; it is decremented after
     * each successful removal and is shown on the tab badge.
     */
    private int itemsCountCache;
    private View addBtn;
    /**
     * Guest state read at construction and on every invalidate; onResume compares it with the
     * current user to detect a login change.
     */
    private boolean isGuestUser;
    private View placeholderView;
    /**
     * Static, so it is shared by every instance; it holds the unchecked items that have no store
     * name, is refilled on each load, and seeds the search fragment.
     */
    private static List<TypeShopListItem> TOPIC_SHOPPING_ITEMS = new ArrayList<>();

    public ShoppingListFragment() {
        isGuestUser = User.getInstance(App.context()).isGuestUser();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        isGuestUser = User.getInstance(App.context()).isGuestUser();
        // Only the success path is handled; the list is rebuilt entirely from the response.
        RequestManager.getShoppingItems(getActivity(), wrap(new SimpleNetCallback<FeedObjectTyped<TypeShopListItem>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeShopListItem> result, int httpStatus) {
                // Both are cleared before repopulating, so repeated loads do not duplicate rows.
                TOPIC_SHOPPING_ITEMS.clear();
                adapter.clear();
                if (!Utility.isEmpty(result.getElements())) {
                    itemsCountCache = result.getElements().size();
                    showPlaceholder(false);
                    // Local storage is replaced with the full server list, checked items included,
                    // on a background executor.
                    BrabetorAsyncRealm.resetShopItems(result.getElements(), BrabetorAsyncRealm.BACKGROUND_EXECUTOR);
                    // LinkedHashMap keeps stores in the order their first item appears: items A
                    // (store X), B (store Y), C (store X) give header X, A, C, then header Y, B.
                    Map<String, List<TypeShopListItem>> storesItems = new LinkedHashMap<>();
                    List<TypeShopListItem> completedItems = new ArrayList<>();//we will add it in the order of whole list, but when adding make sure we store it and name in adapter for icons
                    for (TypeShopListItem item : result.getElements()) {
                        if (item.isCompleted) {
                            completedItems.add(item);
                            adapter.addStoreUrl(item.storeName, item.storeLogo);
                            continue;
                        }
                        // An empty store name marks a topic item; it goes straight into the
                        // adapter, so topics come before every store header.
                        if (TextUtils.isEmpty(item.storeName)) {
                            //topic
                            TOPIC_SHOPPING_ITEMS.add(item);
                            adapter.add(item);
                        } else {
                            List<TypeShopListItem> list = storesItems.get(item.storeName);
                            if (list == null) {
                                list = new ArrayList<>();
                                storesItems.put(item.storeName, list);
                                // The logo is registered only the first time a store is seen.
                                adapter.addStoreUrl(item.storeName, item.storeLogo);
                            }
                            list.add(item);
                        }

                    }
                    for (Map.Entry<String, List<TypeShopListItem>> entry : storesItems.entrySet()) {
                        adapter.addHeader(entry.getKey());
                        adapter.addAll(entry.getValue());
                    }
                    // The guest footer sits after the store sections but before the checked
                    // section.
                    if (isGuestUser) adapter.addFooter("LOGIN_CARD");
                    if (!completedItems.isEmpty()) {
                        adapter.addHeader(App.translations().CHECKED_SECTION);
                        for (TypeShopListItem item : completedItems) {
                            adapter.add(item);
                        }
                    }
                } else {
                    // On an empty response the adapter is already cleared; the badge drops to
                    // zero, the placeholder shows, and local storage is emptied too.
                    itemsCountCache = 0;
                    showPlaceholder(true);
                    BrabetorAsyncRealm.resetShopItems(Collections.<TypeShopListItem>emptyList(), BrabetorAsyncRealm.BACKGROUND_EXECUTOR);
                }
                configureBadgeCount();
            }
        }));
        // Runs right away and does not wait for the request above.
        maybeShowGuide();
    }

    /**
     * Waits 800 ms after being called, skips if the tab is no longer showing, and shows the
     * tooltip on the add button only when ToolTip.shouldShowGetAndSet allows the "my_list_add"
     * key; nothing happens before configureNavBar has set addBtn.
     */
    private void maybeShowGuide() {
        if (addBtn != null) addBtn.postDelayed(() -> {
            if (!isShowing()) return;
            if (ToolTip.shouldShowGetAndSet("my_list_add")) {
                ToolTip.show(getActivity(), new ToolTip.Builder().on(addBtn)
                                .hRadius(ViewUtil.dpToPx(24))
                                .texts(App.translations().MY_LIST,
                                        App.translations().TOOLTIP_SHOPPING_LIST)
                                .gravity(Gravity.TOP)
                                .build()
                );
            }
        }, 800);
    }

    /**
     * With a positive cached count the badge shows that number, otherwise it is hidden with zero;
     * without a host callback nothing happens.
     */
    private void configureBadgeCount() {
        if (hostCallback != null) {
            if (itemsCountCache > 0) hostCallback.setBadgeVisibility(true, 3, itemsCountCache);
            else hostCallback.setBadgeVisibility(false, 3, 0);
        }
    }

    /**
     * The title and message texts are set from translations each time the placeholder is shown.
     */
    private void showPlaceholder(boolean show) {
        if (show) {
            placeholderView.setVisibility(View.VISIBLE);
            ((TextView) placeholderView.findViewById(R.id.no_list_title)).setText(App.translations().EMPTY_MY_LIST_TITLE);
            ((TextView) placeholderView.findViewById(R.id.no_list_msg)).setText(App.translations().EMPTY_MY_LIST_MESSAGE);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so any screen sharing it can post a list
        // change; each change scrolls to the top and reloads.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        viewModelProvider.get(ChangeViewModel.class)
                .getListChangeViewModel().observe(this, model -> {
                    rv.scrollToPosition(0);
                    invalidate();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shopping_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeholderView = view.findViewById(R.id.empty_placeholder);
        rv = view.findViewById(R.id.rv);
        adapter = new ShoppingListAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override
            protected boolean shouldDraw(View child, int adapterPosition, int adapterSize) {
                // No divider is drawn below header rows.
                return !adapter.isHeader(adapterPosition) && super.shouldDraw(child, adapterPosition, adapterSize);
            }
        });
        rv.setAdapter(adapter);

        SwipeCallbackAuto callbackAuto = new SwipeCallbackAuto(rv, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only unchecked items in a regular item holder can be swiped; anything else gets
                // 0, which disables movement for that row.
                TypeShopListItem item = adapter.getItem(viewHolder.getBindingAdapterPosition());
                if (item != null && !item.isCompleted && viewHolder instanceof ShoppingListAdapter.Holder)
                    return super.getMovementFlags(recyclerView, viewHolder);
                return 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof ShoppingListAdapter.Holder) {
                    TypeShopListItem item = adapter.getItem(viewHolder.getBindingAdapterPosition());
                    if (item == null) return;
                    if (direction == ItemTouchHelper.LEFT) {
                        // The row leaves the adapter before the server call; a right swipe brings
                        // the item back through markItem's delayed insert into the checked
                        // section.
                        adapter.remove(viewHolder.getBindingAdapterPosition());
                        removeItem(item);
                    } else if (direction == ItemTouchHelper.RIGHT) {
                        adapter.remove(viewHolder.getBindingAdapterPosition());
                        // Swiping is allowed only for unchecked items, so this always passes true.
                        markItem(item, !item.isCompleted);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callbackAuto);
        itemTouchHelper.attachToRecyclerView(rv);
    }

    /**
     * Wires the search bar: while it is open, the add button and collapsible header are hidden and
     * the submit button is shown, and closing reverses this.
     */
    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        TextView navTitle = view.findViewById(R.id.app_bar_title);
        navTitle.setText(Translation.getMainTabTitle("my_list"));
        View collapsView = view.findViewById(R.id.collapsable_view);

        addBtn = view.findViewById(R.id.add_btn);
        TextView openSearchBtn = view.findViewById(R.id.input_box_add);
        openSearchBtn.setText(App.translations().ADD);

        searchController = new NavigationSearchView(view, this::getChildFragmentManager) {
            @Override
            public void onQuery(String query) {
                // The submit button is enabled only for a non-empty query and dimmed to half
                // opacity otherwise.
                openSearchBtn.setEnabled(!TextUtils.isEmpty(query) && query.length() > 0);
                openSearchBtn.setAlpha(openSearchBtn.isEnabled() ? 1 : 0.5f);
            }

            @Override
            public void openSearch(boolean fromText) {
                addBtn.setVisibility(View.GONE);
                openSearchBtn.setVisibility(View.VISIBLE);
                AnimationUtils.hideViewUp(collapsView);
                super.openSearch(fromText);
            }

            @Override
            public void closeSearch() {
                addBtn.setVisibility(View.VISIBLE);
                openSearchBtn.setVisibility(View.GONE);
                AnimationUtils.showViewDown(collapsView);
                super.closeSearch();
            }

            @Override
            protected SearchFragment getSearchFragment() {
                // Each search session gets a new fragment seeded with the current topic items.
                SearchFragmentShopping searchFragment = new SearchFragmentShopping();
                searchFragment.addToMyListHelper.fillTopicItems(TOPIC_SHOPPING_ITEMS);
                return searchFragment;
            }
        };
        searchController.inputBox.setHint(App.translations().ADD_NEW_PRODUCT);

        // Keeps the header collapsed when the search controller already reports itself open.
        if (searchController.isOpened()) collapsView.setVisibility(View.GONE);
        // Focusing the input opens search, so the add button only needs to request focus.
        searchController.inputBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) searchController.openSearch();
        });
        addBtn.setOnClickListener(v -> searchController.inputBox.requestFocus());
        // Empty text does nothing; otherwise the search is closed and cleared first, the item is
        // created from the typed text, and the list reloads from the top on success.
        openSearchBtn.setOnClickListener(v -> {
            String text = searchController.inputBox.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                searchController.closeAndClearSearch();
                RequestManager.createShopListItem(getActivity(), text, wrap(new SimpleNetCallback<TypeShopListItem>() {
                    @Override
                    public void onSuccess(TypeShopListItem result, int httpStatus) {
                        rv.scrollToPosition(0);
                        invalidate();
                    }
                }));
            }
        });
    }

    @Override
    public void removeAllCheckedItems() {
        // The server deletes every checked item, then the whole list is reloaded.
        RequestManager.deleteCompletedItems(getActivity(), wrap(new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int httpStatus) {
                invalidate();
            }
        }));
    }

    @Override
    public void openOffer(TypeShopListItem item) {
        // Fetches the full offer; if it belongs to a flyer, the flyer screen opens with the offer
        // id as the page to show, otherwise the offer opens in a bottom sheet.
        RequestManager.getOfferById(getActivity(), item.offerId, wrap(new SimpleNetCallback<TypeOffer>() {
            @Override
            public void onSuccess(TypeOffer result, int httpStatus) {
                if (result.flier != null) {
                    Intent flyer = new Intent(App.context(), FlyerActivity.class).putExtra(Tag.FLYER_ID, result.flier.id).putExtra(Tag.FLYER_PAGE_OFFER_ID, item.offerId);
                    AppUtils.openFlier(getActivity(), flyer);
                } else
                    OfferFragment.newInstance(result).show(getActivity().getSupportFragmentManager(), "offer_page");
            }
        }));
    }

    @Override
    public void editItem(TypeShopListItem item) {
        MyBottomDialogFragment fragment = ShopItemFragment.instance(item);
        fragment.show(getActivity().getSupportFragmentManager(), ShopItemFragment.class.getName());
        // The dismiss bundle decides the refresh: "is_dirty" reloads from the server, and a null
        // bundle does nothing.
        fragment.addDismissListener(bundle -> {
            if (bundle != null) {
                if (bundle.getBoolean("is_dirty")) invalidate();
                else if (bundle.getBoolean("needs_invalidate")) {
                    //we changed something, we do not need to invalidate whole list
                    //just notify adapter
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void removeItem(TypeShopListItem item) {
        // The adapter row was already removed by the swipe; only the success path updates the
        // count, badge, local storage and topic list.
        RequestManager.removeShoppingItem(getActivity(), item.id, new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int httpStatus) {
                itemsCountCache--;
                configureBadgeCount();
                // The local record is keyed by offer id when one is set: offerId 42 deletes 42,
                // while offerId 0 falls back to the item id.
                BrabetorAsyncRealm.deleteShopItem(item.offerId > 0 ? item.offerId : item.id);
                TOPIC_SHOPPING_ITEMS.remove(item);
            }
        });
    }

    @Override
    public void markItem(TypeShopListItem item, boolean completed) {
        // The server result is not used; the local re-insert below runs whether or not the call
        // succeeds.
        RequestManager.markShoppingItem(getActivity(), item.id, completed, new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int httpStatus) {
            }
        });
        // After 400 ms this polls every 10 ms until the RecyclerView has no pending adapter
        // updates, so the insert does not clash with the swipe removal.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rv.hasPendingAdapterUpdates()) {
                    notifyItemMarked(item, completed);
                } else {
                    rv.postDelayed(this, 10);
                }
            }
        }, 400); // give the swipe animation time to finish
    }

    /**
     * Re-inserts a swiped item into the section matching its new state, based on a scan of the
     * adapter's internal item list.
     */
    private void notifyItemMarked(TypeShopListItem item, boolean completed) {
        int index = 0;
        int storeItemAdded = -1;
        if (completed) {
            // Finds the first checked entry; if it is at internal index 3, the item is inserted at
            // 3 and becomes the first checked entry.
            for (; index < adapter.getItemsInternalCount(); index++) {
                if (adapter.getItems().get(index).isCompleted) break;
            }
            item.isCompleted = true;
            // No checked entry exists yet, so the checked header and the item are appended at the
            // end and each insert is notified.
            if (index == adapter.getItemsInternalCount()) {
                adapter.addHeader(App.translations().CHECKED_SECTION);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                adapter.add(item);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                adapter.getItemCount();
            } else {
                adapter.add(item, index);
            }
        } else {
            // For a store item, scans the unchecked part for the first item of the same store,
            // stopping early at the checked section.
            if (!TextUtils.isEmpty(item.storeName)) {
                // it is not topic
                for (; index < adapter.getItemsInternalCount(); index++) {
                    TypeShopListItem item1 = adapter.getItems().get(index);
                    if (item1.isCompleted) {
                        // reached the checked section
                        break;
                    } else {
                        if (item.storeName.equals(item1.storeName)) {
                            storeItemAdded = index;
                            break;
                        }
                    }
                }
            }
            item.isCompleted = false;
            if (TextUtils.isEmpty(item.storeName)) {
                // Topic items go back to the very top, with no section name.
                adapter.insertItemAt(item, 0, null);
            } else {
                // A matching store item places it beside that store's items; otherwise it goes at
                // the scan's stop position, the start of the checked section or the end, and
                // insertItemAt is given the store name.
                if (storeItemAdded != -1)
                    adapter.insertItem(item, storeItemAdded, false);
                else if (index >= 0 && index <= adapter.getItemsInternalCount())
                    adapter.insertItemAt(item, index, item.storeName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the view exists and the guest state has changed since it was last
        // read.
        if (getView() != null && isGuestUser != User.getInstance(App.context()).isGuestUser()) {
            invalidate();
        }
    }
}
