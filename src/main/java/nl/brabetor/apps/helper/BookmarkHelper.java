/*
 * Toggles favorite state for stores and keywords. An existing favorite is removed, a guest is sent
 * to login with the item attached, and anyone else gets the item added through RequestManager with
 * the caller's callback. onLoginResultBookmark rebuilds the item from the extra keys that
 * ActivityUtils puts on the login intent.
 */
package nl.brabetor.apps.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.List;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.apps.request.RequestManager;

public class BookmarkHelper {

    /**
     * Supplies the callback that receives the id list from a favorite request. It is fetched only
     * when a request is actually sent, e.g. after the remove dialog is confirmed.
     */
    public interface BookMarkInterface{
        BaseCallback<List<Integer>> getCallback();
    }

    public static void updateFavoriteState(TypeFlier flier, Activity activity, Fragment fragment, BookMarkInterface bmi) {
        updateFavoriteState(flier.getStoreItem(), activity, fragment, bmi);
    }

    public static void updateFavoriteState(TypeStore typeStore, Activity activity, Fragment fragment, BookMarkInterface bmi) {
        updateFavoriteState(new TypeStoreSimple(typeStore), activity, fragment, bmi);
    }

    /**
     * Favorite state comes from local Realm and is checked before the guest check, so a store
     * already marked favorite always gets the remove dialog. The delete request runs only if that
     * dialog invokes its action.
     */
    public static void updateFavoriteState(TypeStoreSimple typeStoreSimple, Activity activity, Fragment fragment, BookMarkInterface bmi) {
        boolean isFavorite = RealmDataService.isStoreFavorite(typeStoreSimple.id);
        if (isFavorite) {
            DialogUtils.showRemoveDialog(activity, typeStoreSimple.name, typeStoreSimple.id, () -> RequestManager.deleteStoresFromFavorites(activity, typeStoreSimple, bmi.getCallback()));
        } else if (User.getInstance(App.getAppContext()).isGuestUser()) {
            ActivityUtils.addStoreOpenLogin(fragment, activity, typeStoreSimple);
        } else {
            RequestManager.addStoresToFavorites(activity, typeStoreSimple, bmi.getCallback());
        }
    }

    /**
     * Unlike stores, keyword removal runs at once, without a confirmation dialog.
     */
    public static void updateKeywordState(int keywordId, Activity activity, Fragment fragment, BookMarkInterface bmi) {
        boolean isKeywordFavorite = RealmDataService.isKeywordFavorite(keywordId);
        if (isKeywordFavorite) {
            RequestManager.deleteTopicFromFavorites(activity, keywordId, bmi.getCallback());
        } else if (User.getInstance(App.getAppContext()).isGuestUser()) {
            ActivityUtils.addKeywordOpenLogin(fragment, activity, keywordId);
        } else {
            RequestManager.addTopicToFavorites(activity, keywordId, bmi.getCallback());
        }
    }

    public static ItemTypeV2 onLoginResultBookmark(Intent data) {
        // the login was started either for a keyword or for a store
        if(data != null) {
            // keywordId defaults to -1. For example, keywordId 12 yields TypeKeyword(12);
            // otherwise the store_info parcelable is returned, which is null when absent.
            int keywordId = data.getIntExtra("keywordId", -1);
            return keywordId != -1 ? new TypeKeyword(keywordId) : data.getParcelableExtra("store_info");
        }else{
            return null;
        }
    }
}
