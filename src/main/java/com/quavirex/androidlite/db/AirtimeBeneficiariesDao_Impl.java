/*
 * Stores and reads AirtimeModel rows, keyed by phone number, through the RoomDatabase passed in.
 * The constructor builds two statement adapters once. One is an upsert that binds phone number and
 * provider, and one is a delete that binds only the phone number; insert and delete each run
 * theirs inside a transaction. The two queries bind into a pooled RoomSQLiteQuery, turn each
 * cursor row into a new AirtimeModel, and always close the cursor and release the query in a
 * finally block.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AirtimeBeneficiariesDao_Impl implements AirtimeBeneficiariesDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE makes a repeat phone number overwrite that row rather than fail: inserting
   * (X, A) then (X, B) leaves one row with provider B.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAirtimeModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAirtimeModel;

  public AirtimeBeneficiariesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirtimeModel = new EntityInsertionAdapter<AirtimeModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AirtimeModel`(`phone_number`,`airtime_provider`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeModel value) {
        // The table declares both columns NOT NULL with no default, so a null field bound here
        // makes the insert abort with a constraint error instead of storing null.
        if (value.getPhone_number() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone_number());
        }
        if (value.getAirtime_provider() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAirtime_provider());
        }
      }
    };
    this.__deletionAdapterOfAirtimeModel = new EntityDeletionOrUpdateAdapter<AirtimeModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AirtimeModel` WHERE `phone_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeModel value) {
        // Rows are matched by the primary key alone; a null phone number never equals anything in
        // SQL, so it deletes nothing.
        if (value.getPhone_number() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone_number());
        }
      }
    };
  }

  @Override
  public void insert(AirtimeModel airtimeModel) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAirtimeModel.insert(airtimeModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AirtimeModel airtimeModel) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAirtimeModel.handle(airtimeModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AirtimeModel getAirtimeBeneficiaryByPhoneNumber(String phone_number) {
    final String _sql = "Select * from AirtimeModel where phone_number = ?";
    // Takes a pooled query with one argument slot; it must be released only after the cursor is
    // closed, which the finally block does in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phone_number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone_number);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfAirtimeProvider = _cursor.getColumnIndexOrThrow("airtime_provider");
      final AirtimeModel _result;
      // phone_number is the primary key, so at most one row matches; with no match, or a null
      // argument, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpPhone_number;
        _tmpPhone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpAirtime_provider;
        _tmpAirtime_provider = _cursor.getString(_cursorIndexOfAirtimeProvider);
        _result = new AirtimeModel(_tmpPhone_number,_tmpAirtime_provider);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AirtimeModel> getAllBeneficiaries() {
    final String _sql = "Select * from AirtimeModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfAirtimeProvider = _cursor.getColumnIndexOrThrow("airtime_provider");
      // Presized from the row count; an empty table yields an empty list, not null, and row order
      // is not fixed since the query has no ORDER BY.
      final List<AirtimeModel> _result = new ArrayList<AirtimeModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AirtimeModel _item;
        final String _tmpPhone_number;
        _tmpPhone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpAirtime_provider;
        _tmpAirtime_provider = _cursor.getString(_cursorIndexOfAirtimeProvider);
        _item = new AirtimeModel(_tmpPhone_number,_tmpAirtime_provider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
