/*
 * A Room database over five entity tables that uses the MyTypeConverter conversions and hands out
 * one DAO per table. clearAllTables empties all five tables in a single transaction.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.host.entities.VasTerminalData;

/**
 * The schema is version 1. If an entity's columns change without a version bump and a migration,
 * Room refuses to open an existing database file.
 */
@Database(entities = {ConfigData.class, KeyHolder.class, ConnectionData.class, TransactionResult.class,
        VasTerminalData.class}, version = 1)
@TypeConverters(MyTypeConverter.class)
public abstract class PosLibDatabase extends RoomDatabase {

    public abstract ConfigDataDao getConfigDataDao();

    public abstract ConnectionDataDao getConnectionDataDao();

    public abstract KeyHolderDao getKeyHolderDao();

    public abstract TransactionResultDao getTransactionResultDao();

    public abstract VasTerminalDataDao getVasTerminalDataDao();

    /**
     * Deletes every row of the five tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes block.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // The table names are fixed literals, so no outside input reaches the SQL. A table
            // added to entities must also be added here, or its rows survive a clear.
            for (String table : new String[]{"ConfigData", "KeyHolder", "ConnectionData", "TransactionResult", "VasTerminalData"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // Without this call, endTransaction rolls back every delete.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
