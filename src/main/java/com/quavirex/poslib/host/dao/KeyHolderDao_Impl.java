/*
 * Stores and loads a key set through Room, using one KeyHolder row under id 1. The constructor
 * prepares two adapters: an insert-or-replace adapter that writes the four key strings, BDK and a
 * test-platform flag, and a delete adapter keyed on id. save and delete run these inside a
 * transaction. get rebuilds the object in two stages: the four keys go through the constructor,
 * then id, BDK and the flag are applied with setters.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.KeyHolder;

public class KeyHolderDao_Impl implements KeyHolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfKeyHolder;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKeyHolder;

  public KeyHolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyHolder = new EntityInsertionAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes follow this column list: id 1, sessionKey 2, pinKey 3, masterKey 4,
        // track2Key 5, BDK 6, isTestPlatform 7. OR REPLACE lets a later save with the same id
        // overwrite the earlier row.
        return "INSERT OR REPLACE INTO `KeyHolder`(`id`,`sessionKey`,`pinKey`,`masterKey`,`track2Key`,`BDK`,`isTestPlatform`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        stmt.bindLong(1, value.getId());
        // Each key string is bound as SQL NULL when absent, so a partly filled KeyHolder can still
        // be saved and reads back with nulls in the same places.
        if (value.getSessionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionKey());
        }
        if (value.getPinKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPinKey());
        }
        if (value.getMasterKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMasterKey());
        }
        if (value.getTrack2Key() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTrack2Key());
        }
        if (value.getBDK() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBDK());
        }
        final int _tmp;
        // The flag is stored as 1 or 0 and is read back as true for any nonzero value.
        _tmp = value.isTestPlatform() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfKeyHolder = new EntityDeletionOrUpdateAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `KeyHolder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        // Only the id is bound, so deletion ignores the key values on the passed object.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(KeyHolder dataObject) {
    // If insert throws, the transaction ends without being marked successful and nothing is
    // written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyHolder.insert(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(KeyHolder dataObject) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfKeyHolder.handle(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public KeyHolder get() {
    final String _sql = "SELECT * FROM KeyHolder WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionKey = _cursor.getColumnIndexOrThrow("sessionKey");
      final int _cursorIndexOfPinKey = _cursor.getColumnIndexOrThrow("pinKey");
      final int _cursorIndexOfMasterKey = _cursor.getColumnIndexOrThrow("masterKey");
      final int _cursorIndexOfTrack2Key = _cursor.getColumnIndexOrThrow("track2Key");
      final int _cursorIndexOfBDK = _cursor.getColumnIndexOrThrow("BDK");
      final int _cursorIndexOfIsTestPlatform = _cursor.getColumnIndexOrThrow("isTestPlatform");
      final KeyHolder _result;
      // A missing row gives null, so callers reading keys before any save get null rather than an
      // empty KeyHolder.
      if(_cursor.moveToFirst()) {
        final String _tmpSessionKey;
        _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        final String _tmpPinKey;
        _tmpPinKey = _cursor.getString(_cursorIndexOfPinKey);
        final String _tmpMasterKey;
        _tmpMasterKey = _cursor.getString(_cursorIndexOfMasterKey);
        final String _tmpTrack2Key;
        _tmpTrack2Key = _cursor.getString(_cursorIndexOfTrack2Key);
        // The constructor order is master, session, pin, track2, unlike the column order. For
        // example, a row with sessionKey S, pinKey P, masterKey M and track2Key T becomes new
        // KeyHolder(M, S, P, T).
        _result = new KeyHolder(_tmpMasterKey,_tmpSessionKey,_tmpPinKey,_tmpTrack2Key);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBDK;
        _tmpBDK = _cursor.getString(_cursorIndexOfBDK);
        _result.setBDK(_tmpBDK);
        final boolean _tmpIsTestPlatform;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTestPlatform);
        _tmpIsTestPlatform = _tmp != 0;
        _result.setTestPlatform(_tmpIsTestPlatform);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in the finally block, so both happen
      // even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
