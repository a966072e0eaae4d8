/*
 * Shows a two-column grid of stores: the user's favorite stores under one header, then popular
 * stores that are not already favorites under a second header. Each reload starts from invalidate
 * or onFavoriteResult. It fetches the favorites and, on success or failure alike, then appends the
 * popular stores. Popular stores are fetched once and kept in popularStores for later reloads.
 * Tapping a store's favorite button passes that store to changeFavoriteState, and tapping the card
 * opens the store's page through hostCallback. A favorite result also sets a flag in the
 * activity-scoped ChangeViewModel, so other fragments of the same activity can react.
 */
package nl.brabetor.apps.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.adapter.rv.CustomHeaderAdapter;
import nl.brabetor.apps.adapter.rv.HeaderRecyclerAdapter;
import nl.brabetor.apps.adapter.rv.StoreViewHolder;
import nl.brabetor.apps.request.RequestManager;

public class ManageFavoritesFragment extends BaseTabFragment {
    /**
     * Holds the headers and store rows; addPopularStores reads its stores back through getItems to
     * find which stores are already favorites.
     */
    private HeaderRecyclerAdapter<TypeStore> adapter;
    /**
     * Cached popular-stores feed. It stays null until a fetch returns a non-empty list, so an
     * empty or late result is fetched again on the next reload.
     */
    private FeedObjectTyped<TypeStore> popularStores;
    private ChangeViewModel changeViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than the fragment, so every fragment of that activity gets
        // the same view model instance.
        changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_manage_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView rv = view.findViewById(R.id.rv);
        // The first layout is used for section headers and the second for store cards.
        adapter  = new CustomHeaderAdapter<TypeStore>(R.layout.rv_bold_header, R.layout.store_item_new) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder create(@NonNull View view, int viewType) {
                // Forces the card to fill the width of its grid span instead of keeping the width
                // from the item layout.
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                StoreViewHolder h = new StoreViewHolder(view);
                h.storeFavoriteButton.setOnClickListener(v -> {
                    // The position is read when the click happens, so it still matches after rows
                    // shift; the null check skips the click when no store sits at that position.
                    TypeStore item = getItem(h.getBindingAdapterPosition());
                    if (item != null)
                        changeFavoriteState(item);
                });
                h.itemView.setOnClickListener(v -> {
                    TypeStore item = getItem(h.getBindingAdapterPosition());
                    if (item != null && hostCallback != null) {
                        hostCallback.addFragment(StoreViewFragment.instance(item.id));
                    }

                });
                return h;
            }

            @Override
            public void bind(@NonNull RecyclerView.ViewHolder vh, TypeStore item) {
                StoreViewHolder h = (StoreViewHolder) vh;
                h.bind(item);
            }

            @Override
            protected void bindHeader(@NonNull HeaderHolder h, int index) {
                // The header at index 0 gets 22sp text and every later header 16sp.
                super.bindHeader(h, index);
                if (index == 0)
                    h.textView.setTextSize(22);
                else
                    h.textView.setTextSize(16);
            }
        };
        rv.setAdapter(adapter);
        // Two spans per row: stores fill one span each, two to a row, while headers take the full
        // width.
        final GridLayoutManager lm = new GridLayoutManager(getActivity(), 2);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Returning 2 makes a header fill the whole row, so the next store always starts a
                // new row.
                return adapter.isHeader(i) ? 2 : 1;
            }
        });
        rv.setLayoutManager(lm);
    }

    private void updateList() {
        // The favorites request goes through wrap, and every result then leads to
        // getPopularStores.
        RequestManager.getFavoriteStores(getActivity(), "", wrap(new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> result, int statusCode) {
                // Clearing first keeps repeated reloads from stacking duplicate sections; the
                // favorites header is added only when there is at least one favorite.
                adapter.clear();
                if (!Utility.isEmpty(result.getElements()))  {
                    adapter.addHeader(App.translations().YOUR_FAVORITES);
                    adapter.addAll(result.getElements());
                }
                // Popular stores are appended only after the favorites are in the adapter, because
                // addPopularStores leaves out stores already listed there.
                getPopularStores();
            }

            @Override
            public void onFailure(Object error, String message, int statusCode) {
                // If the favorites cannot be loaded, the popular section is still shown on its
                // own.
                adapter.clear();
                getPopularStores();
            }
        }));
    }

    private void getPopularStores() {
        // Only the first load goes to the network; later reloads reuse the cached feed.
        if (popularStores == null)
            RequestManager.getPopularStores(getActivity(), new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
                @Override
                public void onSuccess(FeedObjectTyped<TypeStore> result, int statusCode) {
                    // Skips a response that arrives after the fragment has lost its activity.
                    if (getActivity() != null) {
                        if (!Utility.isEmpty(result.getElements()))
                            addPopularStores(result);
                    }
                }
            });
        else
            addPopularStores(popularStores);
    }

    private void addPopularStores(FeedObjectTyped<TypeStore> result) {
        popularStores = result;
        List<TypeStore> stores = new ArrayList<>();
        // Right after a reload, the stores in the adapter are only the favorites, so this is how
        // many favorites there are to compare against.
        int startIndex = adapter.getItems().size();
        // Example: favorites with ids 3 and 7, and popular ids 7, 9, 3, 12, leave stores 9 and 12
        // to append.
        for (TypeStore store : result.getElements()) {
            int i = 0;
            for(; i < startIndex; i++) {
                TypeStore favStore = adapter.getItems().get(i);
                if (favStore.id == store.id)
                    break;
            }
            // i reaches startIndex only when the inner loop ran to the end without finding a
            // favorite with the same id.
            if (i == startIndex)
                stores.add(store);
        }
        // When every popular store is already a favorite, no popular header is added.
        if (!stores.isEmpty()) {
            adapter.addHeader(App.translations().POPULAR_STORES);
            adapter.addAll(stores);
        }

    }

    @Override
    protected void configureNavBar(@NonNull View view) {
        super.configureNavBar(view);
        final TextView labelTextView = view.findViewById(R.id.nav_title);
        labelTextView.setText(App.translations().MANAGING_FAVORITES);
        final TextView buttonTV = view.findViewById(R.id.right_btn);
        buttonTV.setVisibility(View.VISIBLE);
        // Clears the label so the button shows only the plus icon.
        buttonTV.setText("");
        Drawable drawableLeft = ContextCompat.getDrawable(App.context(),R.drawable.ic_plus);
        if (drawableLeft != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 32dp
            // square.
            drawableLeft.setBounds(0, 0,ViewUtil.dpToPx(32), ViewUtil.dpToPx(32));
            buttonTV.setCompoundDrawables(drawableLeft, null, null, null);
            buttonTV.setOnClickListener(v -> {
                if (hostCallback != null)
                    hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));

            });
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every invalidate rebuilds the whole list from the network.
        updateList();
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // Posts true so observers of the shared view model learn that a favorite changed before
        // this list reloads itself.
        changeViewModel.getFavoriteChangeViewModel().setValue(true);
        updateList();
    }
}
