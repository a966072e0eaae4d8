package nl.brabetor.app;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration for the Realm schema, now at version 3. Nothing to do: the store is kept in memory,
 * so there is never an older file to bring up to date.
 */
public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    // Realm compares migrations when one file is opened with two configurations.
    @Override
    public boolean equals(Object o) {
        return o instanceof MyMigration;
    }

    @Override
    public int hashCode() {
        return MyMigration.class.hashCode();
    }
}
