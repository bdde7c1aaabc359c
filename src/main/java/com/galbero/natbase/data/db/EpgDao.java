/*
 * Exposes a single operation that deletes every row of the epg table.
 */
package com.galbero.natbase.data.db;

/**
 * EPG comes from the network on each request; this table is only cleared with the others.
 */
public interface EpgDao {
    void clear();
}
