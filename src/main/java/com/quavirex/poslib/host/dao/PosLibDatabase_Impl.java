/*
 * Backs PosLibDatabase with a SQLite schema of five tables and hands out one DAO object per table.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops or checks those tables and
 * runs any registered callbacks, then asks the configured factory for the real open helper. On
 * open, the database is stored and the invalidation tracker is started. That tracker's table list
 * comes from createInvalidationTracker and must name the same five tables. Each DAO getter builds
 * its implementation on the first call and returns that same instance on every later call.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PosLibDatabase_Impl extends PosLibDatabase {
  /**
   * Each DAO field is written at most once, under the lock on this, and read without a lock;
   * volatile makes a fully built instance visible to other threads.
   */
  private volatile ConfigDataDao _configDataDao;

  private volatile ConnectionDataDao _connectionDataDao;

  private volatile KeyHolderDao _keyHolderDao;

  private volatile TransactionResultDao _transactionResultDao;

  private volatile VasTerminalDataDao _vasTerminalDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The identity string passed as the last
    // argument must be the same text that createAllTables writes into room_master_table, since the
    // open helper compares the two.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated run harmless. ConfigData rows are keyed by an integer id,
        // and data is nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigData` (`id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`id`))");
        // isTestPlatform is an INTEGER NOT NULL flag, while all five key columns allow null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyHolder` (`id` INTEGER NOT NULL, `sessionKey` TEXT, `pinKey` TEXT, `masterKey` TEXT, `track2Key` TEXT, `BDK` TEXT, `isTestPlatform` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConnectionData` (`id` INTEGER NOT NULL, `ipAddress` TEXT, `terminalID` TEXT, `ipPort` INTEGER NOT NULL, `sequenceNumber` INTEGER NOT NULL, `isSSL` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // TransactionResult is keyed by the RRN text rather than an integer id.
        // TransactionResultDao.save uses REPLACE, so saving a second result with the same RRN
        // overwrites the first. amount, additionalAmount, longDateTime and isRolledBack are NOT
        // NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionResult` (`RRN` TEXT NOT NULL, `authID` TEXT, `STAN` TEXT, `PAN` TEXT, `transactionType` TEXT, `transactionStatus` TEXT, `responseCode` TEXT, `transactionStatusReason` TEXT, `accountType` TEXT, `batchNumber` TEXT, `merchantID` TEXT, `isoTransmissionDateTime` TEXT, `terminalID` TEXT, `originalForwardingInstitutionCode` TEXT, `cardHolderName` TEXT, `cardExpiry` TEXT, `amount` INTEGER NOT NULL, `additionalAmount` INTEGER NOT NULL, `longDateTime` INTEGER NOT NULL, `isRolledBack` INTEGER NOT NULL, PRIMARY KEY(`RRN`))");
        // VasTerminalData is keyed by tid. VasTerminalDataDao.get selects with no WHERE clause, so
        // with several tids stored it returns whichever row SQLite yields first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VasTerminalData` (`tid` TEXT NOT NULL, `mid` TEXT, `merchantName` TEXT, `sessionKey` TEXT, `pinKey` TEXT, `currencyCode` TEXT, `countryCode` TEXT, `mcc` TEXT, PRIMARY KEY(`tid`))");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE on that fixed id
        // keeps it at one row, however often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"88cb45a6c182eeefed8164be5019420f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `ConfigData`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyHolder`");
        _db.execSQL("DROP TABLE IF EXISTS `ConnectionData`");
        _db.execSQL("DROP TABLE IF EXISTS `TransactionResult`");
        _db.execSQL("DROP TABLE IF EXISTS `VasTerminalData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. The size is read once before the
        // loop, so every registered callback gets onCreate in order.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised and before callbacks run, so
        // both already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape of each table is built by hand and compared with what TableInfo.read
        // finds in the file. The first mismatch throws with both the Expected and Found text, and
        // the tables after it are not checked. Column arguments are name, type, notNull and
        // primary-key position: ("id", "INTEGER", true, 1) means a not-null integer that is the
        // first key column, and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsConfigData = new HashMap<String, TableInfo.Column>(2);
        _columnsConfigData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfigData.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        // The schema declares no foreign keys or indices for ConfigData, so both expected sets are
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigData = new TableInfo("ConfigData", _columnsConfigData, _foreignKeysConfigData, _indicesConfigData);
        final TableInfo _existingConfigData = TableInfo.read(_db, "ConfigData");
        if (! _infoConfigData.equals(_existingConfigData)) {
          throw new IllegalStateException("Migration didn't properly handle ConfigData(com.quavirex.poslib.host.entities.ConfigData).\n"
                  + " Expected:\n" + _infoConfigData + "\n"
                  + " Found:\n" + _existingConfigData);
        }
        // The map capacity of 7 equals KeyHolder's column count. isTestPlatform is the only
        // non-key column marked notNull true, matching its NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsKeyHolder = new HashMap<String, TableInfo.Column>(7);
        _columnsKeyHolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKeyHolder.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0));
        _columnsKeyHolder.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0));
        _columnsKeyHolder.put("masterKey", new TableInfo.Column("masterKey", "TEXT", false, 0));
        _columnsKeyHolder.put("track2Key", new TableInfo.Column("track2Key", "TEXT", false, 0));
        _columnsKeyHolder.put("BDK", new TableInfo.Column("BDK", "TEXT", false, 0));
        _columnsKeyHolder.put("isTestPlatform", new TableInfo.Column("isTestPlatform", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyHolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyHolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyHolder = new TableInfo("KeyHolder", _columnsKeyHolder, _foreignKeysKeyHolder, _indicesKeyHolder);
        final TableInfo _existingKeyHolder = TableInfo.read(_db, "KeyHolder");
        if (! _infoKeyHolder.equals(_existingKeyHolder)) {
          throw new IllegalStateException("Migration didn't properly handle KeyHolder(com.quavirex.poslib.host.entities.KeyHolder).\n"
                  + " Expected:\n" + _infoKeyHolder + "\n"
                  + " Found:\n" + _existingKeyHolder);
        }
        // ipPort, sequenceNumber and isSSL are expected NOT NULL, so a migrated table that allows
        // null in any of them fails the check.
        final HashMap<String, TableInfo.Column> _columnsConnectionData = new HashMap<String, TableInfo.Column>(6);
        _columnsConnectionData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConnectionData.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0));
        _columnsConnectionData.put("terminalID", new TableInfo.Column("terminalID", "TEXT", false, 0));
        _columnsConnectionData.put("ipPort", new TableInfo.Column("ipPort", "INTEGER", true, 0));
        _columnsConnectionData.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0));
        _columnsConnectionData.put("isSSL", new TableInfo.Column("isSSL", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConnectionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConnectionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConnectionData = new TableInfo("ConnectionData", _columnsConnectionData, _foreignKeysConnectionData, _indicesConnectionData);
        final TableInfo _existingConnectionData = TableInfo.read(_db, "ConnectionData");
        if (! _infoConnectionData.equals(_existingConnectionData)) {
          throw new IllegalStateException("Migration didn't properly handle ConnectionData(com.quavirex.poslib.host.entities.ConnectionData).\n"
                  + " Expected:\n" + _infoConnectionData + "\n"
                  + " Found:\n" + _existingConnectionData);
        }
        // Twenty columns are expected. RRN has key position 1 and is the only NOT NULL text
        // column; the four integer columns are the other NOT NULL ones.
        final HashMap<String, TableInfo.Column> _columnsTransactionResult = new HashMap<String, TableInfo.Column>(20);
        _columnsTransactionResult.put("RRN", new TableInfo.Column("RRN", "TEXT", true, 1));
        _columnsTransactionResult.put("authID", new TableInfo.Column("authID", "TEXT", false, 0));
        _columnsTransactionResult.put("STAN", new TableInfo.Column("STAN", "TEXT", false, 0));
        _columnsTransactionResult.put("PAN", new TableInfo.Column("PAN", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionType", new TableInfo.Column("transactionType", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionStatus", new TableInfo.Column("transactionStatus", "TEXT", false, 0));
        _columnsTransactionResult.put("responseCode", new TableInfo.Column("responseCode", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionStatusReason", new TableInfo.Column("transactionStatusReason", "TEXT", false, 0));
        _columnsTransactionResult.put("accountType", new TableInfo.Column("accountType", "TEXT", false, 0));
        _columnsTransactionResult.put("batchNumber", new TableInfo.Column("batchNumber", "TEXT", false, 0));
        _columnsTransactionResult.put("merchantID", new TableInfo.Column("merchantID", "TEXT", false, 0));
        _columnsTransactionResult.put("isoTransmissionDateTime", new TableInfo.Column("isoTransmissionDateTime", "TEXT", false, 0));
        _columnsTransactionResult.put("terminalID", new TableInfo.Column("terminalID", "TEXT", false, 0));
        _columnsTransactionResult.put("originalForwardingInstitutionCode", new TableInfo.Column("originalForwardingInstitutionCode", "TEXT", false, 0));
        _columnsTransactionResult.put("cardHolderName", new TableInfo.Column("cardHolderName", "TEXT", false, 0));
        _columnsTransactionResult.put("cardExpiry", new TableInfo.Column("cardExpiry", "TEXT", false, 0));
        _columnsTransactionResult.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsTransactionResult.put("additionalAmount", new TableInfo.Column("additionalAmount", "INTEGER", true, 0));
        _columnsTransactionResult.put("longDateTime", new TableInfo.Column("longDateTime", "INTEGER", true, 0));
        _columnsTransactionResult.put("isRolledBack", new TableInfo.Column("isRolledBack", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactionResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransactionResult = new TableInfo("TransactionResult", _columnsTransactionResult, _foreignKeysTransactionResult, _indicesTransactionResult);
        final TableInfo _existingTransactionResult = TableInfo.read(_db, "TransactionResult");
        if (! _infoTransactionResult.equals(_existingTransactionResult)) {
          throw new IllegalStateException("Migration didn't properly handle TransactionResult(com.quavirex.poslib.host.entities.TransactionResult).\n"
                  + " Expected:\n" + _infoTransactionResult + "\n"
                  + " Found:\n" + _existingTransactionResult);
        }
        // VasTerminalData is expected with tid as its only key column; every other column is
        // nullable text.
        final HashMap<String, TableInfo.Column> _columnsVasTerminalData = new HashMap<String, TableInfo.Column>(8);
        _columnsVasTerminalData.put("tid", new TableInfo.Column("tid", "TEXT", true, 1));
        _columnsVasTerminalData.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
        _columnsVasTerminalData.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0));
        _columnsVasTerminalData.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0));
        _columnsVasTerminalData.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0));
        _columnsVasTerminalData.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0));
        _columnsVasTerminalData.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0));
        _columnsVasTerminalData.put("mcc", new TableInfo.Column("mcc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVasTerminalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVasTerminalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVasTerminalData = new TableInfo("VasTerminalData", _columnsVasTerminalData, _foreignKeysVasTerminalData, _indicesVasTerminalData);
        final TableInfo _existingVasTerminalData = TableInfo.read(_db, "VasTerminalData");
        if (! _infoVasTerminalData.equals(_existingVasTerminalData)) {
          throw new IllegalStateException("Migration didn't properly handle VasTerminalData(com.quavirex.poslib.host.entities.VasTerminalData).\n"
                  + " Expected:\n" + _infoVasTerminalData + "\n"
                  + " Found:\n" + _existingVasTerminalData);
        }
      }
    }, "88cb45a6c182eeefed8164be5019420f");
    // The helper configuration carries only the context, the database name and the callback above.
    // The factory from the configuration decides which concrete helper is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables. Writes to a listed table are what trigger
    // LiveData queries such as TransactionResultDao.findAll to re-run.
    return new InvalidationTracker(this, "ConfigData","KeyHolder","ConnectionData","TransactionResult","VasTerminalData");
  }

  @Override
  public ConfigDataDao getConfigDataDao() {
    // The fast path skips the lock once the DAO exists. Otherwise the lock on this is taken and
    // the field is checked again, so two racing threads still create only one ConfigDataDao_Impl.
    if (_configDataDao != null) {
      return _configDataDao;
    } else {
      synchronized(this) {
        if(_configDataDao == null) {
          _configDataDao = new ConfigDataDao_Impl(this);
        }
        return _configDataDao;
      }
    }
  }

  @Override
  public ConnectionDataDao getConnectionDataDao() {
    // Same double-checked pattern: at most one ConnectionDataDao_Impl is created per database
    // object.
    if (_connectionDataDao != null) {
      return _connectionDataDao;
    } else {
      synchronized(this) {
        if(_connectionDataDao == null) {
          _connectionDataDao = new ConnectionDataDao_Impl(this);
        }
        return _connectionDataDao;
      }
    }
  }

  @Override
  public KeyHolderDao getKeyHolderDao() {
    // Same pattern for KeyHolderDao_Impl; the lock is the database object itself, shared with the
    // other getters.
    if (_keyHolderDao != null) {
      return _keyHolderDao;
    } else {
      synchronized(this) {
        if(_keyHolderDao == null) {
          _keyHolderDao = new KeyHolderDao_Impl(this);
        }
        return _keyHolderDao;
      }
    }
  }

  @Override
  public TransactionResultDao getTransactionResultDao() {
    // Same pattern: every caller gets the one TransactionResultDao_Impl bound to this database.
    if (_transactionResultDao != null) {
      return _transactionResultDao;
    } else {
      synchronized(this) {
        if(_transactionResultDao == null) {
          _transactionResultDao = new TransactionResultDao_Impl(this);
        }
        return _transactionResultDao;
      }
    }
  }

  @Override
  public VasTerminalDataDao getVasTerminalDataDao() {
    // Same pattern for VasTerminalDataDao_Impl, the last of the five lazily built DAOs.
    if (_vasTerminalDataDao != null) {
      return _vasTerminalDataDao;
    } else {
      synchronized(this) {
        if(_vasTerminalDataDao == null) {
          _vasTerminalDataDao = new VasTerminalDataDao_Impl(this);
        }
        return _vasTerminalDataDao;
      }
    }
  }
}
