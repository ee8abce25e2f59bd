/*
 * Stand-in for Realm (io.realm), which no registry here serves: the calls the app makes. Nothing
 * is stored.
 */
package io.realm;

import android.content.Context;

public class Realm {

    private static Realm defaultInstance;

    public static synchronized void init(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return defaultInstance;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }
}
