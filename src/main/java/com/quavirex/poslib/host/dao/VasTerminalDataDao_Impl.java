/*
 * Stores and reads one VasTerminalData row through Room's RoomDatabase. save uses an
 * insert-or-replace adapter, delete uses an adapter keyed by tid, and get runs a plain select.
 * Each write runs in its own transaction that is marked successful only after the adapter call
 * returns. get maps the first row's columns by name into the entity constructor and returns null
 * when the table is empty.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.VasTerminalData;

public class VasTerminalDataDao_Impl implements VasTerminalDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVasTerminalData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVasTerminalData;

  public VasTerminalDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // All eight fields are bound in the same order as the column list. Because the statement is
    // INSERT OR REPLACE, saving an entity whose tid is already stored overwrites that row instead
    // of failing.
    this.__insertionAdapterOfVasTerminalData = new EntityInsertionAdapter<VasTerminalData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VasTerminalData`(`tid`,`mid`,`merchantName`,`sessionKey`,`pinKey`,`currencyCode`,`countryCode`,`mcc`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalData value) {
        // Positions are 1-based and must match the column list in createQuery. A null getter value
        // goes through bindNull instead of being passed to bindString.
        if (value.getTid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantName());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionKey());
        }
        if (value.getPinKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPinKey());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrencyCode());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryCode());
        }
        if (value.getMcc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMcc());
        }
      }
    };
    // Only tid is bound, so deletion matches on the primary key alone and the object's other
    // fields play no part. For example, deleting an object with tid "T1" removes the stored "T1"
    // row even if its mid differs.
    this.__deletionAdapterOfVasTerminalData = new EntityDeletionOrUpdateAdapter<VasTerminalData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VasTerminalData` WHERE `tid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalData value) {
        if (value.getTid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTid());
        }
      }
    };
  }

  @Override
  public void save(VasTerminalData dataObject) {
    // The order begin, setTransactionSuccessful, end matters. If insert throws, the success mark
    // is skipped and endTransaction in finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVasTerminalData.insert(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VasTerminalData dataObject) {
    __db.beginTransaction();
    try {
      // If the tid matches no stored row, the delete affects nothing and no error is raised here.
      __deletionAdapterOfVasTerminalData.handle(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VasTerminalData get() {
    // There is no WHERE or ORDER BY clause, so with several rows stored the result is whichever
    // row the cursor yields first.
    final String _sql = "SELECT * FROM VasTerminalData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing.
      final int _cursorIndexOfTid = _cursor.getColumnIndexOrThrow("tid");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMerchantName = _cursor.getColumnIndexOrThrow("merchantName");
      final int _cursorIndexOfSessionKey = _cursor.getColumnIndexOrThrow("sessionKey");
      final int _cursorIndexOfPinKey = _cursor.getColumnIndexOrThrow("pinKey");
      final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfMcc = _cursor.getColumnIndexOrThrow("mcc");
      final VasTerminalData _result;
      // On an empty table moveToFirst returns false, and the method returns null instead of an
      // entity.
      if(_cursor.moveToFirst()) {
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMid);
        final String _tmpMerchantName;
        _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        final String _tmpSessionKey;
        _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        final String _tmpPinKey;
        _tmpPinKey = _cursor.getString(_cursorIndexOfPinKey);
        final String _tmpCurrencyCode;
        _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        final String _tmpMcc;
        _tmpMcc = _cursor.getString(_cursorIndexOfMcc);
        // Arguments follow the constructor's parameter order, which must match the column reads
        // above.
        _result = new VasTerminalData(_tmpTid,_tmpMid,_tmpMerchantName,_tmpSessionKey,_tmpPinKey,_tmpCurrencyCode,_tmpCountryCode,_tmpMcc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released in finally, so both are freed even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
