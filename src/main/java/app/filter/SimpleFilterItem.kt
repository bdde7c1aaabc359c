/*
 * A FilterItem that has only a title: every instance shares one id and has no parameters.
 */
package app.filter

import com.galbero.nat.obretro.data.entity.FilterItem
import com.galbero.natbase.data.entity.DataParameter

class SimpleFilterItem(title: String): FilterItem {
    override val title: String = title
    override val id: String = "id_empty"
    override val params: List<DataParameter> = emptyList()
}
