/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. A configuration
 * here owns the in-memory tables and the write lock; there is no file, so nothing is migrated.
 */
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class RealmConfiguration {

    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * Accepted and ignored: an in-memory store always has the current schema.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /**
         * Accepted and ignored: there is never an older file to migrate.
         */
        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
