package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Holder row of the favourite store ids. The getter keeps the name it shares with
 * SavedPagesIdRealm, although the list holds store ids.
 */
public class FavoriteStoresIdRealm extends RealmObject {

    private RealmList<StoreIdRealm> savedPageIdList = new RealmList<>();

    public RealmList<StoreIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }

}
