/*
 * Writes lists of VodEpisode objects into the vod_episode table through Room. The constructor
 * builds a single insertion adapter that owns the INSERT OR REPLACE statement and binds an
 * episode's nine fields to its placeholders. insert hands the whole list to that adapter inside
 * one transaction, so a list is stored completely or not at all. The type converter is called
 * statically, so nothing has to be registered with the database for this class.
 */
package vod;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.vod.model.VodEpisode;
import com.galbero.natbase.data.db.Converter;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VodEpisodeDaoImpl implements VodEpisodeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodEpisode> __insertionAdapterOfVodEpisode;

  public VodEpisodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodEpisode = new EntityInsertionAdapter<VodEpisode>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the 1-based indices used in bind below, so adding or moving
        // a column means changing both places.
        return "INSERT OR REPLACE INTO `vod_episode` (`id`,`vodId`,`seasonNumber`,`title`,`number`,`description`,`posterUrl`,`publishedAt`,`playUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VodEpisode value) {
        // Every nullable text field takes this branch and is stored as SQL NULL; seasonNumber and
        // number are bound with bindLong and have no null branch.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getVodId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVodId());
        }
        stmt.bindLong(3, value.getSeasonNumber());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getNumber());
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getPosterUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPosterUrl());
        }
        // publishedAt is turned into a Long timestamp by Converter, and a null result becomes a
        // NULL column.
        final Long _tmp_8 = Converter.dateToTimestamp(value.getPublishedAt());
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_8);
        }
        if (value.getPlayUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlayUrl());
        }
      }
    };
  }

  @Override
  public void insert(final List<VodEpisode> episodes) {
    // Beginning the transaction before the batch insert means that if any row throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls back the rows
    // already written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVodEpisode.insert(episodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because the date conversion above is a static call that needs no converter instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
