/*
 * Stores and reads DataBeneficiariesModel rows, keyed by phone number, through the RoomDatabase
 * passed in. The constructor builds two adapters that hold the upsert and delete statements, and
 * insert and delete each run one of them inside its own transaction. The lookup and the list query
 * bind their arguments into a pooled RoomSQLiteQuery and copy each row's phone_number and
 * data_provider into a new DataBeneficiariesModel. Both always close the cursor and release the
 * query in a finally block.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.androidlite.vas.airtime_and_data.DataBeneficiariesModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBeneficiariesDao_Impl implements DataBeneficiariesDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE turns a second insert for the same phone number into an overwrite: inserting
   * (X, A) then (X, B) leaves a single row whose data_provider is B.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDataBeneficiariesModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDataBeneficiariesModel;

  public DataBeneficiariesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataBeneficiariesModel = new EntityInsertionAdapter<DataBeneficiariesModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DataBeneficiariesModel`(`phone_number`,`data_provider`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataBeneficiariesModel value) {
        // Both columns are NOT NULL with no default, so binding null for either one makes the
        // insert abort with a constraint error.
        if (value.getPhone_number() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone_number());
        }
        if (value.getData_provider() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData_provider());
        }
      }
    };
    this.__deletionAdapterOfDataBeneficiariesModel = new EntityDeletionOrUpdateAdapter<DataBeneficiariesModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DataBeneficiariesModel` WHERE `phone_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataBeneficiariesModel value) {
        // Only the primary key is bound, so the provider in the passed model plays no part in the
        // match; a null phone number matches no row and nothing is deleted.
        if (value.getPhone_number() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone_number());
        }
      }
    };
  }

  @Override
  public void insert(DataBeneficiariesModel dataModel) {
    // The row is committed only if setTransactionSuccessful is reached; an exception skips it, and
    // endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataBeneficiariesModel.insert(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DataBeneficiariesModel dataModel) {
    // Works like insert: a delete that throws is rolled back by the finally.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDataBeneficiariesModel.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataBeneficiariesModel getDataBeneficiaryByPhoneNumber(String phone_number) {
    final String _sql = "Select * from DataBeneficiariesModel where phone_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phone_number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone_number);
    }
    // The cursor and the pooled statement are both given back in the finally, even if reading a
    // column throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once with IllegalArgumentException if the result lacks an
      // expected column, so no partly filled model is built.
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfDataProvider = _cursor.getColumnIndexOrThrow("data_provider");
      final DataBeneficiariesModel _result;
      // Only the first row is read; phone_number is the key, so there is at most one. A missing
      // row or a null argument gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPhone_number;
        _tmpPhone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpData_provider;
        _tmpData_provider = _cursor.getString(_cursorIndexOfDataProvider);
        _result = new DataBeneficiariesModel(_tmpPhone_number,_tmpData_provider);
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
  public List<DataBeneficiariesModel> getAllBeneficiaries() {
    final String _sql = "Select * from DataBeneficiariesModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfDataProvider = _cursor.getColumnIndexOrThrow("data_provider");
      // Capacity comes from the row count; no rows gives an empty list, and the order is whatever
      // SQLite returns, since there is no ORDER BY.
      final List<DataBeneficiariesModel> _result = new ArrayList<DataBeneficiariesModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataBeneficiariesModel _item;
        final String _tmpPhone_number;
        _tmpPhone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpData_provider;
        _tmpData_provider = _cursor.getString(_cursorIndexOfDataProvider);
        _item = new DataBeneficiariesModel(_tmpPhone_number,_tmpData_provider);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
