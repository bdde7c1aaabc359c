/*
 * Request body carrying an iid under its property name.
 */
package com.galbero.natbase.data.network.entity

data class IidBody(
        val iid: String
)
