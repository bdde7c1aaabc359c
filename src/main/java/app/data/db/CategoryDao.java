/*
 * Access to the category table: a stream by ids, a one-time read of all rows, a list insert and a
 * full delete.
 */
package app.data.db;

import com.galbero.nat.obretro.data.entity.ObretroCategory;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface CategoryDao {
    /**
     * Emits the categories with these ids, and again after every change of the table.
     */
    Flowable<List<ObretroCategory>> getFlowable(List<String> ids);

    Single<List<ObretroCategory>> getAll();

    void insertAll(List<ObretroCategory> categories);

    void deleteAll();
}
