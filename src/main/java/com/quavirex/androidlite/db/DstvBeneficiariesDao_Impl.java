/*
 * Stores and reads DstvBeneficiariesModel rows in a Room database, each row holding a dstvNumber
 * and a name. The two write adapters are built once in the constructor and reused. Insert and
 * delete each run inside their own transaction. The two reads borrow a pooled RoomSQLiteQuery,
 * copy cursor columns into new model objects, and close the cursor and release the statement in a
 * finally block, whether the read succeeds or throws.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class DstvBeneficiariesDao_Impl implements DstvBeneficiariesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDstvBeneficiariesModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDstvBeneficiariesModel;

  public DstvBeneficiariesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a constraint conflict overwrite the stored row instead of throwing, so
    // saving the same beneficiary twice updates its name.
    this.__insertionAdapterOfDstvBeneficiariesModel = new EntityInsertionAdapter<DstvBeneficiariesModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DstvBeneficiariesModel`(`dstvNumber`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DstvBeneficiariesModel value) {
        // Placeholders are 1-based. bindString does not accept null, so a null getter result is
        // bound as SQL NULL through bindNull.
        if (value.getDstvNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDstvNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // The DELETE matches on dstvNumber alone, so the model's name is ignored. A model with a null
    // number binds NULL, and `= NULL` never matches in SQL, so no row is removed.
    this.__deletionAdapterOfDstvBeneficiariesModel = new EntityDeletionOrUpdateAdapter<DstvBeneficiariesModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DstvBeneficiariesModel` WHERE `dstvNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DstvBeneficiariesModel value) {
        if (value.getDstvNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDstvNumber());
        }
      }
    };
  }

  @Override
  public void insert(final DstvBeneficiariesModel dataModel) {
    // setTransactionSuccessful is reached only if the insert does not throw. Without it,
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDstvBeneficiariesModel.insert(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DstvBeneficiariesModel dataModel) {
    __db.beginTransaction();
    try {
      // handle binds this model's dstvNumber into the DELETE and executes it.
      __deletionAdapterOfDstvBeneficiariesModel.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DstvBeneficiariesModel getDstvBeneficiariesByNumber(String iuc) {
    final String _sql = "Select * from DstvBeneficiariesModel where dstvNumber = ?";
    // Takes a statement with one argument slot from Room's pool. The finally block must release it
    // so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (iuc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iuc);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails fast if the table lacks a column the model constructor needs.
      final int _cursorIndexOfDstvNumber = _cursor.getColumnIndexOrThrow("dstvNumber");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final DstvBeneficiariesModel _result;
      // Only the first matching row is read. If no row matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpDstvNumber;
        _tmpDstvNumber = _cursor.getString(_cursorIndexOfDstvNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new DstvBeneficiariesModel(_tmpDstvNumber,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before its statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DstvBeneficiariesModel> getAllBeneficiaries() {
    final String _sql = "Select * from DstvBeneficiariesModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDstvNumber = _cursor.getColumnIndexOrThrow("dstvNumber");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<DstvBeneficiariesModel> _result = new ArrayList<DstvBeneficiariesModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DstvBeneficiariesModel _item;
        final String _tmpDstvNumber;
        _tmpDstvNumber = _cursor.getString(_cursorIndexOfDstvNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new DstvBeneficiariesModel(_tmpDstvNumber,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
