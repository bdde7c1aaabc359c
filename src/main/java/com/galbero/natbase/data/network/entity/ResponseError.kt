/*
 * Error details from a reply; both fields stay null when absent.
 */
package com.galbero.natbase.data.network.entity

class ResponseError {
    var code: Int? = null
    var message: String? = null
}
