package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm table kept in the schema; its rows are only ever deleted together with the store groups.
 */
public class ModelImageMediaRealm extends RealmObject {
}
