/*
 * Turns a set of store ids into the shapes that RequestManager takes: one list for adding, and one
 * simple store object per id for removing.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.apps.request.RequestManager;

/**
 * Hands on to RequestManager's store bookmark calls.
 */
public class UserBookmarksRequestManager {

    private static UserBookmarksRequestManager instance;

    public static UserBookmarksRequestManager getInstance() {
        if (instance == null) {
            instance = new UserBookmarksRequestManager();
        }
        return instance;
    }

    public void addStoresToFavorites(AppCompatActivity activity, Set<Integer> storeIds, BaseCallback<List<Integer>> callback) {
        // The set is copied into an ArrayList, so the ids go out in the set's iteration order. An
        // empty set still makes one call, with an empty list.
        RequestManager.addStoresToFavorites(activity, new ArrayList<>(storeIds), callback);
    }

    /**
     * One DELETE per store; the callback hears about each.
     */
    public void deleteStoresFromFavorites(AppCompatActivity activity, Set<Integer> storeIds, BaseCallback<List<Integer>> callback) {
        for (Integer storeId : storeIds) {
            // Only the id is filled; the other two store fields are null. An empty set sends
            // nothing, and the callback is never called.
            RequestManager.deleteStoresFromFavorites(activity, new TypeStoreSimple(storeId, null, null), callback);
        }
    }
}
