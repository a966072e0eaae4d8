/*
 * Lists the user's favorite stores and routes taps to the host or the parent fragment. Data may
 * arrive before the view exists, so update parks it in pendingData and onViewCreated applies it
 * once the adapter is ready; copyTo hands any still-parked data to another instance.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.tabs.HostAwareFragment;
import nl.brabetor.apps.adapter.rv.FavoriteStoresAdapter;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.interfaces.FavoritesListener;

public class FavoriteFragmentNew extends HostAwareFragment implements EveryThingListener {
    private FavoriteStoresAdapter adapter;
    /**
     * Holds a result that arrived before the view did; cleared in onViewCreated after being
     * applied.
     */
    private FeedObjectTyped<TypeStore> pendingData;

    public static FavoriteFragmentNew newInstance() {
        return new FavoriteFragmentNew();
    }

    /**
     * Only data not yet shown is copied; once onViewCreated has applied it, pendingData is null
     * and this does nothing.
     */
    public void copyTo(FavoriteFragmentNew fragmentNew) {
        if (pendingData != null) {
            fragmentNew.update(pendingData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list_layout, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.context());
        // The adapter is created together with the view, which is why update must wait for a view
        // before touching it.
        adapter = new FavoriteStoresAdapter(this, getActivity(), cachePool());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingData != null) {
            update(pendingData);
            // Cleared so a later onViewCreated, on a recreated view, does not apply this result
            // again.
            pendingData = null;
        }
    }

    public void update(FeedObjectTyped<TypeStore> result) {
        // No view yet: keep the data until onViewCreated applies it
        if (getView() == null) {
            pendingData = result;
            return;
        }
        // With a view present, elements go straight to the adapter and pendingData is left
        // untouched.
        adapter.update(result.getElements());
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int index) {
        // Only flier items are handled; the parent FavoritesListener bookmarks them as their
        // store, built from the flier's store id and name.
        if (item instanceof TypeFlier) {
            TypeFlier flier = (TypeFlier) item;
            if (getParentFragment() instanceof FavoritesListener) {
                ((FavoritesListener) getParentFragment()).onItemBookmark(new TypeStore(flier.getStore_id(), flier.getStore_name()));
            }
        }
    }

    @Override
    public void onClickShowAll(FeedObject feedObject) {
        // Only a null feed opens the manage screen; a non-null feed is ignored here.
        if (feedObject == null) {
            if (hostCallback != null) {
                hostCallback.addFragment(new ManageFavoritesFragment());
            }
        }
    }
}
