/*
 * Builds and runs the Room queries that the DAO implementations share. selectByIds turns a list of
 * ids into a bound IN statement. rows wraps a statement and a RowReader into a Callable that runs
 * the statement and maps its cursor on every call. observe turns such a Callable into a Flowable
 * that calls it once on subscription and again whenever Room's InvalidationTracker reports a
 * change to the named table, so DAOs chain them as observe(rows(selectByIds(...))).
 */
package app.data.db;

import android.database.Cursor;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The query plumbing the obretro DAOs share, in the shape Room generates it: a statement for
 * "id IN (...)", a statement read into rows, and a Flowable that reads again after each change of
 * the table (what room-rxjava2's RxRoom gives; that module is not served here).
 */
final class RoomQueries {

  /** Reads every row of the cursor. */
  interface RowReader<T> {
    /**
     * Gets a fresh cursor and maps all of its rows; rows closes the cursor afterwards, also when
     * read throws.
     */
    List<T> read(Cursor cursor);
  }

  private RoomQueries() {
  }

  /** "SELECT * FROM table WHERE id IN (?, ...)" with the ids bound. */
  static RoomSQLiteQuery selectByIds(final String table, final List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ").append(table).append(" WHERE id IN (");
    final int _inputSize = ids.size();
    // Two ids give "SELECT * FROM t WHERE id IN (?,?)" and a statement with two arguments, bound
    // below from index 1 because SQLite parameters count from 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id is bound as NULL, and id IN (NULL) matches no row in SQL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return _statement;
  }

  /** Runs the statement and reads its rows, each time it is called; the statement is released with it. */
  static <T> Callable<List<T>> rows(final RoomDatabase __db, final RoomSQLiteQuery _statement, final RowReader<T> reader) {
    return new Callable<List<T>>() {
      @Override
      public List<T> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return reader.read(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when the Callable is finalized, not after
        // each call, because every later call reuses it.
        _statement.release();
      }
    };
  }

  /** Emits the query's result on subscription and again after every change of the table. */
  static <T> Flowable<T> observe(final RoomDatabase __db, final String table, final Callable<T> _callable) {
    // Subscribing, unsubscribing and every query run on Room's query executor, so neither the
    // observer bookkeeping nor the read happens on the caller's thread.
    final Scheduler _scheduler = Schedulers.from(__db.getQueryExecutor());
    // With BackpressureStrategy.LATEST only the newest pending trigger is kept, so a burst of
    // changes during a running query ends in one more read.
    return Flowable.create(new FlowableOnSubscribe<Object>() {
      @Override
      public void subscribe(final FlowableEmitter<Object> emitter) {
        // Each subscriber registers its own observer, and the set of changed tables it emits
        // serves only as a trigger.
        final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer(new String[]{table}) {
          @Override
          public void onInvalidated(Set<String> tables) {
            emitter.onNext(tables);
          }
        };
        __db.getInvalidationTracker().addObserver(_observer);
        emitter.setCancellable(new Cancellable() {
          @Override
          public void cancel() {
            __db.getInvalidationTracker().removeObserver(_observer);
          }
        });
        // The observer is emitted once as the first trigger, so the query also runs on
        // subscription, before any change.
        emitter.onNext(_observer);
      }
    }, BackpressureStrategy.LATEST)
        .subscribeOn(_scheduler)
        .unsubscribeOn(_scheduler)
        .observeOn(_scheduler)
        .map(new Function<Object, T>() {
          @Override
          public T apply(Object ignored) throws Exception {
            // The trigger value is ignored. An exception from the query ends the Flowable with an
            // error, and cancelling upstream removes the observer.
            return _callable.call();
          }
        });
  }
}
