/*
 * Room database holding video-on-demand items and their episodes, at schema version 1.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and opens the
 * two tables, then hands it to the configured SQLite helper factory. The invalidation tracker
 * watches the same two tables, so observers learn of writes made through either DAO. Each DAO is
 * created lazily, once per database, and uses this database's connection and transactions.
 * clearAllTables empties both tables together and then compacts the file.
 */
package com.galbero.nat.vod.data.db;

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
import vod.VodEpisodeDao;
import vod.VodEpisodeDaoImpl;
import vod.VodItemDao;
import vod.VodItemDaoImpl;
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
public final class VodDatabase_Impl extends VodDatabase {
  // Created on the first call to episodeDao. It is volatile so that a thread seeing it non-null
  // also sees a fully built instance without taking the lock.
  private volatile VodEpisodeDao _episodeDao;

  // Follows the same lazy, single-instance rule as _episodeDao and is guarded by the same lock on
  // this database.
  private volatile VodItemDao _itemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. RoomOpenHelper compares the two hash strings passed
    // after the delegate with room_master_table when the file is opened, to tell whether the
    // stored schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In vod_item only id is required; title, image and poster may be NULL. onValidateSchema
        // expects exactly these columns with this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vod_item` (`id` TEXT NOT NULL, `title` TEXT, `image` TEXT, `poster` TEXT, PRIMARY KEY(`id`))");
        // Every vod_episode column except description and posterUrl is NOT NULL. An episode row
        // can't be stored without its vodId, seasonNumber, title, number, publishedAt and playUrl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vod_episode` (`id` TEXT NOT NULL, `vodId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `number` INTEGER NOT NULL, `description` TEXT, `posterUrl` TEXT, `publishedAt` INTEGER NOT NULL, `playUrl` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 holds the schema identity. Its value must stay equal to the first
        // hash given to RoomOpenHelper below, or the next open treats the file as a different
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24cc8db2156a089fbb90c7aec0aba37a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped here; room_master_table stays and is rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `vod_item`");
        _db.execSQL("DROP TABLE IF EXISTS `vod_episode`");
        // Registered callbacks hear of the destructive migration only after both tables are gone.
        // mCallbacks may be null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so anything they do through
        // this database already has an open connection.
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
        // Removes full-text sync triggers before a migration runs; this schema declares no
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file. The first table that differs returns a failed result carrying both descriptions,
      // so vod_episode is never checked when vod_item already fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVodItem = new HashMap<String, TableInfo.Column>(4);
        // The arguments are column name, SQL type, NOT NULL flag, position in the primary key (1
        // for id, 0 for the others) and default value. They must mirror the CREATE TABLE statement
        // above.
        _columnsVodItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodItem.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodItem.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVodItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVodItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVodItem = new TableInfo("vod_item", _columnsVodItem, _foreignKeysVodItem, _indicesVodItem);
        final TableInfo _existingVodItem = TableInfo.read(_db, "vod_item");
        if (! _infoVodItem.equals(_existingVodItem)) {
          return new RoomOpenHelper.ValidationResult(false, "vod_item(app.vod.model.VodItem).\n"
                  + " Expected:\n" + _infoVodItem + "\n"
                  + " Found:\n" + _existingVodItem);
        }
        final HashMap<String, TableInfo.Column> _columnsVodEpisode = new HashMap<String, TableInfo.Column>(9);
        _columnsVodEpisode.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("vodId", new TableInfo.Column("vodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("publishedAt", new TableInfo.Column("publishedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVodEpisode.put("playUrl", new TableInfo.Column("playUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVodEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVodEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVodEpisode = new TableInfo("vod_episode", _columnsVodEpisode, _foreignKeysVodEpisode, _indicesVodEpisode);
        final TableInfo _existingVodEpisode = TableInfo.read(_db, "vod_episode");
        if (! _infoVodEpisode.equals(_existingVodEpisode)) {
          return new RoomOpenHelper.ValidationResult(false, "vod_episode(app.vod.model.VodEpisode).\n"
                  + " Expected:\n" + _infoVodEpisode + "\n"
                  + " Found:\n" + _existingVodEpisode);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "24cc8db2156a089fbb90c7aec0aba37a", "061cc3a496c6ad2d01083aea0daed84e");
    // The helper opens the file named in the configuration and routes create, migrate and open
    // events to the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and the tracker watches only
    // vod_item and vod_episode.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vod_item","vod_episode");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so a failure in the second also leaves vod_item
      // unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vod_item`");
      _db.execSQL("DELETE FROM `vod_episode`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file so
      // that VACUUM can shrink it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite won't run it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check that the required converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VodEpisodeDao.class, VodEpisodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VodItemDao.class, VodItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Uses double-checked locking. The unlocked read serves the common case, and the second check
  // under the lock stops two threads from each building a VodEpisodeDaoImpl.
  @Override
  public VodEpisodeDao episodeDao() {
    if (_episodeDao != null) {
      return _episodeDao;
    } else {
      synchronized(this) {
        if(_episodeDao == null) {
          _episodeDao = new VodEpisodeDaoImpl(this);
        }
        return _episodeDao;
      }
    }
  }

  // Creates the VodItemDaoImpl with the same double-checked locking as episodeDao.
  @Override
  public VodItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new VodItemDaoImpl(this);
        }
        return _itemDao;
      }
    }
  }
}
