/*
 * Room access to the description table of name/value pairs. insert writes a whole list in one
 * transaction with INSERT OR REPLACE, and clear empties the table with a reused DELETE.
 * getAllAsSingle wraps the full-table query in an RxJava Single, so the read runs when the Single
 * is subscribed and on the subscriber's thread, not when the method is called.
 */
package com.galbero.natbase.data.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.natbase.data.entity.Description;
import io.reactivex.Single;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DescriptionDaoImpl implements DescriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Description> __insertionAdapterOfDescription;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DescriptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDescription = new EntityInsertionAdapter<Description>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is name and 2 is value. A row that clashes on a key is replaced.
        return "INSERT OR REPLACE INTO `description` (`name`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Description value) {
        // Null fields are bound as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM description";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Description> descriptions) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so any failing row rolls back the other rows of this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDescription.insert(descriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The DELETE is acquired before the transaction and released in finally, so later calls can
    // reuse it.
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
  public Single<List<Description>> getAllAsSingle() {
    final String _sql = "SELECT * FROM description";
    // The query object is built once here, but the database is read only when the Single is
    // subscribed, and again on each new subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Description>>() {
      @Override
      public List<Description> call() throws Exception {
        // The cursor is closed after each run, but the statement is kept so that a later
        // subscription can run it again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          // An empty table emits an empty list rather than an error.
          final List<Description> _result = new ArrayList<Description>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Description _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            _item = new Description(_tmpName,_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, because every
      // subscription reuses it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getEmptyList() {
    return Collections.emptyList();
  }
}
