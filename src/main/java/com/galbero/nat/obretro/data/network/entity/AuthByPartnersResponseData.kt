/*
 * Payload of partner authentication, holding the access token and its expiry.
 */
package com.galbero.nat.obretro.data.network.entity

import com.galbero.nat.obretro.data.entity.Tokens

data class AuthByPartnersResponseData(
    val tokens: Tokens
)
