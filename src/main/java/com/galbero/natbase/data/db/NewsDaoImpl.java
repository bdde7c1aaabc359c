/*
 * Implements the news DAO with fixed SQL against a RoomDatabase. Writes go through an insertion
 * adapter or a shared DELETE statement, and each write runs inside a transaction. The list reads,
 * the paged read and the single-row read all turn cursor rows into News objects through readNews.
 * Reads take pooled RoomSQLiteQuery objects and return them after use, except where a Single or
 * DataSource still needs the query.
 */
package com.galbero.natbase.data.db;

import android.database.Cursor;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.natbase.data.entity.News;
import io.reactivex.Single;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDaoImpl implements NewsDao {
  // The database that every statement, transaction and query in this class uses.
  private final RoomDatabase __db;

  // Writes News rows with INSERT OR REPLACE, so inserting a list never fails on a key clash; the
  // newer row replaces the stored one.
  private final EntityInsertionAdapter<News> __insertionAdapterOfNews;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public NewsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders follow this column order, and bind() fills them by the same
        // indexes, 1 to 8.
        return "INSERT OR REPLACE INTO `news` (`id`,`active`,`name`,`announce`,`description`,`imageLink`,`videoLink`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        // Null strings are written as SQL NULL, because bindString does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Stores the boolean as 1 or 0; readNews maps any non-zero value back to true.
        final int _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAnnounce() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnnounce());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getImageLink() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageLink());
        }
        if (value.getVideoLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoLink());
        }
        stmt.bindLong(8, value.getTimestamp());
      }
    };
    // The DELETE is compiled once and shared. Each call takes it with acquire() and must hand it
    // back with release().
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<News> news) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Inserts the whole list in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful, and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNews.insert(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM news";
    // Takes a pooled query with zero arguments; the finally block returns it with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row. The 0 branch covers only a cursor that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, News> getPagingFactory() {
    // Uses the same order as NewsDao's feed, and id DESC breaks ties between equal timestamps.
    // Every DataSource this factory creates shares this one query.
    final String _sql = "SELECT * FROM news ORDER BY timestamp DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, News>() {
      @Override
      public LimitOffsetDataSource<News> create() {
        // The flags mean the query does not run in a transaction and an observer is registered on
        // "news". After an insert or clear, the current source becomes invalid and Paging creates
        // a new one from this factory.
        return new LimitOffsetDataSource<News>(__db, _statement, false, true , "news") {
          @Override
          protected List<News> convertRows(Cursor cursor) {
            // Each page comes from the ordered query with a limit and offset applied. The rows are
            // converted by the same readNews used elsewhere.
            return readNews(cursor);
          }
        };
      }
    };
  }

  @Override
  public Single<News> getByIdAsSingle(final String id) {
    // The id is bound now, but the query runs only when the Single is subscribed, on the
    // subscriber's thread. Every new subscription runs the query again.
    final String _sql = "SELECT * FROM news WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<News>() {
      @Override
      public News call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<News> _rows = readNews(_cursor);
          if(_rows.isEmpty()) {
            // A thrown exception reaches subscribers through onError, not as a crash on the
            // caller's thread.
            throw new NullPointerException("Query returned empty result set: " + _statement.getSql());
          }
          // If several rows match, only the first is emitted.
          return _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<News> getSince(final long timestamp) {
    // The bound is inclusive, and results are sorted oldest first. For example, with rows at 100,
    // 200 and 300, getSince(200) returns 200, then 300.
    final String _sql = "SELECT * FROM news WHERE timestamp >= ? ORDER BY timestamp ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    // Runs synchronously on the calling thread and returns an empty list when nothing matches.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readNews(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<News> getUntil(final long timestamp) {
    // The bound is inclusive, and results are sorted newest first. For example, with rows at 100,
    // 200 and 300, getUntil(200) returns 200, then 100.
    final String _sql = "SELECT * FROM news WHERE timestamp <= ? ORDER BY timestamp DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readNews(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The rows of a news query, each as a News. */
  private static List<News> readNews(Cursor cursor) {
    // Looks up column positions by name once per cursor. getColumnIndexOrThrow throws if the query
    // lacks one of these columns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfAnnounce = CursorUtil.getColumnIndexOrThrow(cursor, "announce");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(cursor, "imageLink");
    final int _cursorIndexOfVideoLink = CursorUtil.getColumnIndexOrThrow(cursor, "videoLink");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
    // Sizes the list from the cursor's row count so it does not grow inside the loop.
    final List<News> _res = new ArrayList<News>(cursor.getCount());
    // Reads from the cursor's current position to the end. A cursor that has already been moved
    // forward yields only its remaining rows.
    while(cursor.moveToNext()) {
      final News _item;
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      final boolean _tmpActive;
      final int _tmp;
      // The active column is an integer, and any non-zero value reads as true.
      _tmp = cursor.getInt(_cursorIndexOfActive);
      _tmpActive = _tmp != 0;
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      final String _tmpAnnounce;
      if (cursor.isNull(_cursorIndexOfAnnounce)) {
        _tmpAnnounce = null;
      } else {
        _tmpAnnounce = cursor.getString(_cursorIndexOfAnnounce);
      }
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      final String _tmpImageLink;
      if (cursor.isNull(_cursorIndexOfImageLink)) {
        _tmpImageLink = null;
      } else {
        _tmpImageLink = cursor.getString(_cursorIndexOfImageLink);
      }
      final String _tmpVideoLink;
      if (cursor.isNull(_cursorIndexOfVideoLink)) {
        _tmpVideoLink = null;
      } else {
        _tmpVideoLink = cursor.getString(_cursorIndexOfVideoLink);
      }
      final long _tmpTimestamp;
      // The timestamp is read with getLong, without a null check.
      _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
      // The constructor arguments follow the table's column order, and the timestamp comes last.
      _item = new News(_tmpId,_tmpActive,_tmpName,_tmpAnnounce,_tmpDescription,_tmpImageLink,_tmpVideoLink,_tmpTimestamp);
      _res.add(_item);
    }
    return _res;
  }

  // Returns the shared, immutable empty list from Collections.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
