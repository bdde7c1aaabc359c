/*
 * Reads, bulk-writes and wipes stored channels; ChannelDaoImpl implements these operations on
 * Room.
 */
package com.galbero.natbase.data.db;

import com.galbero.natbase.data.entity.Channel;

import java.util.List;

public interface ChannelDao {
    void clear();

    /**
     * All channels ordered by number, so the first one is the default channel.
     */
    List<Channel> getAll();

    /**
     * Rows with an existing id are replaced.
     */
    void insert(List<Channel> channels);
}
