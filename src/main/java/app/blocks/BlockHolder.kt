package app.blocks

import com.galbero.natbase.data.entity.Block

class BlockHolder(val block: Block) {

    var payload: Any? = null
    var loadFailed = false

    fun isLoadable() = block.loadable

    fun hasPayload() = payload != null

    /**
     * Equality and hash depend only on block, so payload and loadFailed never affect adapter
     * lookups by holder.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BlockHolder) {
            other.block == block
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return block.hashCode()
    }
}
