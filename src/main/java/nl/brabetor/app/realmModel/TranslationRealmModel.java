package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * The cached translation response, stored as its JSON text.
 */
public class TranslationRealmModel extends RealmObject {

    private String translationJson;

    public void setTranslationJson(String translationJson) {
        this.translationJson = translationJson;
    }

    public String getTranslationJson() {
        return translationJson;
    }

}
