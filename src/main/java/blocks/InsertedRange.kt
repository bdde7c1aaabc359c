package blocks

/**
 * A range of rows added to a block's inner list: the adapter position of the first one and how
 * many there are.
 */
class InsertedRange(val positionStart: Int, val itemCount: Int)
