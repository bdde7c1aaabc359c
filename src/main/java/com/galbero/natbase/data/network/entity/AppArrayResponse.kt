/*
 * Response envelope whose result is a list of T items.
 */
package com.galbero.natbase.data.network.entity

open class AppArrayResponse<T : Any> : AppResponse<List<T>>()
