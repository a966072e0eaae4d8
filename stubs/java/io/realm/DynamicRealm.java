/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. Only the type
 * named in RealmMigration's signature; no instance is ever created.
 */
package io.realm;

public final class DynamicRealm {

    private DynamicRealm() {
    }
}
