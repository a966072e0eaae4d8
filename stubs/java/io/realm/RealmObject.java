/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. Base class of
 * the app's models; a model is managed while it is a row of a table.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The instance that stored this object, or null while unmanaged. */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null)
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        realm.remove(this);
    }
}
