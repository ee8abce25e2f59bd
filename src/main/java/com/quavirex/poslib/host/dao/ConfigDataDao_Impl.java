/*
 * Implements the ConfigData access interface on top of a RoomDatabase. Two statement adapters are
 * built once in the constructor; save and delete run them inside a database transaction, and get
 * runs a fixed query for the row with id 1. The map held by ConfigData is stored in one text
 * column: MyTypeConverter turns it into a string on write and parses it back on read. An object
 * saved under any id other than 1 is written but never returned by get.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.ConfigData;

import java.util.Map;

public class ConfigDataDao_Impl implements ConfigDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConfigData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConfigData;

  public ConfigDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter is built once, so each save reuses the same SQL. Because of OR REPLACE,
    // saving an object whose values clash with a unique constraint on an existing row replaces
    // that row instead of failing.
    this.__insertionAdapterOfConfigData = new EntityInsertionAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConfigData`(`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        stmt.bindLong(1, value.getId());
        final String _tmp = MyTypeConverter.hashMapToJsonString(value.getData());
        // A null conversion result is bound as SQL NULL, so null is never passed to bindString.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfConfigData = new EntityDeletionOrUpdateAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConfigData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        // Only the id is bound, so deletion matches by id alone and ignores the map on the passed
        // object.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(ConfigData dataObject) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigData.insert(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ConfigData dataObject) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfConfigData.handle(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConfigData get() {
    final String _sql = "SELECT * FROM ConfigData WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final ConfigData _result;
      // With no row under id 1 the method returns null rather than an empty ConfigData, so callers
      // must handle null.
      if(_cursor.moveToFirst()) {
        _result = new ConfigData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfData);
        final Map<String, Object> _tmpData;
        _tmpData = MyTypeConverter.hashMapFromJsonString(_tmp);
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The finally block closes the cursor and releases the pooled query even when a column
      // lookup throws.
      _statement.release();
    }
  }
}
