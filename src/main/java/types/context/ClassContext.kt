/*
 * A context tied to a class descriptor; toString shows the type and the descriptor.
 */
package types.context

class ClassContext(
	private val classDescriptor: ClassDescriptor,
	receiverType: KotlinType,
	outer: TypeContext?
) : ContextBase(receiverType, outer) {

	override fun toString() = "${type}: Ctx { $classDescriptor }"
}
