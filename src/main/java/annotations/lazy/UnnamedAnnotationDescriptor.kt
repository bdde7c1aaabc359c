/*
 * Describes an annotation with an empty name; its value comes from the first argument, depending
 * on what kind that argument is.
 */
package annotations.lazy

import annotations.context.LazyContext
import annotations.java.JavaAnnotation
import evrobex.getValue

class UnnamedAnnotationDescriptor(annotation: JavaAnnotation, c: LazyContext) : BaseAnnotationDescriptor(c, annotation, Annotations.EMPTY) {

    /**
     * Computed once, on first access, through the storage manager; the map is empty or holds one
     * entry under the argument-names value name.
     */
    override val allValueArguments by c.storageManager.createLazyValue {
        val argument = firstArgument()

        val value = when (argument) {
            is JavaLiteralAnnotationArgument -> AnnotationArgumentMapper.mapArgument(argument.value)
            is JavaArrayAnnotationArgument -> AnnotationArgumentMapper.mapArgument(listOf(argument))
            else -> null
        }

        if (value != null) {
            mapOf(JavaAnnotationNames.AnnotationArgumentNames.valueName() to value)
        } else {
            emptyMap()
        }
    }
}
