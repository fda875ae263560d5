/*
 * Room database implementation that creates, drops and validates six tables (DBStation,
 * DBAddressHistory, DBAddressFavorite, DBPlanReseau, DBPlanLine, DBLine) at schema version 6, and
 * hands out one lazily built DAO per table group. createOpenHelper wires a RoomOpenHelper delegate
 * whose callbacks Room runs on create, open and migration. createInvalidationTracker lists the
 * same tables so observers learn of writes, and clearAllTables empties them in one transaction.
 * The table list in create, drop, validate, tracker and clear must stay in step when a table is
 * added or renamed.
 */
package fr.torrolix.catp.repo.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import fr.torrolix.catp.repo.database.dao.LineDao;
import fr.torrolix.catp.repo.database.dao.LineDao_Impl;
import fr.torrolix.catp.repo.database.dao.PlanLineDao;
import fr.torrolix.catp.repo.database.dao.PlanLineDao_Impl;
import fr.torrolix.catp.repo.database.dao.PlanReseauDao;
import fr.torrolix.catp.repo.database.dao.PlanReseauDao_Impl;
import fr.torrolix.catp.repo.database.dao.SearchFavoriteDao;
import fr.torrolix.catp.repo.database.dao.SearchFavoriteDao_Impl;
import fr.torrolix.catp.repo.database.dao.SearchHistoryDao;
import fr.torrolix.catp.repo.database.dao.SearchHistoryDao_Impl;
import fr.torrolix.catp.repo.database.dao.StationDao;
import fr.torrolix.catp.repo.database.dao.StationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class ScoopDatabase_Impl extends ScoopDatabase {
  /**
   * The DAO fields are volatile so that a getter's unlocked null check sees a fully built instance
   * published by another thread. Each field stays null until its getter is first called.
   */
  private volatile StationDao _stationDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile SearchFavoriteDao _searchFavoriteDao;

  private volatile PlanReseauDao _planReseauDao;

  private volatile PlanLineDao _planLineDao;

  private volatile LineDao _lineDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(6) sets the schema version that RoomOpenHelper compares with the on-disk version to
    // decide between creating and migrating. The first hash string passed after the delegate must
    // match the one that createAllTables stores.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the TableInfo expectations in
        // validateMigration, or validation after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBStation` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`stopId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBAddressHistory` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`stopId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBAddressFavorite` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`stopId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBPlanReseau` (`name` TEXT NOT NULL, `checksum` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`name`))");
        // lineId is the only nullable column in the whole schema; validateMigration mirrors this
        // with notNull set to false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBPlanLine` (`name` TEXT NOT NULL, `lineId` TEXT, `checksum` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`name`))");
        // Every identifier is back-quoted, which matters for `order` because ORDER is an SQL
        // keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBLine` (`lineId` TEXT NOT NULL, `order` INTEGER NOT NULL, `name` TEXT NOT NULL, `color` TEXT NOT NULL, `realtime` TEXT NOT NULL, PRIMARY KEY(`lineId`))");
        // room_master_table holds one row, keyed by the fixed id 42, that stores the schema
        // identity hash. RoomOpenHelper reads it on later opens to detect a schema that changed
        // without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the table at a single row when tables are recreated. The literal
        // must equal the first hash argument given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bc2b2fe4f8e8e9625db48ad03e6ca3ac\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six entity tables are dropped. room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `DBStation`");
        _db.execSQL("DROP TABLE IF EXISTS `DBAddressHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DBAddressFavorite`");
        _db.execSQL("DROP TABLE IF EXISTS `DBPlanReseau`");
        _db.execSQL("DROP TABLE IF EXISTS `DBPlanLine`");
        _db.execSQL("DROP TABLE IF EXISTS `DBLine`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the RoomDatabase.Callback objects added on the builder and is null when
        // none were added. Each callback gets onCreate after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so both work against this open connection.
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
        // Each block builds the expected TableInfo for one table and compares it with
        // TableInfo.read on the live database. Column arguments are name, type affinity, notNull
        // and primary-key position, where 1 marks the sole key column and 0 a non-key column. The
        // first mismatch throws IllegalStateException with both descriptions, and the open fails.
        final HashMap<String, TableInfo.Column> _columnsDBStation = new HashMap<String, TableInfo.Column>(4);
        _columnsDBStation.put("stopId", new TableInfo.Column("stopId", "TEXT", true, 1));
        _columnsDBStation.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDBStation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsDBStation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        // No foreign keys or indices are declared for any table, so every expected set is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBStation = new TableInfo("DBStation", _columnsDBStation, _foreignKeysDBStation, _indicesDBStation);
        final TableInfo _existingDBStation = TableInfo.read(_db, "DBStation");
        if (! _infoDBStation.equals(_existingDBStation)) {
          throw new IllegalStateException("Migration didn't properly handle DBStation(fr.torrolix.catp.repo.database.model.DBStation).\n"
                  + " Expected:\n" + _infoDBStation + "\n"
                  + " Found:\n" + _existingDBStation);
        }
        final HashMap<String, TableInfo.Column> _columnsDBAddressHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsDBAddressHistory.put("stopId", new TableInfo.Column("stopId", "TEXT", true, 1));
        _columnsDBAddressHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDBAddressHistory.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsDBAddressHistory.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsDBAddressHistory.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsDBAddressHistory.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBAddressHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBAddressHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBAddressHistory = new TableInfo("DBAddressHistory", _columnsDBAddressHistory, _foreignKeysDBAddressHistory, _indicesDBAddressHistory);
        final TableInfo _existingDBAddressHistory = TableInfo.read(_db, "DBAddressHistory");
        if (! _infoDBAddressHistory.equals(_existingDBAddressHistory)) {
          throw new IllegalStateException("Migration didn't properly handle DBAddressHistory(fr.torrolix.catp.repo.database.model.DBAddressHistory).\n"
                  + " Expected:\n" + _infoDBAddressHistory + "\n"
                  + " Found:\n" + _existingDBAddressHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsDBAddressFavorite = new HashMap<String, TableInfo.Column>(6);
        _columnsDBAddressFavorite.put("stopId", new TableInfo.Column("stopId", "TEXT", true, 1));
        _columnsDBAddressFavorite.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDBAddressFavorite.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsDBAddressFavorite.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsDBAddressFavorite.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsDBAddressFavorite.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBAddressFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBAddressFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBAddressFavorite = new TableInfo("DBAddressFavorite", _columnsDBAddressFavorite, _foreignKeysDBAddressFavorite, _indicesDBAddressFavorite);
        final TableInfo _existingDBAddressFavorite = TableInfo.read(_db, "DBAddressFavorite");
        if (! _infoDBAddressFavorite.equals(_existingDBAddressFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle DBAddressFavorite(fr.torrolix.catp.repo.database.model.DBAddressFavorite).\n"
                  + " Expected:\n" + _infoDBAddressFavorite + "\n"
                  + " Found:\n" + _existingDBAddressFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsDBPlanReseau = new HashMap<String, TableInfo.Column>(3);
        _columnsDBPlanReseau.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsDBPlanReseau.put("checksum", new TableInfo.Column("checksum", "TEXT", true, 0));
        _columnsDBPlanReseau.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBPlanReseau = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBPlanReseau = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBPlanReseau = new TableInfo("DBPlanReseau", _columnsDBPlanReseau, _foreignKeysDBPlanReseau, _indicesDBPlanReseau);
        final TableInfo _existingDBPlanReseau = TableInfo.read(_db, "DBPlanReseau");
        if (! _infoDBPlanReseau.equals(_existingDBPlanReseau)) {
          throw new IllegalStateException("Migration didn't properly handle DBPlanReseau(fr.torrolix.catp.repo.database.model.DBPlanReseau).\n"
                  + " Expected:\n" + _infoDBPlanReseau + "\n"
                  + " Found:\n" + _existingDBPlanReseau);
        }
        final HashMap<String, TableInfo.Column> _columnsDBPlanLine = new HashMap<String, TableInfo.Column>(4);
        _columnsDBPlanLine.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        // notNull false matches the CREATE statement, where lineId has no NOT NULL constraint.
        _columnsDBPlanLine.put("lineId", new TableInfo.Column("lineId", "TEXT", false, 0));
        _columnsDBPlanLine.put("checksum", new TableInfo.Column("checksum", "TEXT", true, 0));
        _columnsDBPlanLine.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBPlanLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBPlanLine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBPlanLine = new TableInfo("DBPlanLine", _columnsDBPlanLine, _foreignKeysDBPlanLine, _indicesDBPlanLine);
        final TableInfo _existingDBPlanLine = TableInfo.read(_db, "DBPlanLine");
        if (! _infoDBPlanLine.equals(_existingDBPlanLine)) {
          throw new IllegalStateException("Migration didn't properly handle DBPlanLine(fr.torrolix.catp.repo.database.model.DBPlanLine).\n"
                  + " Expected:\n" + _infoDBPlanLine + "\n"
                  + " Found:\n" + _existingDBPlanLine);
        }
        final HashMap<String, TableInfo.Column> _columnsDBLine = new HashMap<String, TableInfo.Column>(5);
        // As in the other tables, the single primary-key column carries position 1 and every other
        // column carries 0.
        _columnsDBLine.put("lineId", new TableInfo.Column("lineId", "TEXT", true, 1));
        _columnsDBLine.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsDBLine.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDBLine.put("color", new TableInfo.Column("color", "TEXT", true, 0));
        _columnsDBLine.put("realtime", new TableInfo.Column("realtime", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBLine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBLine = new TableInfo("DBLine", _columnsDBLine, _foreignKeysDBLine, _indicesDBLine);
        final TableInfo _existingDBLine = TableInfo.read(_db, "DBLine");
        if (! _infoDBLine.equals(_existingDBLine)) {
          throw new IllegalStateException("Migration didn't properly handle DBLine(fr.torrolix.catp.repo.database.model.DBLine).\n"
                  + " Expected:\n" + _infoDBLine + "\n"
                  + " Found:\n" + _existingDBLine);
        }
      }
    }, "bc2b2fe4f8e8e9625db48ad03e6ca3ac", "e1d85d17f9525ff3fd49ebb35fd1c05d");
    // Builds the SQLite helper from the caller's configuration: the context, the database file
    // name and the factory chosen on the Room builder, with the RoomOpenHelper above as its
    // callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables notify invalidation observers; a table left off this list would not
    // refresh observed queries.
    return new InvalidationTracker(this, "DBStation","DBAddressHistory","DBAddressFavorite","DBPlanReseau","DBPlanLine","DBLine");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none are. With no foreign keys declared, the delete order does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DBStation`");
      _db.execSQL("DELETE FROM `DBAddressHistory`");
      _db.execSQL("DELETE FROM `DBAddressFavorite`");
      _db.execSQL("DELETE FROM `DBPlanReseau`");
      _db.execSQL("DELETE FROM `DBPlanLine`");
      _db.execSQL("DELETE FROM `DBLine`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even on failure and rolls back if setTransactionSuccessful was not
      // reached. The WAL checkpoint then moves pending pages into the main file before VACUUM.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StationDao stationDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // synchronized block re-checks it, so concurrent first callers share one StationDao_Impl per
    // database instance.
    if (_stationDao != null) {
      return _stationDao;
    } else {
      synchronized(this) {
        if(_stationDao == null) {
          _stationDao = new StationDao_Impl(this);
        }
        return _stationDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    // Same lazy single-instance pattern as stationDao, for the search history DAO.
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public SearchFavoriteDao searchFavoriteDao() {
    // Same lazy single-instance pattern, for the favorites DAO; the lock is the database object
    // shared by all getters.
    if (_searchFavoriteDao != null) {
      return _searchFavoriteDao;
    } else {
      synchronized(this) {
        if(_searchFavoriteDao == null) {
          _searchFavoriteDao = new SearchFavoriteDao_Impl(this);
        }
        return _searchFavoriteDao;
      }
    }
  }

  @Override
  public PlanReseauDao planReseauDao() {
    // Created once under the shared lock; later calls return the cached PlanReseauDao_Impl without
    // locking.
    if (_planReseauDao != null) {
      return _planReseauDao;
    } else {
      synchronized(this) {
        if(_planReseauDao == null) {
          _planReseauDao = new PlanReseauDao_Impl(this);
        }
        return _planReseauDao;
      }
    }
  }

  @Override
  public PlanLineDao planLineDao() {
    // Same pattern, for the PlanLineDao_Impl.
    if (_planLineDao != null) {
      return _planLineDao;
    } else {
      synchronized(this) {
        if(_planLineDao == null) {
          _planLineDao = new PlanLineDao_Impl(this);
        }
        return _planLineDao;
      }
    }
  }

  @Override
  public LineDao lineDao() {
    // Same pattern for the last DAO: a null field means it was never requested, and the re-check
    // prevents a second LineDao_Impl from being built.
    if (_lineDao != null) {
      return _lineDao;
    } else {
      synchronized(this) {
        if(_lineDao == null) {
          _lineDao = new LineDao_Impl(this);
        }
        return _lineDao;
      }
    }
  }
}
