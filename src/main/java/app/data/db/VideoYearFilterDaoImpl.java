/*
 * Implements VideoYearFilterDao in the same way as the country DAO, over video_year_filter with a
 * String id, two integer columns from and to, and a title. Inserts replace clashing rows inside
 * one transaction. deleteAll clears the table through a shared statement. getAll reads every row
 * through RoomQueries.rows and readYears on each subscription.
 */
package app.data.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter;
import io.reactivex.Single;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoYearFilterDaoImpl implements VideoYearFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ObretroVideoYearFilter> __insertionAdapterOfObretroVideoYearFilter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoYearFilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObretroVideoYearFilter = new EntityInsertionAdapter<ObretroVideoYearFilter>(__db) {
      @Override
      public String createQuery() {
        // from and to are SQL keywords, so the column names are quoted with backticks.
        return "INSERT OR REPLACE INTO `video_year_filter` (`id`,`from`,`to`,`title`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObretroVideoYearFilter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // from and to are ints, bound here as longs and read back with getInt; they are always
        // bound as numbers, never NULL.
        stmt.bindLong(2, value.getFrom());
        stmt.bindLong(3, value.getTo());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_year_filter";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ObretroVideoYearFilter> list) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so if any insert throws, nothing is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfObretroVideoYearFilter.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is returned in finally, after endTransaction, whether or not the delete
    // succeeds.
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
  public Single<List<ObretroVideoYearFilter>> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_year_filter", 0);
    // Each subscription runs the query again with the same statement, which goes back to the pool
    // when the Callable is finalized.
    return Single.fromCallable(RoomQueries.rows(__db, _statement, VideoYearFilterDaoImpl::readYears));
  }

  /** The rows of a query on video_year_filter. */
  private static List<ObretroVideoYearFilter> readYears(Cursor _cursor) {
    // Indexes are looked up once by name before the loop, and a missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
    final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final List<ObretroVideoYearFilter> _result = new ArrayList<ObretroVideoYearFilter>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ObretroVideoYearFilter _item;
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      final int _tmpFrom;
      _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
      final int _tmpTo;
      _tmpTo = _cursor.getInt(_cursorIndexOfTo);
      final String _tmpTitle;
      if (_cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
      }
      // The constructor order is id, from, to, title, the same as the column order of the insert.
      _item = new ObretroVideoYearFilter(_tmpId,_tmpFrom,_tmpTo,_tmpTitle);
      _result.add(_item);
    }
    return _result;
  }

  // The list is empty because ints and Strings need no converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
