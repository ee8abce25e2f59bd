/*
 * Stand-in for Realm (io.realm), which no registry here serves: the calls the app makes, with a
 * transaction that only tracks whether it is open. Nothing is stored.
 */
package io.realm;

import android.content.Context;

public class Realm {

    private static Realm defaultInstance;
    private boolean inTransaction;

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

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction is open");
        }
        inTransaction = false;
    }
}
