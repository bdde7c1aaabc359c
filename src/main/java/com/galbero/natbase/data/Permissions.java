/*
 * Abstraction for asking whether the app holds a given runtime permission.
 */
package com.galbero.natbase.data;

public interface Permissions {
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission.
     */
    int checkSelfPermission(String permission);
}
