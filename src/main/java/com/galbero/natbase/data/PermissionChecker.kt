/*
 * Answers permission checks for the held Context through ContextCompat and returns its
 * granted-or-denied int.
 */
package com.galbero.natbase.data

import android.content.Context
import androidx.core.content.ContextCompat

class PermissionChecker(private val context: Context) : Permissions {

    override fun checkSelfPermission(permission: String) = ContextCompat.checkSelfPermission(context, permission)
}
