package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm table kept in the schema; ModelCities holds a list of these.
 */
public class ModelCity extends RealmObject {
}
