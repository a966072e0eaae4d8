/*
 * Stand-in for the Realm database library (io.realm), which cannot run on a JVM. A plain list;
 * when it is a field of a stored object, its unmanaged elements become rows at commit.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
