/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
