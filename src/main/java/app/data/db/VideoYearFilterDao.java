/*
 * Room DAO for the video_year_filter table: read all rows, replace-insert a list, or clear the
 * table.
 */
package app.data.db;

import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter;

import java.util.List;

import io.reactivex.Single;

public interface VideoYearFilterDao {
    Single<List<ObretroVideoYearFilter>> getAll();

    void insertAll(List<ObretroVideoYearFilter> filters);

    void deleteAll();
}
