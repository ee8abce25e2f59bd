/*
 * The Room DAO for TransactionResult rows. save goes through an insert-or-replace adapter and
 * delete through an adapter that matches on RRN, and each runs inside its own database
 * transaction. All reads share one cursor-to-entity mapper, and the single-row reads share one
 * parameterised RRN lookup. The LiveData reads register a weak invalidation observer on the
 * TransactionResult table at their first compute and run their query again whenever that table
 * changes. Statements come from RoomSQLiteQuery's pool. They are released after a one-shot read,
 * or when the LiveData wrapper is finalized.
 */
package com.quavirex.poslib.host.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.quavirex.poslib.host.entities.TransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stores TransactionResult rows keyed by RRN. The transaction type is stored as its name; the
 * issuer data (91, 71, 72) is not stored.
 */
public class TransactionResultDao_Impl implements TransactionResultDao {
  /**
   * Passed to both adapters, which compile and run their statements against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTransactionResult;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTransactionResult;

  public TransactionResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a conflict on the row key replaces the whole row. Every column is
    // rewritten from the object, and null fields become NULL.
    this.__insertionAdapterOfTransactionResult = new EntityInsertionAdapter<TransactionResult>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 20 below. A new column needs a matching
        // change in both places.
        return "INSERT OR REPLACE INTO `TransactionResult`(`RRN`,`authID`,`STAN`,`PAN`,`transactionType`,`transactionStatus`,`responseCode`,`transactionStatusReason`,`accountType`,`batchNumber`,`merchantID`,`isoTransmissionDateTime`,`terminalID`,`originalForwardingInstitutionCode`,`cardHolderName`,`cardExpiry`,`amount`,`additionalAmount`,`longDateTime`,`isRolledBack`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResult value) {
        // Each nullable String binds NULL explicitly, because the platform's bindString rejects a
        // null argument.
        if (value.RRN == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.RRN);
        }
        if (value.authID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.authID);
        }
        if (value.STAN == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.STAN);
        }
        if (value.PAN == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.PAN);
        }
        // Uses the same converter that reading uses, so the enum is stored as the text of its
        // constant name.
        final String _tmpType = MyTypeConverter.transactionTypeToString(value.transactionType);
        if (_tmpType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpType);
        }
        if (value.transactionStatus == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.transactionStatus);
        }
        if (value.responseCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.responseCode);
        }
        if (value.transactionStatusReason == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.transactionStatusReason);
        }
        if (value.accountType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.accountType);
        }
        if (value.batchNumber == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.batchNumber);
        }
        if (value.merchantID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.merchantID);
        }
        if (value.isoTransmissionDateTime == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isoTransmissionDateTime);
        }
        if (value.terminalID == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.terminalID);
        }
        if (value.originalForwardingInstitutionCode == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.originalForwardingInstitutionCode);
        }
        if (value.cardHolderName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.cardHolderName);
        }
        if (value.cardExpiry == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cardExpiry);
        }
        // Primitive longs never bind NULL, so an amount that was never set is stored as 0.
        stmt.bindLong(17, value.amount);
        stmt.bindLong(18, value.additionalAmount);
        stmt.bindLong(19, value.longDateTime);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        stmt.bindLong(20, value.isRolledBack() ? 1 : 0);
      }
    };
    // Binds only RRN, so other fields of the passed object are ignored. A null RRN binds NULL,
    // which "= ?" never matches, so nothing is deleted.
    this.__deletionAdapterOfTransactionResult = new EntityDeletionOrUpdateAdapter<TransactionResult>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TransactionResult` WHERE `RRN` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResult value) {
        if (value.RRN == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.RRN);
        }
      }
    };
  }

  @Override
  public void save(TransactionResult transactionResult) {
    // If insert throws, the success mark is never set, and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactionResult.insert(transactionResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransactionResult transactionResult) {
    __db.beginTransaction();
    try {
      // A delete whose RRN has no row is not an error; it simply changes nothing.
      __deletionAdapterOfTransactionResult.handle(transactionResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<TransactionResult> get(String referenceNumber) {
    // The statement is built once and reused by every recompute, so it is released only when the
    // LiveData wrapper is finalized.
    final RoomSQLiteQuery _statement = __byReference(referenceNumber);
    return new ComputableLiveData<TransactionResult>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected TransactionResult compute() {
        // Created on the first compute and kept in a field. The tracker holds observers only
        // weakly, so without this reference the observer could be collected and updates would
        // stop.
        if (_observer == null) {
          _observer = __invalidating(this);
        }
        final List<TransactionResult> _rows = __query(_statement);
        // LIMIT 1 caps the list at one row, and an unknown reference gives null rather than an
        // exception.
        return _rows.isEmpty() ? null : _rows.get(0);
      }

      @Override
      protected void finalize() {
        // This is the only release point, so the pooled statement returns to the pool only when
        // the garbage collector finalizes the wrapper.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public TransactionResult getImmediately(String referenceNumber) {
    // Runs synchronously and blocks the caller until the query finishes.
    final RoomSQLiteQuery _statement = __byReference(referenceNumber);
    try {
      final List<TransactionResult> _rows = __query(_statement);
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      // Releasing in finally returns the statement to the pool even when the query throws.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TransactionResult>> findAll() {
    // Newest first. SQLite column names are case-insensitive, so LongDateTime refers to the
    // longDateTime column.
    return __liveList(RoomSQLiteQuery.acquire("SELECT * FROM TransactionResult ORDER BY LongDateTime DESC ", 0));
  }

  @Override
  public LiveData<List<TransactionResult>> findInDateRange(long minDate, long maxDate) {
    // Both bounds are inclusive. For example, minDate 100 and maxDate 200 include rows stamped
    // exactly 100 and 200, and minDate above maxDate gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TransactionResult WHERE LongDateTime >= ? AND LongDateTime <= ? ORDER BY LongDateTime DESC ", 2);
    _statement.bindLong(1, minDate);
    _statement.bindLong(2, maxDate);
    return __liveList(_statement);
  }

  private RoomSQLiteQuery __byReference(String referenceNumber) {
    // LIKE treats % and _ in the reference as wildcards and compares ASCII letters without case,
    // so "ab%" matches an RRN starting with "AB". Without ORDER BY, nothing decides which of
    // several matches LIMIT 1 keeps.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TransactionResult WHERE RRN LIKE ? LIMIT 1", 1);
    // LIKE NULL matches no row, so a null reference makes the lookup return null.
    if (referenceNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, referenceNumber);
    }
    return _statement;
  }

  private InvalidationTracker.Observer __invalidating(final ComputableLiveData<?> liveData) {
    // Watches only the TransactionResult table, so writes to the other tables never trigger a
    // recompute.
    final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("TransactionResult") {
      @Override
      public void onInvalidated(@NonNull Set<String> tables) {
        // Makes the LiveData run compute again on Room's background executor while it has active
        // observers.
        liveData.invalidate();
      }
    };
    // A weak registration, which is why callers keep the returned observer in a field.
    __db.getInvalidationTracker().addWeakObserver(_observer);
    return _observer;
  }

  private LiveData<List<TransactionResult>> __liveList(final RoomSQLiteQuery _statement) {
    return new ComputableLiveData<List<TransactionResult>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TransactionResult> compute() {
        if (_observer == null) {
          _observer = __invalidating(this);
        }
        // Returns a new list on each compute; with no matching rows it is empty, never null.
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  private List<TransactionResult> __query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount sizes the list to the number of rows up front.
      final List<TransactionResult> _result = new ArrayList<TransactionResult>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entity(_cursor));
      }
      return _result;
    } finally {
      // Closed in finally, so an exception thrown while mapping does not leak the cursor.
      _cursor.close();
    }
  }

  /**
   * Finds each column by name, so the column order of SELECT * does not matter.
   * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
   */
  private TransactionResult __entity(Cursor _cursor) {
    final TransactionResult _item = new TransactionResult();
    _item.RRN = _cursor.getString(_cursor.getColumnIndexOrThrow("RRN"));
    _item.authID = _cursor.getString(_cursor.getColumnIndexOrThrow("authID"));
    _item.STAN = _cursor.getString(_cursor.getColumnIndexOrThrow("STAN"));
    _item.PAN = _cursor.getString(_cursor.getColumnIndexOrThrow("PAN"));
    // A stored name with no matching constant makes valueOf throw, and the whole query fails.
    _item.transactionType = MyTypeConverter.transactionTypeFromString(_cursor.getString(_cursor.getColumnIndexOrThrow("transactionType")));
    _item.transactionStatus = _cursor.getString(_cursor.getColumnIndexOrThrow("transactionStatus"));
    _item.responseCode = _cursor.getString(_cursor.getColumnIndexOrThrow("responseCode"));
    _item.transactionStatusReason = _cursor.getString(_cursor.getColumnIndexOrThrow("transactionStatusReason"));
    _item.accountType = _cursor.getString(_cursor.getColumnIndexOrThrow("accountType"));
    _item.batchNumber = _cursor.getString(_cursor.getColumnIndexOrThrow("batchNumber"));
    _item.merchantID = _cursor.getString(_cursor.getColumnIndexOrThrow("merchantID"));
    _item.isoTransmissionDateTime = _cursor.getString(_cursor.getColumnIndexOrThrow("isoTransmissionDateTime"));
    _item.terminalID = _cursor.getString(_cursor.getColumnIndexOrThrow("terminalID"));
    _item.originalForwardingInstitutionCode = _cursor.getString(_cursor.getColumnIndexOrThrow("originalForwardingInstitutionCode"));
    _item.cardHolderName = _cursor.getString(_cursor.getColumnIndexOrThrow("cardHolderName"));
    _item.cardExpiry = _cursor.getString(_cursor.getColumnIndexOrThrow("cardExpiry"));
    // getLong reads a NULL column as 0.
    _item.amount = _cursor.getLong(_cursor.getColumnIndexOrThrow("amount"));
    _item.additionalAmount = _cursor.getLong(_cursor.getColumnIndexOrThrow("additionalAmount"));
    _item.longDateTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("longDateTime"));
    // Any nonzero integer reads back as rolled back.
    _item.setRolledBack(_cursor.getInt(_cursor.getColumnIndexOrThrow("isRolledBack")) != 0);
    return _item;
  }
}
