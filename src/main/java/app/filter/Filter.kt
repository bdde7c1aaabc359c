/*
 * Holds a filter's available items and the chosen one, exposing its title.
 */
package app.filter

import com.galbero.nat.obretro.data.entity.FilterItem

class Filter(
    val id: String,
    val items: List<FilterItem>,
    var currentItem: FilterItem
    ) {
    val currentTitle: String
        get() = currentItem.title

}
