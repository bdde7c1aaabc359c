/*
 * Implements VideoCountryFilterDao over a RoomDatabase, in the form Room generates. Writes go
 * through a reusable insertion adapter and a shared DELETE statement, each inside its own
 * transaction. Reads build a RoomSQLiteQuery and hand it to RoomQueries, whose rows Callable maps
 * each row with readCountries, either once per Single subscription or, for getFlowable, after
 * every table change.
 */
package app.data.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter;
import io.reactivex.Flowable;
import io.reactivex.Single;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoCountryFilterDaoImpl implements VideoCountryFilterDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a new row that clashes with an existing one on a unique or primary key
  // deletes the old row and stores the new one.
  private final EntityInsertionAdapter<ObretroVideoCountryFilter> __insertionAdapterOfObretroVideoCountryFilter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoCountryFilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObretroVideoCountryFilter = new EntityInsertionAdapter<ObretroVideoCountryFilter>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in the order bind fills them: id at 1, title at 2, code at 3.
        return "INSERT OR REPLACE INTO `video_country_filter` (`id`,`title`,`code`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObretroVideoCountryFilter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
      }
    };
    // One compiled DELETE is reused across calls, and the acquire and release in deleteAll bracket
    // each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_country_filter";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ObretroVideoCountryFilter> list) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped,
    // so endTransaction rolls back the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfObretroVideoCountryFilter.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }


  @Override
  public Single<List<ObretroVideoCountryFilter>> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_country_filter", 0);
    // Single.fromCallable runs the query again on every subscription, reusing this one statement.
    return Single.fromCallable(RoomQueries.rows(__db, _statement, VideoCountryFilterDaoImpl::readCountries));
  }

  @Override
  public Flowable<List<ObretroVideoCountryFilter>> getFlowable(final List<String> ids) {
    // For ids ["a","b"] this runs SELECT * FROM video_country_filter WHERE id IN (?,?), reads it
    // with readCountries and runs it again after each change to video_country_filter.
    return RoomQueries.observe(__db, "video_country_filter", RoomQueries.rows(__db, RoomQueries.selectByIds("video_country_filter", ids), VideoCountryFilterDaoImpl::readCountries));
  }

  /** The rows of a query on video_country_filter. */
  private static List<ObretroVideoCountryFilter> readCountries(Cursor _cursor) {
    // Columns are found by name, so the order of SELECT * does not matter; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
    // The list is sized from the row count, so it never has to grow.
    final List<ObretroVideoCountryFilter> _result = new ArrayList<ObretroVideoCountryFilter>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ObretroVideoCountryFilter _item;
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      final String _tmpTitle;
      if (_cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
      }
      final String _tmpCode;
      if (_cursor.isNull(_cursorIndexOfCode)) {
        _tmpCode = null;
      } else {
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
      }
      _item = new ObretroVideoCountryFilter(_tmpId,_tmpTitle,_tmpCode);
      _result.add(_item);
    }
    return _result;
  }

  // No type converters are needed because every column is a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
