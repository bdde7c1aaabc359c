/*
 * Room access to the channel table. insert binds each Channel's eleven fields into an INSERT OR
 * REPLACE: Converter turns the providers list into JSON text, and the wideScreen flag becomes 0 or
 * 1. getAll reverses both steps while reading rows ordered by number. Each write runs in its own
 * transaction on the shared RoomDatabase, and clear empties the table with one reused DELETE
 * statement.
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
import com.galbero.natbase.data.entity.Channel;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDaoImpl implements ChannelDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE for Channel. A row whose key already exists is
  // overwritten instead of causing a conflict error.
  private final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ChannelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the parameter positions 1 to 11 used by bind below; a new column
        // must be added in both places.
        return "INSERT OR REPLACE INTO `channel` (`id`,`number`,`title`,`live_url`,`screenshot_url`,`providers`,`image_url`,`extend_url`,`ndvr_url`,`ndvr_depth`,`wide_screen`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        // Null strings are bound as SQL NULL. Every field is bound as text except number and
        // wide_screen.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // number is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(2, value.getNumber());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getLiveUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLiveUrl());
        }
        if (value.getScreenshotUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScreenshotUrl());
        }
        // providers is stored as one JSON text column. When Converter returns null, the column
        // gets NULL, and getAll later passes that null back to Converter.stringListFromJson.
        final String _tmp = Converter.collectionToJson(value.getProviders());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageUrl());
        }
        // The extend_url column holds the value of getExtendId, and getAll reads it back into the
        // same constructor position.
        if (value.getExtendId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtendId());
        }
        if (value.getNdvrUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNdvrUrl());
        }
        // ndvr_depth is a String on Channel and is stored as text.
        if (value.getNdvrDepth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNdvrDepth());
        }
        // true is stored as 1 and false as 0. getAll treats any non-zero value as true, so a
        // stored 2 would read back as true.
        final int _tmp_1 = value.getWideScreen() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Channel> channels) {
    // Rejects calls from a suspending transaction context before any blocking work.
    __db.assertNotSuspendingTransaction();
    // All channels of one call commit together. If the third row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the first two as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The DELETE is acquired before the transaction and released in finally, so the next clear
    // reuses it even when this one throws.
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
  public List<Channel> getAll() {
    // Rows come back in ascending number order. Channels with the same number have no guaranteed
    // order between them.
    final String _sql = "SELECT * FROM channel ORDER BY number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly: it is not copied first, and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name before the loop. A missing column throws instead
      // of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLiveUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_url");
      final int _cursorIndexOfScreenshotUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshot_url");
      final int _cursorIndexOfProviders = CursorUtil.getColumnIndexOrThrow(_cursor, "providers");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfExtendId = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_url");
      final int _cursorIndexOfNdvrUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ndvr_url");
      final int _cursorIndexOfNdvrDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "ndvr_depth");
      final int _cursorIndexOfWideScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "wide_screen");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Channel _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpNumber;
        // number is read with getInt, matching the int that insert binds.
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLiveUrl;
        if (_cursor.isNull(_cursorIndexOfLiveUrl)) {
          _tmpLiveUrl = null;
        } else {
          _tmpLiveUrl = _cursor.getString(_cursorIndexOfLiveUrl);
        }
        final String _tmpScreenshotUrl;
        if (_cursor.isNull(_cursorIndexOfScreenshotUrl)) {
          _tmpScreenshotUrl = null;
        } else {
          _tmpScreenshotUrl = _cursor.getString(_cursorIndexOfScreenshotUrl);
        }
        final List<String> _tmpProviders;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfProviders)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfProviders);
        }
        // Converter turns the JSON text, or null when the column is NULL, back into the providers
        // list.
        _tmpProviders = Converter.stringListFromJson(_tmp);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpExtendId;
        if (_cursor.isNull(_cursorIndexOfExtendId)) {
          _tmpExtendId = null;
        } else {
          _tmpExtendId = _cursor.getString(_cursorIndexOfExtendId);
        }
        final String _tmpNdvrUrl;
        if (_cursor.isNull(_cursorIndexOfNdvrUrl)) {
          _tmpNdvrUrl = null;
        } else {
          _tmpNdvrUrl = _cursor.getString(_cursorIndexOfNdvrUrl);
        }
        final String _tmpNdvrDepth;
        if (_cursor.isNull(_cursorIndexOfNdvrDepth)) {
          _tmpNdvrDepth = null;
        } else {
          _tmpNdvrDepth = _cursor.getString(_cursorIndexOfNdvrDepth);
        }
        final boolean _tmpWideScreen;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWideScreen);
        _tmpWideScreen = _tmp_1 != 0;
        // Arguments must stay in the Channel constructor's order. Swapping two String fields would
        // still compile but would put the values into the wrong properties.
        _item = new Channel(_tmpId,_tmpNumber,_tmpTitle,_tmpLiveUrl,_tmpScreenshotUrl,_tmpProviders,_tmpImageUrl,_tmpExtendId,_tmpNdvrUrl,_tmpNdvrDepth,_tmpWideScreen);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because Converter is called statically, so no converter instance has to
  // be supplied.
  public static List<Class<?>> getEmptyList() {
    return Collections.emptyList();
  }
}
