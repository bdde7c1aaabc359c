package com.galbero.nat.obretro.data.entity

data class ObretroVodListItem(
    val id: String,
    val image: ObretroVodImage
) {
    /**
     * Uses the same big image variant as ObretroVodItem.listPoster.
     */
    val listPoster: String?
        get() = image.big
}
