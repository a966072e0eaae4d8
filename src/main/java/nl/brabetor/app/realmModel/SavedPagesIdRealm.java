package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Holder row of the saved page ids.
 */
public class SavedPagesIdRealm extends RealmObject {

    private RealmList<PageIdRealm> savedPageIdList = new RealmList<>();

    public RealmList<PageIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }

}
