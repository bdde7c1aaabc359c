/*
 * Implements GenreDao on a Room database in the same way as CategoryDaoImpl, for the two-column
 * genre table. Inserts and the full delete run in transactions. getFlowable and getByIds run the
 * same id query through RoomQueries and readGenres: the first as a stream that emits again when
 * the table changes, the second once per subscription.
 */
package app.data.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.nat.obretro.data.entity.ObretroGenre;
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
public final class GenreDaoImpl implements GenreDao {
  private final RoomDatabase __db;

  // Reused for every insert; it binds the id and the title of one genre.
  private final EntityInsertionAdapter<ObretroGenre> __insertionAdapterOfObretroGenre;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GenreDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObretroGenre = new EntityInsertionAdapter<ObretroGenre>(__db) {
      @Override
      public String createQuery() {
        // A genre that clashes with an existing key replaces that row, so saving the same genres
        // again does not fail.
        return "INSERT OR REPLACE INTO `genre` (`id`,`title`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObretroGenre value) {
        // Null id or title is bound as SQL NULL; placeholders are numbered from 1.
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
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM genre";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ObretroGenre> list) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure part way through leaves none of
    // it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfObretroGenre.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally, whatever the delete does.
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
  public Flowable<List<ObretroGenre>> getFlowable(final List<String> ids) {
    // The table name given to observe decides which changes trigger another emission.
    return RoomQueries.observe(__db, "genre", RoomQueries.rows(__db, RoomQueries.selectByIds("genre", ids), GenreDaoImpl::readGenres));
  }

  @Override
  public Single<List<ObretroGenre>> getByIds(final List<String> ids) {
    // Same query as getFlowable, but run once per subscription and not observed afterwards.
    return Single.fromCallable(RoomQueries.rows(__db, RoomQueries.selectByIds("genre", ids), GenreDaoImpl::readGenres));
  }

  /** The rows of a query on genre. */
  private static List<ObretroGenre> readGenres(Cursor _cursor) {
    // Looked up by name, so a query may return the columns in any order; a missing one throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    // Sized by the row count; no rows gives an empty list.
    final List<ObretroGenre> _result = new ArrayList<ObretroGenre>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ObretroGenre _item;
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
      _item = new ObretroGenre(_tmpId,_tmpTitle);
      _result.add(_item);
    }
    return _result;
  }

  // This class needs no type converters registered with the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
