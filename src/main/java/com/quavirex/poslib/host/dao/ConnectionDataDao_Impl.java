/*
 * Persists host connection settings through Room. The constructor prepares an insert-or-replace
 * adapter and a delete-by-id adapter; save and delete wrap them in a transaction, and get reads
 * the row with id 1 back into a ConnectionData. Each field maps to its own column. The SSL flag is
 * stored as an integer, 1 for true and 0 for false, and is read back as true for any nonzero
 * value.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.ConnectionData;

public class ConnectionDataDao_Impl implements ConnectionDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConnectionData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConnectionData;

  public ConnectionDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConnectionData = new EntityInsertionAdapter<ConnectionData>(__db) {
      @Override
      public String createQuery() {
        // This column list sets the bind indexes used below: id 1, ipAddress 2, terminalID 3,
        // ipPort 4, sequenceNumber 5, isSSL 6.
        return "INSERT OR REPLACE INTO `ConnectionData`(`id`,`ipAddress`,`terminalID`,`ipPort`,`sequenceNumber`,`isSSL`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectionData value) {
        stmt.bindLong(1, value.getId());
        // Null strings are bound as SQL NULL. The port and sequence number are primitive ints, so
        // they are always bound as numbers.
        if (value.getIpAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIpAddress());
        }
        if (value.getTerminalID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTerminalID());
        }
        stmt.bindLong(4, value.getIpPort());
        stmt.bindLong(5, value.getSequenceNumber());
        final int _tmp;
        _tmp = value.isSSL() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfConnectionData = new EntityDeletionOrUpdateAdapter<ConnectionData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConnectionData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectionData value) {
        // Deletion binds only the id, so any ConnectionData carrying the same id removes the
        // stored row, whatever its other fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(ConnectionData dataObject) {
    // The write commits only if insert returns normally. An exception skips
    // setTransactionSuccessful, and endTransaction then undoes the write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConnectionData.insert(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ConnectionData dataObject) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfConnectionData.handle(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConnectionData get() {
    final String _sql = "SELECT * FROM ConnectionData WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the table lacks a column, and the finally block still
      // closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("ipAddress");
      final int _cursorIndexOfTerminalID = _cursor.getColumnIndexOrThrow("terminalID");
      final int _cursorIndexOfIpPort = _cursor.getColumnIndexOrThrow("ipPort");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequenceNumber");
      final int _cursorIndexOfIsSSL = _cursor.getColumnIndexOrThrow("isSSL");
      final ConnectionData _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIpAddress;
        _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
        final String _tmpTerminalID;
        _tmpTerminalID = _cursor.getString(_cursorIndexOfTerminalID);
        final int _tmpIpPort;
        _tmpIpPort = _cursor.getInt(_cursorIndexOfIpPort);
        final int _tmpSequenceNumber;
        _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
        final boolean _tmpIsSSL;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSSL);
        _tmpIsSSL = _tmp != 0;
        // The constructor takes terminalID before ipAddress and isSSL before sequenceNumber, which
        // differs from the column order; id is not a constructor argument and is set afterwards.
        // Example: a row (1, ipAddress, terminalID, 443, 7, 1) becomes new
        // ConnectionData(terminalID, ipAddress, 443, true, 7) with id 1.
        _result = new ConnectionData(_tmpTerminalID,_tmpIpAddress,_tmpIpPort,_tmpIsSSL,_tmpSequenceNumber);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // No row under id 1 yields null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
