/*
 * Implements the service_item DAO. It maps ServiceItem and its embedded Indent and Product to one
 * flat row and back. The insertion adapter spreads Indent over status/start_at/end_at and Product
 * over product_id/price. getAll rebuilds each embedded object only when at least one of its
 * columns is non-null. Writes run in transactions, and getAll's query waits until the Single is
 * subscribed.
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
import com.galbero.natbase.data.entity.Indent;
import com.galbero.natbase.data.entity.Product;
import com.galbero.natbase.data.entity.ServiceItem;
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
public final class ServiceItemDaoImpl implements ServiceItemDao {
  // The database that every statement and query here uses.
  private final RoomDatabase __db;

  // Writes ServiceItem rows with INSERT OR REPLACE, so a row that clashes on a unique key replaces
  // the stored one and no error is raised.
  private final EntityInsertionAdapter<ServiceItem> __insertionAdapterOfServiceItem;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ServiceItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceItem = new EntityInsertionAdapter<ServiceItem>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders match this column order, and bind() fills them by the same
        // indexes.
        return "INSERT OR REPLACE INTO `service_item` (`id`,`code`,`title`,`description`,`status`,`start_at`,`end_at`,`product_id`,`price`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceItem value) {
        // Null strings are written as SQL NULL, because bindString does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // A null Indent writes NULL into all three of its columns. getAll reads three NULLs back
        // as a null Indent, so that case survives a round trip.
        final Indent _tmpIndent = value.getIndent();
        if(_tmpIndent != null) {
          if (_tmpIndent.getStatus() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpIndent.getStatus());
          }
          // A non-null Indent always writes both times as numbers, so it never reads back as null,
          // even when its status is null.
          stmt.bindLong(6, _tmpIndent.getStartAtSeconds());
          stmt.bindLong(7, _tmpIndent.getEndAtSeconds());
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        // A null Product writes NULL into product_id and price. A Product whose id and price are
        // both null also writes two NULLs, so it reads back as a null Product.
        final Product _tmpProduct = value.getProduct();
        if(_tmpProduct != null) {
          if (_tmpProduct.getProductId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpProduct.getProductId());
          }
          if (_tmpProduct.getPrice() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpProduct.getPrice());
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
    // This DELETE is the same as the one deleteAll runs. Each method has its own shared statement,
    // and both leave the table empty.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_item";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_item";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ServiceItem> items) {
    __db.assertNotSuspendingTransaction();
    // Inserts the whole list in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful, and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfServiceItem.insert(items);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same pattern as clear(): a shared statement, one transaction, and release in the finally
    // block.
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
  public Single<List<ServiceItem>> getAll() {
    final String _sql = "SELECT * FROM service_item";
    // Prepares the query now. It runs only when the Single is subscribed, on the subscriber's
    // thread, and again on every new subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<ServiceItem>>() {
      @Override
      public List<ServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up column positions by name once. getColumnIndexOrThrow throws if a column is
          // missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStartAtSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "start_at");
          final int _cursorIndexOfEndAtSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "end_at");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          // Sizes the list from the cursor's row count so it does not grow inside the loop.
          final List<ServiceItem> _result = new ArrayList<ServiceItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServiceItem _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Indent _tmpIndent;
            // Builds an Indent when any of its three columns is non-null. For example, status NULL
            // with start_at 0 and end_at 0 gives an Indent with a null status and two zeros.
            if (! (_cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfStartAtSeconds) && _cursor.isNull(_cursorIndexOfEndAtSeconds))) {
              final String _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
              }
              final long _tmpStartAtSeconds;
              // Both times are read with getLong, without a null check, once the Indent has been
              // found present.
              _tmpStartAtSeconds = _cursor.getLong(_cursorIndexOfStartAtSeconds);
              final long _tmpEndAtSeconds;
              _tmpEndAtSeconds = _cursor.getLong(_cursorIndexOfEndAtSeconds);
              _tmpIndent = new Indent(_tmpStatus,_tmpStartAtSeconds,_tmpEndAtSeconds);
            } else {
              _tmpIndent = null;
            }
            final Product _tmpProduct;
            // Builds a Product when product_id or price is non-null; if both are NULL, the item
            // gets a null Product.
            if (! (_cursor.isNull(_cursorIndexOfProductId) && _cursor.isNull(_cursorIndexOfPrice))) {
              final String _tmpProductId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                _tmpProductId = null;
              } else {
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
              }
              final String _tmpPrice;
              if (_cursor.isNull(_cursorIndexOfPrice)) {
                _tmpPrice = null;
              } else {
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
              }
              _tmpProduct = new Product(_tmpProductId,_tmpPrice);
            } else {
              _tmpProduct = null;
            }
            // The constructor arguments follow the entity's order, with the embedded objects last.
            _item = new ServiceItem(_tmpId,_tmpCode,_tmpTitle,_tmpDescription,_tmpIndent,_tmpProduct);
            _result.add(_item);
          }
          // An empty table emits an empty list. Unlike NewsDao's getByIdAsSingle, this read never
          // fails for lack of rows.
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

  // Returns the shared, immutable empty list from Collections.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
