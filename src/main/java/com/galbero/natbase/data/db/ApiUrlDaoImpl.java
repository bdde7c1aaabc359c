/*
 * Room access to the api_url table, where each row splits an endpoint into name, protocol, host
 * and path. Writes go through a reusable insert adapter and a shared delete statement, and each
 * write runs in its own transaction on the shared RoomDatabase. getByName reads one row back into
 * an ApiUrl, or returns null when no row matches. The DAO needs no type converters.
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
import com.galbero.natbase.data.entity.ApiUrl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiUrlDaoImpl implements ApiUrlDao {
  private final RoomDatabase __db;

  // Compiles the INSERT OR REPLACE once and binds each ApiUrl in turn. A row that clashes on a key
  // is overwritten instead of failing.
  private final EntityInsertionAdapter<ApiUrl> __insertionAdapterOfApiUrl;

  // One compiled DELETE is reused across calls. acquire and release must come in pairs so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ApiUrlDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiUrl = new EntityInsertionAdapter<ApiUrl>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `api_url` (`name`,`protocol`,`host`,`path`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiUrl value) {
        // Parameters are 1-based and follow the column order name, protocol, host, path. A null
        // field is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getProtocol() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProtocol());
        }
        if (value.getHost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHost());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM api_url";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ApiUrl> api) {
    // Guards against blocking calls made from a suspending transaction context.
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call; an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiUrl.insert(api);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, even when the
    // delete throws.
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
  public ApiUrl getByName(final String name) {
    final String _sql = "SELECT * FROM api_url WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL. Since name = NULL is never true in SQL, the call then returns null
    // rather than rows whose name is NULL.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the table lacks a column, instead of reading from
      // index -1.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final ApiUrl _result;
      // Only the first matching row is read. Further matches are ignored, and no match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpProtocol;
        if (_cursor.isNull(_cursorIndexOfProtocol)) {
          _tmpProtocol = null;
        } else {
          _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result = new ApiUrl(_tmpName,_tmpProtocol,_tmpHost,_tmpPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters.
  public static List<Class<?>> getEmptyList() {
    return Collections.emptyList();
  }
}
