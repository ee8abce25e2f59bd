/*
 * Defines the SQLite schema behind the beneficiaries database and hands out its DAOs.
 * createOpenHelper builds the open callback, which creates the AirtimeModel,
 * DataBeneficiariesModel and DstvBeneficiariesModel tables and the master table. The callback also
 * checks the real schema after a migration and sets up the invalidation tracker when the file
 * opens. Each DAO getter creates its DAO lazily, once, and passes this database to it, so all DAOs
 * share one connection, one transaction state and one invalidation tracker. clearAllTables empties
 * the three tables in one transaction and then compacts the file.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class BeneficiariesDatabase_Impl extends BeneficiariesDatabase {
  /**
   * volatile so the double-checked locking in the getters publishes a fully built DAO to other
   * threads; each field stays null until its getter is first called.
   */
  private volatile AirtimeBeneficiariesDao _airtimeBeneficiariesDao;

  private volatile DataBeneficiariesDao _dataBeneficiariesDao;

  private volatile DstvBeneficiariesDao _dstvBeneficiariesDao;

  private volatile GotvBeneficiariesDao _gotvBeneficiariesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1: RoomOpenHelper runs createAllTables on a new file, runs migrations and
    // then validateMigration on an upgrade, and compares the hash in room_master_table with the
    // first hash string passed after this delegate, throwing if they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AirtimeModel` (`phone_number` TEXT NOT NULL, `airtime_provider` TEXT NOT NULL, PRIMARY KEY(`phone_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DataBeneficiariesModel` (`phone_number` TEXT NOT NULL, `data_provider` TEXT NOT NULL, PRIMARY KEY(`phone_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DstvBeneficiariesModel` (`dstvNumber` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`dstvNumber`))");
        // The hash written here is the same string passed to RoomOpenHelper below, so a freshly
        // created file passes the identity check when it is next opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e9c8eb2f5c75fc34d0f0b2582e26ce44\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration is allowed; only the three entity tables are dropped,
        // and room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `AirtimeModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DataBeneficiariesModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DstvBeneficiariesModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks are optional, so a null list is skipped; each registered callback runs after
        // createAllTables has built the tables on a new file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set before any user callback
        // runs, so queries made from a callback go through an initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of each table: the boolean is NOT NULL, and the last number is the
        // column's place in the primary key, 1 for the key column and 0 for others. No foreign
        // keys or indices are expected. TableInfo.read loads the schema actually in the file, and
        // any difference throws with both versions in the message.
        final HashMap<String, TableInfo.Column> _columnsAirtimeModel = new HashMap<String, TableInfo.Column>(2);
        _columnsAirtimeModel.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1));
        _columnsAirtimeModel.put("airtime_provider", new TableInfo.Column("airtime_provider", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAirtimeModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAirtimeModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAirtimeModel = new TableInfo("AirtimeModel", _columnsAirtimeModel, _foreignKeysAirtimeModel, _indicesAirtimeModel);
        final TableInfo _existingAirtimeModel = TableInfo.read(_db, "AirtimeModel");
        if (! _infoAirtimeModel.equals(_existingAirtimeModel)) {
          throw new IllegalStateException("Migration didn't properly handle AirtimeModel(com.quavirex.androidlite.db.AirtimeModel).\n"
                  + " Expected:\n" + _infoAirtimeModel + "\n"
                  + " Found:\n" + _existingAirtimeModel);
        }
        final HashMap<String, TableInfo.Column> _columnsDataBeneficiariesModel = new HashMap<String, TableInfo.Column>(2);
        _columnsDataBeneficiariesModel.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1));
        _columnsDataBeneficiariesModel.put("data_provider", new TableInfo.Column("data_provider", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataBeneficiariesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDataBeneficiariesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataBeneficiariesModel = new TableInfo("DataBeneficiariesModel", _columnsDataBeneficiariesModel, _foreignKeysDataBeneficiariesModel, _indicesDataBeneficiariesModel);
        final TableInfo _existingDataBeneficiariesModel = TableInfo.read(_db, "DataBeneficiariesModel");
        if (! _infoDataBeneficiariesModel.equals(_existingDataBeneficiariesModel)) {
          throw new IllegalStateException("Migration didn't properly handle DataBeneficiariesModel(com.quavirex.androidlite.vas.airtime_and_data.DataBeneficiariesModel).\n"
                  + " Expected:\n" + _infoDataBeneficiariesModel + "\n"
                  + " Found:\n" + _existingDataBeneficiariesModel);
        }
        final HashMap<String, TableInfo.Column> _columnsDstvBeneficiariesModel = new HashMap<String, TableInfo.Column>(2);
        _columnsDstvBeneficiariesModel.put("dstvNumber", new TableInfo.Column("dstvNumber", "TEXT", true, 1));
        _columnsDstvBeneficiariesModel.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDstvBeneficiariesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDstvBeneficiariesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDstvBeneficiariesModel = new TableInfo("DstvBeneficiariesModel", _columnsDstvBeneficiariesModel, _foreignKeysDstvBeneficiariesModel, _indicesDstvBeneficiariesModel);
        final TableInfo _existingDstvBeneficiariesModel = TableInfo.read(_db, "DstvBeneficiariesModel");
        if (! _infoDstvBeneficiariesModel.equals(_existingDstvBeneficiariesModel)) {
          throw new IllegalStateException("Migration didn't properly handle DstvBeneficiariesModel(com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel).\n"
                  + " Expected:\n" + _infoDstvBeneficiariesModel + "\n"
                  + " Found:\n" + _existingDstvBeneficiariesModel);
        }
      }
    }, "e9c8eb2f5c75fc34d0f0b2582e26ce44", "5ab620516782ca1da5518c0d495586c1");
    // The file name and context come from the builder's configuration, and the factory held there
    // decides which SQLite helper backs the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these three tables are recorded, so observers registered on them can be told their
    // data changed.
    return new InvalidationTracker(this, "AirtimeModel","DataBeneficiariesModel","DstvBeneficiariesModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together, or on an exception are all rolled back by
      // endTransaction in the finally.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AirtimeModel`");
      _db.execSQL("DELETE FROM `DataBeneficiariesModel`");
      _db.execSQL("DELETE FROM `DstvBeneficiariesModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint copies the write-ahead log into the main file so that VACUUM can
      // shrink it. VACUUM cannot run inside a transaction, so it is skipped when this call is
      // nested in an outer transaction that is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AirtimeBeneficiariesDao getAirtimeBeneficiariesDao() {
    // Double-checked locking: the unlocked read returns a cached DAO without taking the lock. The
    // second check inside the lock stops two threads that both saw null from building two
    // instances. The other three getters work the same way.
    if (_airtimeBeneficiariesDao != null) {
      return _airtimeBeneficiariesDao;
    } else {
      synchronized(this) {
        if(_airtimeBeneficiariesDao == null) {
          _airtimeBeneficiariesDao = new AirtimeBeneficiariesDao_Impl(this);
        }
        return _airtimeBeneficiariesDao;
      }
    }
  }

  @Override
  public DataBeneficiariesDao getDataBeneficiariesDao() {
    if (_dataBeneficiariesDao != null) {
      return _dataBeneficiariesDao;
    } else {
      synchronized(this) {
        if(_dataBeneficiariesDao == null) {
          _dataBeneficiariesDao = new DataBeneficiariesDao_Impl(this);
        }
        return _dataBeneficiariesDao;
      }
    }
  }

  @Override
  public DstvBeneficiariesDao getDstvBeneficiariesDao() {
    if (_dstvBeneficiariesDao != null) {
      return _dstvBeneficiariesDao;
    } else {
      synchronized(this) {
        if(_dstvBeneficiariesDao == null) {
          _dstvBeneficiariesDao = new DstvBeneficiariesDao_Impl(this);
        }
        return _dstvBeneficiariesDao;
      }
    }
  }

  @Override
  public GotvBeneficiariesDao getGotvBeneficiariesDao() {
    if (_gotvBeneficiariesDao != null) {
      return _gotvBeneficiariesDao;
    } else {
      synchronized(this) {
        if(_gotvBeneficiariesDao == null) {
          _gotvBeneficiariesDao = new GotvBeneficiariesDao_Impl(this);
        }
        return _gotvBeneficiariesDao;
      }
    }
  }
}
