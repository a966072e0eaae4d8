/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. Marker type of
 * the classes stored in Realm.
 */
package io.realm;

public interface RealmModel {
}
