/*
 * Base for bottom dialogs that let the user toggle favorites: changeFavoriteState picks the
 * BookmarkHelper call by item type, and subclasses learn the outcome through onFavoriteResult.
 * When the bookmark flow first sends the user to the welcome screen, onActivityResult finishes the
 * pending bookmark after a successful login by reading the item back from the result intent and
 * adding it through RequestManager.
 */
package nl.brabetor.apps.fragment;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.helper.BookmarkHelper;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.request.RequestManager;

public abstract class FavoriteAwareDialogFragment extends MyBottomDialogFragment {
    /**
     * Fliers bookmark their store, so their success reports a TypeStore made from the flier's
     * store id and name; keywords report a fresh TypeKeyword holding only the id; both store types
     * report the item itself. Any other type makes no request.
     */
    protected void changeFavoriteState(ItemTypeV2 item) {
        if (item instanceof TypeFlier) {
            TypeFlier flier = (TypeFlier) item;
            // The callback is passed as a lambda that builds it, so the wrapped callback is
            // created only if BookmarkHelper invokes that lambda.
            BookmarkHelper.updateFavoriteState(flier, getActivity(), this, () ->
                wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> o, int statusCode) {
                        onFavoriteResult(new TypeStore(flier.getStore_id(), flier.getStore_name()));
                    }
                })
            );
        } else if (item instanceof TypeStoreSimple) {
            BookmarkHelper.updateFavoriteState((TypeStoreSimple) item, getActivity(), this, () ->
                wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> o, int statusCode) {
                        onFavoriteResult(item);
                    }
                })
            );
        } else if (item instanceof TypeStore) {
            BookmarkHelper.updateFavoriteState((TypeStore) item, getActivity(), this, () ->
                wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> storeIds, int statusCode) {
                        onFavoriteResult(item);
                    }
                })
            );
        } else if (item instanceof TypeKeyword) {
            BookmarkHelper.updateKeywordState(item.id, getActivity(), this, () ->
                wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> storeIds, int statusCode) {
                        onFavoriteResult(new TypeKeyword(item.id));
                    }
                })
            );
        }
    }

    /**
     * Called only from the success handlers in this class, with the item that was bookmarked.
     */
    protected abstract void onFavoriteResult(ItemTypeV2 item);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled logins get only the parent class's handling.
        if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == Activity.RESULT_OK) {
            // Only keywords and simple stores are completed here; any other restored type, or
            // null, is dropped.
            ItemTypeV2 activityResult = BookmarkHelper.onLoginResultBookmark(data);
            if (activityResult instanceof TypeKeyword) {
                RequestManager.addTopicToFavorites(getActivity(), activityResult.id, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> object, int statusCode) {
                        onFavoriteResult(activityResult);
                    }
                }));
            } else if (activityResult instanceof TypeStoreSimple) {
                RequestManager.addStoresToFavorites(getActivity(), (TypeStoreSimple) activityResult, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> object, int statusCode) {
                        onFavoriteResult(activityResult);
                    }
                }));
            }
        }
    }
}
