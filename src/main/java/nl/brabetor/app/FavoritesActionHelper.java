/*
 * Adds or removes one store from the user's favorites in two steps: setActionIsRemoving picks the
 * direction, then a changeStoreState call carries it out through the bookmarks request manager and
 * reports the resulting store ids to a Callback. The overloads differ only in skipping
 * confirmation and in wrapping a plain Callback into a CallbackExtended. The chosen action is
 * shared state that a successful change resets, so each change needs a fresh setActionIsRemoving
 * call first.
 */
package nl.brabetor.app;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.brabetor.app.application.App;
import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.manager.request.UserBookmarksRequestManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;

@Deprecated
public class FavoritesActionHelper {
    /**
     * Pending direction: -1 means none chosen, 0 removal, 1 addition; set by setActionIsRemoving
     * and put back to -1 after a change succeeds.
     */
    int action = -1;

    public interface Callback {
        void onChanged(List<Integer> storesIds, boolean isAddedToFavorites);
    }

    public interface CallbackExtended extends Callback {
        void onCanceled();
    }

    public void changeStoreState(Activity activity, int storeId, String name, CallbackExtended callback) {
        changeStoreState(false, activity, storeId, name, callback);
    }

    public void changeStoreState(Activity activity, int storeId, String name, Callback callback) {
        // Wrapped so the dialog's cancel path has an onCanceled to call, which here does nothing.
        changeStoreState(false, activity, storeId, name, new CallbackExtended() {
            @Override
            public void onChanged(List<Integer> storesIds, boolean isAddedToFavorites) {
                callback.onChanged(storesIds, isAddedToFavorites);
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    public void changeStoreState(boolean skipConfirmation, Activity activity, int storeId, String name, Callback callback) {
        changeStoreState(skipConfirmation, activity, storeId, name, new CallbackExtended() {
            @Override
            public void onChanged(List<Integer> storesIds, boolean isAddedToFavorites) {
                callback.onChanged(storesIds, isAddedToFavorites);
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    public void changeStoreState(boolean skipConfirmation, Activity activity, int storeId, String name, CallbackExtended callback) {
        // Without a prior setActionIsRemoving, or once a change has completed, the call returns
        // with no request and no callback.
        if (this.action == -1) {
            return;
        }
        // The request managers take a set, so the single id is put in one.
        Set<Integer> idSet = new HashSet<>();
        idSet.add(Integer.valueOf(storeId));
        if (this.action == 0) {
            // Removal is held in a Runnable so it can run either at once or from the dialog's
            // confirm action.
            Runnable removeStoreFromFavoritesCallback = () -> UserBookmarksRequestManager.getInstance().deleteStoresFromFavorites((AppCompatActivity) activity, idSet, new SimpleNetCallback<List<Integer>>() {
                @Override
                public void onSuccess(List<Integer> storesIds, int code) {
                    FavoritesActionHelper.this.action = -1;
                    callback.onChanged(storesIds, false);
                }
            });
            if (skipConfirmation) {
                removeStoreFromFavoritesCallback.run();
            } else {
                // Cancelling the dialog reaches onCanceled and leaves action at 0, so a later call
                // still removes.
                AppUtils.showRemoveFromFavoriteDialog(activity, name, removeStoreFromFavoritesCallback, callback::onCanceled);
            }
        } else if (RealmDataService.isStoreFavorite(storeId)) {
            this.action = -1;
            callback.onChanged(Collections.singletonList(storeId), true);
        } else {
            UserBookmarksRequestManager.getInstance().addStoresToFavorites((AppCompatActivity) activity, idSet, new SimpleNetCallback<List<Integer>>() {
                @Override
                public void onSuccess(List<Integer> storesIds, int code) {
                    FavoritesActionHelper.this.action = -1;
                    // The returned ids are saved locally before the analytics event and the
                    // callback, so listeners already see them as favorites.
                    RealmDataService.getInstance().addAllFavoriteStores(storesIds);
                    Map<String, String> eventConfigMap = new HashMap<>();
                    eventConfigMap.put("name", name);
                    BrabetorAnalytics.getInstance()
                            .setContext(App.getAppContext())
                            .initAnalytics()
                            .handleAnalyticsEvent("favorites_add", eventConfigMap);
                    callback.onChanged(storesIds, true);
                }
            });
        }
    }

    public void setActionIsRemoving(boolean isRemoving) {
        this.action = isRemoving ? 0 : 1;
    }
}
