/*
 * Contract for saving a whole list of vod episodes into local storage in one call.
 */
package vod;

import app.vod.model.VodEpisode;

import java.util.List;

public interface VodEpisodeDao {
    /**
     * Episodes with the same id are replaced.
     */
    void insert(List<VodEpisode> episodes);
}
