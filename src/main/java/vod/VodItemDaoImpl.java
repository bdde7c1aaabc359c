/*
 * Stores and reads single VodItem rows of the vod_item table. insert runs an INSERT OR REPLACE
 * adapter inside a transaction, the same way as the episode DAO. findById binds the id into a
 * pooled query at call time, but runs it only when the returned Maybe is subscribed. So the query
 * runs on the subscribing thread and runs again on every subscription. The cursor is mapped to at
 * most one VodItem, and a missing row becomes an empty completion because Maybe.fromCallable
 * treats a null result as empty.
 */
package vod;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.vod.model.VodItem;
import io.reactivex.Maybe;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VodItemDaoImpl implements VodItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodItem> __insertionAdapterOfVodItem;

  public VodItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodItem = new EntityInsertionAdapter<VodItem>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders that match the bind indices 1 to 4 below, in the column order id,
        // title, image, poster.
        return "INSERT OR REPLACE INTO `vod_item` (`id`,`title`,`image`,`poster`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodItem value) {
        // Each of the four text fields is checked for null and stored as SQL NULL when absent.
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
        if (value.getImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage());
        }
        if (value.getPoster() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPoster());
        }
      }
    };
  }

  @Override
  public void insert(final VodItem item) {
    // The single insert runs in its own transaction; a failure skips setTransactionSuccessful, so
    // endTransaction discards it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<VodItem> findById(final String id) {
    final String _sql = "SELECT * FROM vod_item WHERE id = ?";
    // The statement comes from Room's query pool with room for one argument. With a null id it
    // binds NULL, and since id = NULL is never true in SQL, the Maybe then completes empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Nothing reaches the database at this point; the bound statement is kept and run each time
    // the Maybe is subscribed.
    return Maybe.fromCallable(new Callable<VodItem>() {
      @Override
      public VodItem call() throws Exception {
        // The cursor is closed in finally, so it is released even when a column lookup or read
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here, which surfaces a schema mismatch as an error of the
          // Maybe instead of a wrong read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
          final VodItem _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final VodItem _item;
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
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpPoster;
            if (_cursor.isNull(_cursorIndexOfPoster)) {
              _tmpPoster = null;
            } else {
              _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
            }
            // The arguments follow the constructor's order of id, title, image and poster, with
            // each null column passed on as null.
            _item = new VodItem(_tmpId,_tmpTitle,_tmpImage,_tmpPoster);
            _result = _item;
          } else {
            // A null return is what makes fromCallable complete without a value.
            _result = null;
          }
          return _result;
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

  // Empty because this DAO reads and writes only strings and uses no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
