package com.galbero.nat.obretro.data.entity

/**
 * Stream of a film, an episode or a trailer; url is the playlist to play.
 */
data class Sources(
    val url: String?
)
