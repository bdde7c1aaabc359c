/*
 * A context tied to a publicly exposed declaration descriptor, which toString prints.
 */
package types.context

class DeclarationContext(
	val declarationDescriptor: DeclarationDescriptor,
	receiverType: KotlinType,
	outer: TypeContext?
) : ContextBase(receiverType, outer) {

	override fun toString() = "Cxt { $declarationDescriptor }"
}
