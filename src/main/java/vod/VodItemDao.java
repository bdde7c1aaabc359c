/*
 * Contract for reading one vod item by id as an Rx Maybe and for saving one item.
 */
package vod;

import app.vod.model.VodItem;

import io.reactivex.Maybe;

public interface VodItemDao {
    /**
     * Completes empty when no item has this id.
     */
    Maybe<VodItem> findById(String id);

    /**
     * An item with the same id is replaced.
     */
    void insert(VodItem item);
}
