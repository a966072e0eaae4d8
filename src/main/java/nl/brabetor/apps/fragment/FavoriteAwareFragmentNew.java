/*
 * Gives full-screen fragments favorite toggling: changeFavoriteState sends the item to the
 * matching BookmarkHelper call, and onFavoriteResult tells the subclass what was bookmarked once
 * the request succeeds. A bookmark that first needs a login is resumed in onActivityResult, which
 * restores the item from the welcome screen's result and adds it as a topic or a store.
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

public abstract class FavoriteAwareFragmentNew extends BaseFragment {
    /**
     * The instanceof chain decides both the request and what is reported: a flier is saved as its
     * store, a keyword by id, and the two store types as themselves; an unmatched type makes no
     * request.
     */
    protected void changeFavoriteState(ItemTypeV2 item) {
        if (item instanceof TypeFlier) {
            TypeFlier flier = (TypeFlier) item;
            // wrap is applied inside the lambda, so no callback exists until BookmarkHelper asks
            // for one.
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
                        // Reports a new TypeKeyword carrying only the id, not the original object.
                        onFavoriteResult(new TypeKeyword(item.id));
                    }
                })
            );
        }
    }

    /**
     * Reached only from the success callbacks in this class.
     */
    protected abstract void onFavoriteResult(ItemTypeV2 item);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; otherwise only the base class sees the
        // result.
        if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == Activity.RESULT_OK) {
            // The bookmark target travels inside the result intent; types other than keyword and
            // simple store are not acted on.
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
