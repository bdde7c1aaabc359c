package app.vod.model

/**
 * A season of a "vod" item with its episodes.
 */
data class Season(
    val number: Int,
    val title: String?,
    val episodes: List<VodEpisode>
)
