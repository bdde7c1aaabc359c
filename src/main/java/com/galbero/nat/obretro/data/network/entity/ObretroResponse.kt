/*
 * Generic envelope pairing a typed data payload with result, code and message.
 */
package com.galbero.nat.obretro.data.network.entity

open class ObretroResponse <T>{
    var data:T? = null
    var result:String? = null
    var code:Int? = null
    var message:String? = null
}
