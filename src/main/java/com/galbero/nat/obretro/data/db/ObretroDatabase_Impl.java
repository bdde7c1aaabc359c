/*
 * Provides the obretro database over Room. Four category and filter tables are created, checked
 * and tracked here, and one DAO per table is handed out, built the first time it is asked for. On
 * open, RoomOpenHelper calls the delegate below to create a new file or to migrate or drop an old
 * one, and then to validate the result before any DAO runs a query. clearAllTables empties all
 * four tables together. Each DAO lists the type converters it needs so Room can check that they
 * were supplied.
 */
package com.galbero.nat.obretro.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import app.data.db.CategoryDao;
import app.data.db.CategoryDaoImpl;
import app.data.db.GenreDao;
import app.data.db.GenreDaoImpl;
import app.data.db.VideoCountryFilterDao;
import app.data.db.VideoCountryFilterDaoImpl;
import app.data.db.VideoYearFilterDao;
import app.data.db.VideoYearFilterDaoImpl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObretroDatabase_Impl extends ObretroDatabase {
  // Volatile, so a DAO that one thread sets inside the lock is seen fully built by another thread
  // reading the field without the lock.
  private volatile CategoryDao _categoryDao;

  private volatile GenreDao _genreDao;

  private volatile VideoCountryFilterDao _countryFilterDao;

  private volatile VideoYearFilterDao _yearFilterDao;

  // RoomOpenHelper gets the delegate, schema version 2 and the two hash strings. On open it
  // compares them with what the file holds to decide whether to create, migrate or refuse the
  // file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // On a file of an older version, the configured migrations run. If none covers the step and
    // destructive fallback is allowed, dropAllTables and then createAllTables are called;
    // otherwise opening throws.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // All columns are NOT NULL and every id is a TEXT primary key. A category's genres live in
        // its single TEXT column, with no separate link table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `path` TEXT NOT NULL, `genres` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `genre` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_country_filter` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `code` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // from and to are backquoted because FROM and TO are SQL keywords.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_year_filter` (`id` TEXT NOT NULL, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // RoomOpenHelper reads the identity hash from this table on every open. If it differs from
        // the hash passed below, the schema changed without a version change and the open throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again overwrites the
        // stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d56cb9a03499f186ddb1c9fabec4c6e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables. room_master_table stays, and its row is overwritten
        // when createAllTables runs next.
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `genre`");
        _db.execSQL("DROP TABLE IF EXISTS `video_country_filter`");
        _db.execSQL("DROP TABLE IF EXISTS `video_year_filter`");
        // Callbacks hear of the destructive path after the tables are dropped and before they are
        // recreated.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is created, after createAllTables, so registered callbacks see
        // empty tables with the current schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up on this connection before
        // the registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration runs; this schema declares
        // no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after a new file is created and after migrations. Each table's actual layout is read
      // back and compared with the layout its entity expects, stopping at the first table that
      // differs.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        // The column arguments are the name, the SQL type, the NOT NULL flag, the position in the
        // primary key (1 for id, 0 for the rest), the default value, and where the expectation
        // comes from.
        _columnsCategory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("genres", new TableInfo.Column("genres", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on any of the four tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        // A mismatch returns a failed result instead of throwing. RoomOpenHelper then raises an
        // IllegalStateException with this message, which names the table, its entity class and
        // both layouts.
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.galbero.nat.obretro.data.entity.ObretroCategory).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // genre has two columns, id and title, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsGenre = new HashMap<String, TableInfo.Column>(2);
        _columnsGenre.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenre.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenre = new TableInfo("genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final TableInfo _existingGenre = TableInfo.read(_db, "genre");
        if (! _infoGenre.equals(_existingGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "genre(com.galbero.nat.obretro.data.entity.ObretroGenre).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        // video_country_filter has id as its key, plus title and code.
        final HashMap<String, TableInfo.Column> _columnsVideoCountryFilter = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoCountryFilter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCountryFilter.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCountryFilter.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCountryFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoCountryFilter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoCountryFilter = new TableInfo("video_country_filter", _columnsVideoCountryFilter, _foreignKeysVideoCountryFilter, _indicesVideoCountryFilter);
        final TableInfo _existingVideoCountryFilter = TableInfo.read(_db, "video_country_filter");
        if (! _infoVideoCountryFilter.equals(_existingVideoCountryFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "video_country_filter(com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter).\n"
                  + " Expected:\n" + _infoVideoCountryFilter + "\n"
                  + " Found:\n" + _existingVideoCountryFilter);
        }
        // video_year_filter keeps its range bounds from and to as INTEGER columns, both NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVideoYearFilter = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoYearFilter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoYearFilter.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoYearFilter.put("to", new TableInfo.Column("to", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoYearFilter.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoYearFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoYearFilter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoYearFilter = new TableInfo("video_year_filter", _columnsVideoYearFilter, _foreignKeysVideoYearFilter, _indicesVideoYearFilter);
        final TableInfo _existingVideoYearFilter = TableInfo.read(_db, "video_year_filter");
        if (! _infoVideoYearFilter.equals(_existingVideoYearFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "video_year_filter(com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter).\n"
                  + " Expected:\n" + _infoVideoYearFilter + "\n"
                  + " Found:\n" + _existingVideoYearFilter);
        }
        // Reached only when all four tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d56cb9a03499f186ddb1c9fabec4c6e", "c572eadba7d0f4950434d5b1b7985b7b");
    // The configuration's factory builds the helper from the context, the database name and the
    // callback above; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches just the four tables
    // named below and tells observers when one of them is written.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "category","genre","video_country_filter","video_year_filter");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes, the checkpoint and VACUUM all run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // setTransactionSuccessful is reached only after all four deletes, so a failing delete rolls
      // back the deletes before it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `genre`");
      _db.execSQL("DELETE FROM `video_country_filter`");
      _db.execSQL("DELETE FROM `video_year_filter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it runs even after a failed delete. The checkpoint copies the
      // write-ahead log into the database file so that VACUUM can then shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller has a
      // transaction open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs; Room checks these
    // against the converters supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GenreDao.class, GenreDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoCountryFilterDao.class, VideoCountryFilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoYearFilterDao.class, VideoYearFilterDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking: after the first call the unlocked read returns at once, and the
    // second check inside the lock stops two threads from each building a DAO.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public GenreDao genreDao() {
    // Uses the same lazy, locked creation as categoryDao.
    if (_genreDao != null) {
      return _genreDao;
    } else {
      synchronized(this) {
        if(_genreDao == null) {
          _genreDao = new GenreDaoImpl(this);
        }
        return _genreDao;
      }
    }
  }

  @Override
  public VideoCountryFilterDao countryFilterDao() {
    // Uses the same lazy, locked creation as categoryDao.
    if (_countryFilterDao != null) {
      return _countryFilterDao;
    } else {
      synchronized(this) {
        if(_countryFilterDao == null) {
          _countryFilterDao = new VideoCountryFilterDaoImpl(this);
        }
        return _countryFilterDao;
      }
    }
  }

  @Override
  public VideoYearFilterDao yearFilterDao() {
    // Uses the same lazy, locked creation as categoryDao.
    if (_yearFilterDao != null) {
      return _yearFilterDao;
    } else {
      synchronized(this) {
        if(_yearFilterDao == null) {
          _yearFilterDao = new VideoYearFilterDaoImpl(this);
        }
        return _yearFilterDao;
      }
    }
  }
}
