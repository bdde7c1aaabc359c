/*
 * Implements the app's Room database over seven tables: api_url, block, channel, epg, news,
 * service_item and description. createOpenHelper builds a RoomOpenHelper whose delegate creates or
 * drops these tables and forwards lifecycle events to registered callbacks. The delegate also
 * checks, when the database opens, that every table on disk has the expected columns. The
 * invalidation tracker watches the same seven tables, and clearAllTables empties them all in one
 * transaction. Each DAO getter creates its implementation once per database instance and then
 * reuses it.
 */
package com.galbero.natbase.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room base class calls the schema hooks here. Callers should get DAOs from the accessor
 * methods, which guarantee one instance each, instead of constructing the implementations
 * themselves.
 */
public final class Database_Impl extends Database {
    /**
     * Each DAO field stays null until its getter first runs. volatile ensures that a thread taking
     * the lock-free path sees a fully built instance stored by another thread.
     */
    private volatile ApiUrlDao _apiUrlDao;
    private volatile BlockDao _blockDao;
    private volatile ChannelDao _channelDao;
    private volatile DescriptionDao _descriptionDao;
    private volatile EpgDao _epgDao;
    private volatile NewsDao _newsDao;
    private volatile ServiceItemDao _serviceItemDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(6) declares schema version 6. RoomOpenHelper compares this with the stored
        // version to decide whether to create, migrate or just open the file.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes each statement a no-op when the table is already there, so
                // running createAllTables again does not fail. name is the primary key, so each
                // API name has at most one row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `api_url` (`name` TEXT NOT NULL, `protocol` TEXT, `host` TEXT, `path` TEXT, PRIMARY KEY(`name`))");
                // NOT NULL here on type and layout must match the true notNull flags in the block
                // TableInfo below, or validation fails on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `block` (`id` TEXT NOT NULL, `title` TEXT, `type` TEXT NOT NULL, `layout` TEXT NOT NULL, `image` TEXT, `playImage` TEXT, `hideButton` INTEGER, `data_parameters` TEXT, PRIMARY KEY(`id`))");
                // Any column change here must also be made in the channel TableInfo below. For
                // example, dropping NOT NULL from wide_screen would no longer match its notNull
                // true flag.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `number` INTEGER NOT NULL, `title` TEXT NOT NULL, `live_url` TEXT NOT NULL, `screenshot_url` TEXT, `providers` TEXT NOT NULL, `image_url` TEXT NOT NULL, `extend_url` TEXT, `ndvr_url` TEXT, `ndvr_depth` TEXT, `wide_screen` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // All six epg columns are NOT NULL; start_at and end_at are stored as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `epg` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `program_id` TEXT NOT NULL, `live_id` TEXT NOT NULL, `start_at` INTEGER NOT NULL, `end_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` TEXT NOT NULL, `active` INTEGER NOT NULL, `name` TEXT NOT NULL, `announce` TEXT, `description` TEXT, `imageLink` TEXT, `videoLink` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unlike epg, the start_at and end_at columns here may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `service_item` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `title` TEXT, `description` TEXT, `status` TEXT, `start_at` INTEGER, `end_at` INTEGER, `product_id` TEXT NOT NULL, `price` TEXT, PRIMARY KEY(`id`))");
                // Plain name/value pairs with name as the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `description` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the schema identity hash. INSERT OR REPLACE overwrites that row,
                // so the table keeps one entry. The same hash is passed to RoomOpenHelper below,
                // which compares it with the stored value.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be04a6f5d43ece51c93fecf461cff5d4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No foreign keys are declared, as the empty sets in onValidateSchema show, so the
                // drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `api_url`");
                _db.execSQL("DROP TABLE IF EXISTS `block`");
                _db.execSQL("DROP TABLE IF EXISTS `channel`");
                _db.execSQL("DROP TABLE IF EXISTS `epg`");
                _db.execSQL("DROP TABLE IF EXISTS `news`");
                _db.execSQL("DROP TABLE IF EXISTS `service_item`");
                _db.execSQL("DROP TABLE IF EXISTS `description`");
                // After all tables are gone, each registered callback gets onDestructiveMigration
                // with the same handle. A null callback list skips this step.
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((Callback) Database_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards the first-creation event to each registered callback, in list order.
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((Callback) Database_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised on this handle.
                // Callbacks run last, when tracking is already in place.
                Database_Impl.this.mDatabase = _db;
                Database_Impl.this.internalInitInvalidationTracker(_db);
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((Callback) Database_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, type, notNull flag, primary key position, default
                // value and origin. Position 1 marks the single key column and 0 marks the others.
                // The two empty sets mean no foreign keys and no indices are expected.
                TableInfo _infoApiUrl = new TableInfo("api_url", new HashMap<String, Column>() {
                    {
                        put("name", new Column("name", "TEXT", true, 1, null, 1));
                        put("protocol", new Column("protocol", "TEXT", false, 0, null, 1));
                        put("host", new Column("host", "TEXT", false, 0, null, 1));
                        put("path", new Column("path", "TEXT", false, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet(0));
                // Reads the actual structure of the table from the open file, so equals compares
                // what is on disk with what is expected.
                TableInfo _existingApiUrl = TableInfo.read(_db, "api_url");
                // Tables are checked in a fixed order, and the first mismatch returns at once. For
                // example, if channel lacks wide_screen, the check stops at channel, and a wrong
                // epg table would go unreported until channel matches.
                if (_infoApiUrl.equals(_existingApiUrl)) {
                    TableInfo _infoBlock = new TableInfo("block", new HashMap<String, Column>() {
                        {
                            put("id", new Column("id", "TEXT", true, 1, null, 1));
                            put("title", new Column("title", "TEXT", false, 0, null, 1));
                            put("type", new Column("type", "TEXT", true, 0, null, 1));
                            put("layout", new Column("layout", "TEXT", true, 0, null, 1));
                            put("image", new Column("image", "TEXT", false, 0, null, 1));
                            put("playImage", new Column("playImage", "TEXT", false, 0, null, 1));
                            put("hideButton", new Column("hideButton", "INTEGER", false, 0, null, 1));
                            put("data_parameters", new Column("data_parameters", "TEXT", false, 0, null, 1));
                        }
                    }, new HashSet(0), new HashSet(0));
                    TableInfo _existingBlock = TableInfo.read(_db, "block");
                    if (_infoBlock.equals(_existingBlock)) {
                        TableInfo _infoChannel = new TableInfo("channel", new HashMap<String, Column>() {
                            {
                                put("id", new Column("id", "TEXT", true, 1, null, 1));
                                // The true flag mirrors INTEGER NOT NULL in createAllTables; for
                                // key columns the position is 1 instead of 0.
                                put("number", new Column("number", "INTEGER", true, 0, null, 1));
                                put("title", new Column("title", "TEXT", true, 0, null, 1));
                                put("live_url", new Column("live_url", "TEXT", true, 0, null, 1));
                                put("screenshot_url", new Column("screenshot_url", "TEXT", false, 0, null, 1));
                                put("providers", new Column("providers", "TEXT", true, 0, null, 1));
                                put("image_url", new Column("image_url", "TEXT", true, 0, null, 1));
                                put("extend_url", new Column("extend_url", "TEXT", false, 0, null, 1));
                                put("ndvr_url", new Column("ndvr_url", "TEXT", false, 0, null, 1));
                                put("ndvr_depth", new Column("ndvr_depth", "TEXT", false, 0, null, 1));
                                put("wide_screen", new Column("wide_screen", "INTEGER", true, 0, null, 1));
                            }
                        }, new HashSet(0), new HashSet(0));
                        TableInfo _existingChannel = TableInfo.read(_db, "channel");
                        if (_infoChannel.equals(_existingChannel)) {
                            TableInfo _infoEpg = new TableInfo("epg", new HashMap<String, Column>() {
                                {
                                    put("id", new Column("id", "TEXT", true, 1, null, 1));
                                    put("title", new Column("title", "TEXT", true, 0, null, 1));
                                    put("program_id", new Column("program_id", "TEXT", true, 0, null, 1));
                                    put("live_id", new Column("live_id", "TEXT", true, 0, null, 1));
                                    put("start_at", new Column("start_at", "INTEGER", true, 0, null, 1));
                                    put("end_at", new Column("end_at", "INTEGER", true, 0, null, 1));
                                }
                            }, new HashSet(0), new HashSet(0));
                            TableInfo _existingEpg = TableInfo.read(_db, "epg");
                            if (_infoEpg.equals(_existingEpg)) {
                                TableInfo _infoNews = new TableInfo("news", new HashMap<String, Column>() {
                                    {
                                        put("id", new Column("id", "TEXT", true, 1, null, 1));
                                        put("active", new Column("active", "INTEGER", true, 0, null, 1));
                                        put("name", new Column("name", "TEXT", true, 0, null, 1));
                                        put("announce", new Column("announce", "TEXT", false, 0, null, 1));
                                        put("description", new Column("description", "TEXT", false, 0, null, 1));
                                        put("imageLink", new Column("imageLink", "TEXT", false, 0, null, 1));
                                        put("videoLink", new Column("videoLink", "TEXT", false, 0, null, 1));
                                        put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
                                    }
                                }, new HashSet(0), new HashSet(0));
                                TableInfo _existingNews = TableInfo.read(_db, "news");
                                if (_infoNews.equals(_existingNews)) {
                                    TableInfo _infoServiceItem = new TableInfo("service_item", new HashMap<String, Column>() {
                                        {
                                            put("id", new Column("id", "TEXT", true, 1, null, 1));
                                            put("code", new Column("code", "TEXT", true, 0, null, 1));
                                            put("title", new Column("title", "TEXT", false, 0, null, 1));
                                            put("description", new Column("description", "TEXT", false, 0, null, 1));
                                            put("status", new Column("status", "TEXT", false, 0, null, 1));
                                            // The false flags here match the nullable start_at and
                                            // end_at in the service_item create statement.
                                            put("start_at", new Column("start_at", "INTEGER", false, 0, null, 1));
                                            put("end_at", new Column("end_at", "INTEGER", false, 0, null, 1));
                                            put("product_id", new Column("product_id", "TEXT", true, 0, null, 1));
                                            put("price", new Column("price", "TEXT", false, 0, null, 1));
                                        }
                                    }, new HashSet(0), new HashSet(0));
                                    TableInfo _existingServiceItem = TableInfo.read(_db, "service_item");
                                    if (_infoServiceItem.equals(_existingServiceItem)) {
                                        TableInfo _infoDescription = new TableInfo("description", new HashMap<String, Column>() {
                                            {
                                                put("name", new Column("name", "TEXT", true, 1, null, 1));
                                                put("value", new Column("value", "TEXT", true, 0, null, 1));
                                            }
                                        }, new HashSet(0), new HashSet(0));
                                        TableInfo _existingDescription = TableInfo.read(_db, "description");
                                        // The last check is reversed: a mismatch returns failure
                                        // here, and a match falls through to the success result at
                                        // the end.
                                        if (!_infoDescription.equals(_existingDescription)) {
                                            // Every failure message has the same shape: table name
                                            // with entity class, then the expected and found
                                            // TableInfo text, so the differing columns can be
                                            // compared side by side.
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("description(com.galbero.natbase.data.entity.Description).\n Expected:\n");
                                            sb.append(_infoDescription);
                                            sb.append("\n Found:\n");
                                            sb.append(_existingDescription);
                                            return new ValidationResult(false, sb.toString());
                                        }
                                    } else {
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append("service_item(com.galbero.natbase.data.entity.ServiceItem).\n Expected:\n");
                                        sb2.append(_infoServiceItem);
                                        sb2.append("\n Found:\n");
                                        sb2.append(_existingServiceItem);
                                        return new ValidationResult(false, sb2.toString());
                                    }
                                } else {
                                    StringBuilder sb3 = new StringBuilder();
                                    sb3.append("news(com.galbero.natbase.data.entity.News).\n Expected:\n");
                                    sb3.append(_infoNews);
                                    sb3.append("\n Found:\n");
                                    sb3.append(_existingNews);
                                    return new ValidationResult(false, sb3.toString());
                                }
                            } else {
                                StringBuilder sb4 = new StringBuilder();
                                sb4.append("epg(com.galbero.natbase.data.entity.Epg).\n Expected:\n");
                                sb4.append(_infoEpg);
                                sb4.append("\n Found:\n");
                                sb4.append(_existingEpg);
                                return new ValidationResult(false, sb4.toString());
                            }
                        } else {
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append("channel(com.galbero.natbase.data.entity.Channel).\n Expected:\n");
                            sb5.append(_infoChannel);
                            sb5.append("\n Found:\n");
                            sb5.append(_existingChannel);
                            return new ValidationResult(false, sb5.toString());
                        }
                    } else {
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append("block(com.galbero.natbase.data.entity.Block).\n Expected:\n");
                        sb6.append(_infoBlock);
                        sb6.append("\n Found:\n");
                        sb6.append(_existingBlock);
                        return new ValidationResult(false, sb6.toString());
                    }
                } else {
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("api_url(com.galbero.natbase.data.entity.ApiUrl).\n Expected:\n");
                    sb7.append(_infoApiUrl);
                    sb7.append("\n Found:\n");
                    sb7.append(_existingApiUrl);
                    return new ValidationResult(false, sb7.toString());
                }
                // Reached only after all seven tables have matched.
                return new ValidationResult(true, null);
            }
        }, "be04a6f5d43ece51c93fecf461cff5d4", "389c8425b1506c48b24ff533f7a5fcd7");
        // The identity hash and the second hash passed just above go to RoomOpenHelper, which
        // compares them with the hash stored in the file. The callback is then wrapped in a
        // configuration that carries the context and the database name.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory from the configuration builds the helper that Room uses for all later access
        // to the file.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only the tables named here notify observers when they change. A new table must be added
        // here, or observers of it never see writes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "api_url", "block", "channel", "epg", "news", "service_item", "description");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes run in one transaction: either every table is emptied or, if a
            // statement throws, the changes are rolled back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `api_url`");
            _db.execSQL("DELETE FROM `block`");
            _db.execSQL("DELETE FROM `channel`");
            _db.execSQL("DELETE FROM `epg`");
            _db.execSQL("DELETE FROM `news`");
            _db.execSQL("DELETE FROM `service_item`");
            _db.execSQL("DELETE FROM `description`");
            // Without this call, endTransaction rolls the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction is always closed before the
            // cleanup below.
            super.endTransaction();
            // A full WAL checkpoint writes pending log pages into the main file. The cursor is
            // closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection. Otherwise it shrinks the file after
            // the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ApiUrlDao apiUrlDao() {
        ApiUrlDao apiUrlDao;
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (this._apiUrlDao != null) {
            return this._apiUrlDao;
        }
        synchronized (this) {
            // The second check inside the lock stops two threads that both saw null from each
            // building an instance.
            if (this._apiUrlDao == null) {
                this._apiUrlDao = new ApiUrlDaoImpl(this);
            }
            // Read while still holding the lock, so every caller gets the single stored instance,
            // whichever thread created it.
            apiUrlDao = this._apiUrlDao;
        }
        return apiUrlDao;
    }

    @Override
    public BlockDao blockDao() {
        BlockDao blockDao;
        // Same lazy single-instance pattern as apiUrlDao, for the block table.
        if (this._blockDao != null) {
            return this._blockDao;
        }
        synchronized (this) {
            if (this._blockDao == null) {
                this._blockDao = new BlockDaoImpl(this);
            }
            blockDao = this._blockDao;
        }
        return blockDao;
    }

    @Override
    public ChannelDao channelDao() {
        ChannelDao channelDao;
        // Same lazy single-instance pattern, for the channel table.
        if (this._channelDao != null) {
            return this._channelDao;
        }
        synchronized (this) {
            if (this._channelDao == null) {
                this._channelDao = new ChannelDaoImpl(this);
            }
            channelDao = this._channelDao;
        }
        return channelDao;
    }

    @Override
    public EpgDao epgDao() {
        EpgDao epgDao;
        // Same lazy single-instance pattern, for the epg table.
        if (this._epgDao != null) {
            return this._epgDao;
        }
        synchronized (this) {
            if (this._epgDao == null) {
                this._epgDao = new EpgDaoImpl(this);
            }
            epgDao = this._epgDao;
        }
        return epgDao;
    }

    @Override
    public NewsDao newsDao() {
        NewsDao newsDao;
        // Same lazy pattern. The field is typed NewsDao but holds a NewsDaoImpl.
        if (this._newsDao != null) {
            return this._newsDao;
        }
        synchronized (this) {
            if (this._newsDao == null) {
                this._newsDao = new NewsDaoImpl(this);
            }
            newsDao = this._newsDao;
        }
        return newsDao;
    }

    @Override
    public ServiceItemDao serviceItemDao() {
        ServiceItemDao serviceItemDao;
        // Same lazy single-instance pattern, for the service_item table.
        if (this._serviceItemDao != null) {
            return this._serviceItemDao;
        }
        synchronized (this) {
            if (this._serviceItemDao == null) {
                this._serviceItemDao = new ServiceItemDaoImpl(this);
            }
            serviceItemDao = this._serviceItemDao;
        }
        return serviceItemDao;
    }

    @Override
    public DescriptionDao descriptionDao() {
        DescriptionDao descriptionDao;
        // Same lazy single-instance pattern, for the description table.
        if (this._descriptionDao != null) {
            return this._descriptionDao;
        }
        synchronized (this) {
            if (this._descriptionDao == null) {
                this._descriptionDao = new DescriptionDaoImpl(this);
            }
            descriptionDao = this._descriptionDao;
        }
        return descriptionDao;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface. Each value comes from that DAO's implementation, and NewsDao
        // is paired with NewsDaoImpl as in newsDao().
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Room reads this map to learn which type converter classes each DAO needs.
        _typeConvertersMap.put(ApiUrlDao.class, ApiUrlDaoImpl.getEmptyList());
        _typeConvertersMap.put(BlockDao.class, BlockDaoImpl.getEmptyList());
        _typeConvertersMap.put(ChannelDao.class, ChannelDaoImpl.getEmptyList());
        _typeConvertersMap.put(EpgDao.class, EpgDaoImpl.getEmptyList());
        _typeConvertersMap.put(NewsDao.class, NewsDaoImpl.emptyList());
        _typeConvertersMap.put(ServiceItemDao.class, ServiceItemDaoImpl.emptyList());
        _typeConvertersMap.put(DescriptionDao.class, DescriptionDaoImpl.getEmptyList());
        // A new HashMap is built on every call, so callers may change it without affecting later
        // results.
        return _typeConvertersMap;
    }
}
