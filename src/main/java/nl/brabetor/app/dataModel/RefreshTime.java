package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * The time of the last data refresh, kept as a single row.
 */
public class RefreshTime extends RealmObject {

    private long refreshTime;

    public RefreshTime() {
    }

    public RefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
