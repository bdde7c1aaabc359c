package com.galbero.natbase.data;

public interface IdLookup {
    /**
     * Maps a name to an int id.
     */
    int lookupId(String name);
}
