/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. Only the
 * signature migrations implement; the in-memory replacement never calls it.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
