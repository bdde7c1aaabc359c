/*
 * Room DAO for the video_country_filter table, implemented by VideoCountryFilterDaoImpl;
 * getFlowable reads the chosen ids again whenever the table changes.
 */
package app.data.db;

import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface VideoCountryFilterDao {
    Single<List<ObretroVideoCountryFilter>> getAll();

    /**
     * Emits the countries with these ids, and again after every change of the table.
     */
    Flowable<List<ObretroVideoCountryFilter>> getFlowable(List<String> ids);

    void insertAll(List<ObretroVideoCountryFilter> filters);

    void deleteAll();
}
