/*
 * Implements CategoryDao on a Room database. Writes go through an insertion adapter and a shared
 * delete statement, each inside a transaction. Reads build a query, run it through RoomQueries and
 * map the rows with readCategories. The genres list is kept in one JSON text column, converted by
 * Converter when binding and reading. getFlowable and getAll differ in their query and in whether
 * the result is observed or fetched once per subscription.
 */
package app.data.db;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galbero.nat.obretro.data.entity.ObretroCategory;
import com.galbero.natbase.data.db.Converter;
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
public final class CategoryDaoImpl implements CategoryDao {
  private final RoomDatabase __db;

  // Reused for every insert; it binds one ObretroCategory each time it executes.
  private final EntityInsertionAdapter<ObretroCategory> __insertionAdapterOfObretroCategory;

  // One DELETE statement shared by all calls; every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObretroCategory = new EntityInsertionAdapter<ObretroCategory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite it instead of
        // failing, so saving the same list twice does not throw.
        return "INSERT OR REPLACE INTO `category` (`id`,`title`,`path`,`genres`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObretroCategory value) {
        // Placeholders are numbered from 1 in column order, and a null field is bound as SQL NULL.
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
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        // The genre list is stored as JSON text; if the converter gives null, the column is NULL.
        final String _tmp_4 = Converter.listToJson(value.getGenres());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_4);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ObretroCategory> list) {
    // Room throws here when this is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: every category is written, or none if an exception
    // occurs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfObretroCategory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction, so the finally block always has a statement to release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, whether the delete succeeded or threw, so the shared
      // statement is free for the next call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }


  @Override
  public Flowable<List<ObretroCategory>> getFlowable(final List<String> ids) {
    // The ids go into the query built by selectByIds, and the table named here is the one whose
    // changes cause another emission.
    return RoomQueries.observe(__db, "category", RoomQueries.rows(__db, RoomQueries.selectByIds("category", ids), CategoryDaoImpl::readCategories));
  }

  @Override
  public Single<List<ObretroCategory>> getAll() {
    // The query has no bind arguments, hence 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category", 0);
    // fromCallable delays the query until subscription and runs it again for each subscriber.
    return Single.fromCallable(RoomQueries.rows(__db, _statement, CategoryDaoImpl::readCategories));
  }

  /** The rows of a query on category. */
  private static List<ObretroCategory> readCategories(Cursor _cursor) {
    // Columns are found by name, so their order in the result does not matter; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
    final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
    // Sized by the row count; an empty cursor gives an empty list.
    final List<ObretroCategory> _result = new ArrayList<ObretroCategory>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ObretroCategory _item;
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
      final String _tmpPath;
      if (_cursor.isNull(_cursorIndexOfPath)) {
        _tmpPath = null;
      } else {
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
      }
      final List<String> _tmpGenres;
      final String _tmpGenres_1;
      if (_cursor.isNull(_cursorIndexOfGenres)) {
        _tmpGenres_1 = null;
      } else {
        _tmpGenres_1 = _cursor.getString(_cursorIndexOfGenres);
      }
      // The converter receives null when the column is NULL.
      _tmpGenres = Converter.stringListFromJson(_tmpGenres_1);
      _item = new ObretroCategory(_tmpId,_tmpTitle,_tmpPath,_tmpGenres);
      _result.add(_item);
    }
    return _result;
  }

  // This class needs no type converters registered with the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
