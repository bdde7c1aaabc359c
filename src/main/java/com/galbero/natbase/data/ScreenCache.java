/*
 * Stores and looks up Screen objects keyed by a string id.
 */
package com.galbero.natbase.data;

import com.galbero.natbase.data.entity.Screen;

public interface ScreenCache {

    Screen getScreen(String id);

    void putScreen(String id, Screen screen);
}
