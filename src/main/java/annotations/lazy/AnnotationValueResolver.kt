/*
 * Defines a way to look up a constant value for a Java field and source element, with a default
 * object that always answers null.
 */
package annotations.lazy

import annotations.java.JavaField
import annotations.source.SourceElement
import annotations.values.ConstantValue

interface AnnotationValueResolver {
    fun resolveValue(field: JavaField, descriptor: SourceElement): ConstantValue<*>?

    object NullValueResolver : AnnotationValueResolver {

        override fun resolveValue(field: JavaField, descriptor: SourceElement): ConstantValue<*>? = null
    }
}
