/*
 * Wraps a class descriptor as a type context whose type is the descriptor's default type. Equality
 * and hash use only the descriptor.
 */
package types.context

open class ClassDescriptorHolder(final override val classDescriptor: ClassDescriptor, src: ClassDescriptorHolder?) : TypeContext,
	TypeContextOwner {
	private val original : ClassDescriptorHolder
	private val descriptor: ClassDescriptor
	override val type get() = classDescriptor.defaultType

	init {
		// Refers to itself when no source is given.
		this.original = src ?: this
		this.descriptor = classDescriptor
	}

	override fun equals(other: Any?) = classDescriptor == (other as? ClassDescriptorHolder)
			?.classDescriptor

	override fun hashCode() = classDescriptor.hashCode()

	override fun toString() = "Class{$type}"
}
