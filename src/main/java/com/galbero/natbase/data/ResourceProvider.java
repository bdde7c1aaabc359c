/*
 * Reads app resources by integer id: formatted strings with arguments, and booleans.
 */
package com.galbero.natbase.data;

public interface ResourceProvider {
    String getString(int resId, Object... args);

    boolean getBoolean(int resId);
}
