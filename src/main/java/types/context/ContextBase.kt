/*
 * Type contexts can nest: ContextBase stores its type and an outer context, which may be null.
 */
package types.context

interface KotlinType

interface ClassDescriptor {
    val defaultType: KotlinType
}

interface DeclarationDescriptor

interface TypeContext {
    val type: KotlinType
}

interface TypeContextOwner {
    val classDescriptor: ClassDescriptor
}

abstract class ContextBase(override val type: KotlinType, val outer: TypeContext?) : TypeContext
