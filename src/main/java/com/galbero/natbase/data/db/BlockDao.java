/*
 * Exposes a single operation that deletes every row of the block table.
 */
package com.galbero.natbase.data.db;

/**
 * Blocks are kept only in memory (ScreenCache); this table is only cleared with the others.
 */
public interface BlockDao {
    void clear();
}
