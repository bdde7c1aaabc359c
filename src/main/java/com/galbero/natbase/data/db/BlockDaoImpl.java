/*
 * Deletes every row of the block table with one compiled DELETE statement kept for reuse. clear
 * acquires the statement, runs it inside a transaction on the shared database and releases it in
 * finally. Repeated calls therefore reuse the same statement, and a failure rolls the delete back.
 */
package com.galbero.natbase.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockDaoImpl implements BlockDao {
  private final RoomDatabase __db;

  // Reused by every clear call; it must be released after each use before it can be acquired
  // again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public BlockDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM block";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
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

  // This DAO needs no type converters.
  public static List<Class<?>> getEmptyList() {
    return Collections.emptyList();
  }
}
