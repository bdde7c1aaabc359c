/*
 * Access to the genre table: a stream by ids, a one-time read by ids, a list insert and a full
 * delete.
 */
package app.data.db;

import com.galbero.nat.obretro.data.entity.ObretroGenre;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface GenreDao {
    void insertAll(List<ObretroGenre> genres);

    /**
     * Emits the genres with these ids, and again after every change of the table.
     */
    Flowable<List<ObretroGenre>> getFlowable(List<String> ids);

    Single<List<ObretroGenre>> getByIds(List<String> ids);

    void deleteAll();
}
