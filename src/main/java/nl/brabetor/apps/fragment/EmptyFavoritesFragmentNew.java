/*
 * Builds the screen shown when there are no favorite stores: translated texts, two add buttons and
 * a two-column grid of popular stores. Popular stores are fetched through RequestManager when the
 * view is created, and again whenever the activity-scoped NetworkRequestViewModel emits the
 * popular-stores request name. Each successful response replaces the grid contents through update.
 * Taps on a grid card or its favorite button go to the parent fragment when it implements
 * FavoritesListener, while the add buttons go to the host callback.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.network.constants.RequestNameEnum;
import nl.brabetor.app.network.manager.NetworkRequestViewModel;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.adapter.rv.CustomHeaderAdapter;
import nl.brabetor.apps.adapter.rv.HeaderRecyclerAdapter;
import nl.brabetor.apps.adapter.rv.StoreViewHolder;
import nl.brabetor.apps.interfaces.FavoritesListener;
import nl.brabetor.apps.request.RequestManager;

public class EmptyFavoritesFragmentNew extends HostAwareFragment implements View.OnClickListener {
    /**
     * Set in onCreateView before the first fetch is started, so the fetch callback finds it in
     * place when it calls update.
     */
    private HeaderRecyclerAdapter<TypeStore> adapter;
    private NetworkRequestViewModel viewModel;

    public static EmptyFavoritesFragmentNew newInstance() {
        return new EmptyFavoritesFragmentNew();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_favorites_layout, container, false);
        TextView
            textViewTitle = view.findViewById(R.id.textViewTitle),
            textViewPopulair = view.findViewById(R.id.textViewPopulair),
            text1 = view.findViewById(R.id.text_1),
            text2 = view.findViewById(R.id.text_2),
            text3 = view.findViewById(R.id.text_3);
        
        TextView buttonAddStore = view.findViewById(R.id.add_a_store_txt);
        buttonAddStore.setText(App.translations().ADD_STORE);
        textViewPopulair.setText(App.translations().POPULAR_STORES);
        text1.setText(App.translations().NO_FAVORITE_STORE_YET);
        text2.setText(App.translations().STORE_FAVORITE_ADD_TUTORIAL);
        textViewTitle.setText(App.translations().getSTOREPAGESHOPS());
        
        // Both the small and the large add control share this fragment's onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.add_store_small).setOnClickListener(this);
        view.findViewById(R.id.add_a_store).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Two store cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        this.adapter = new CustomHeaderAdapter<TypeStore>(R.layout.store_item_new) {
            @Override
            public RecyclerView.ViewHolder create(View v, int viewType) {
                // -1 is MATCH_PARENT, so each inflated store card fills the width of its grid
                // cell.
                v.getLayoutParams().width = -1;
                StoreViewHolder holder = new StoreViewHolder(v);
                // The position is read at click time rather than when the holder is created,
                // because the holder is reused for other rows; a null item skips the click.
                holder.storeFavoriteButton.setOnClickListener(view -> {
                    TypeStore store = getItem(holder.getBindingAdapterPosition());
                    if (store != null) {
                        // Calls go to the parent fragment, so nothing happens when this fragment
                        // is not nested in one that implements FavoritesListener.
                        if (getParentFragment() instanceof FavoritesListener) {
                            ((FavoritesListener) getParentFragment()).onItemBookmark(store);
                        }
                    }
                });
                holder.itemView.setOnClickListener(view -> {
                    TypeStore store = getItem(holder.getBindingAdapterPosition());
                    if (store != null) {
                        if (getParentFragment() instanceof FavoritesListener) {
                            ((FavoritesListener) getParentFragment()).onStoreClick(store);
                        }
                    }
                });
                return holder;
            }

            @Override
            public void bind(RecyclerView.ViewHolder holder, TypeStore item) {
                ((StoreViewHolder) holder).bind(item);
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This first fetch runs before the view model is wired up; the observer below only
        // triggers later re-fetches.
        getPopularStores();
        
        // Scoped to the activity, so the same instance and its LiveData are shared with other
        // fragments of that activity.
        viewModel = new ViewModelProvider(getActivity()).get(NetworkRequestViewModel.class);
        setupViewModelRequest();
        
        return view;
    }
    
    private void setupViewModelRequest() {
        // Observing with the view lifecycle owner removes the observer when this view is
        // destroyed, so a recreated view does not add a second one.
        viewModel.getContinueRequestLiveData().observe(getViewLifecycleOwner(), event -> {
            // Events are request names compared with the enum's value; a null event or any other
            // name is ignored.
            if(event!=null && event.equals(RequestNameEnum.STORE_REQUEST_MANAGER__GET_POPULAR_STORES.getValue())) {
                Log.i("myTag",  "::: - > getPopularStores");
                getPopularStores();
            }
        });

    }

    /**
     * Clears before adding, so the grid shows exactly the latest response instead of an
     * accumulated list.
     */
    public void update(FeedObjectTyped<TypeStore> result) {
        adapter.clear();
        adapter.addAll(result.getElements());
    }

    private void getPopularStores() {
        RequestManager.getPopularStores(getActivity(), new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> object, int statusCode) {
                // Skips the update when the fragment is detached or its activity is finishing,
                // since the response can arrive after the user has left.
                if (getActivity()!=null && !getActivity().isFinishing()) {
                    update(object);
                }
            }

            // A failed request leaves the grid as it was.
            @Override
            public void onFailure(Object errorPojo, String message, int statusCode) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Either add control opens the store bookmark list; the click is dropped when no host
        // callback is attached.
        if ((view.getId() == R.id.add_a_store || view.getId() == R.id.add_store_small)) {
            if (hostCallback != null) {
                hostCallback.addFragment(BookmarkItemsListFragment.instance("store"));
            }
        }
    }
}
