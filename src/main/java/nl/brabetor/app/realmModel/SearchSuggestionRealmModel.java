package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * One search-history keyword, queried by "name" and ordered by "savedAt" (epoch milliseconds).
 */
public class SearchSuggestionRealmModel extends RealmObject {

    private String name;
    private long savedAt;

    public void setName(String name) {
        this.name = name;
    }

    public void setSavedAt(long savedAt) {
        this.savedAt = savedAt;
    }

    public String getName() {
        return name;
    }

}
