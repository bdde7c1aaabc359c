/*
 * Shared base and helpers for descriptors that turn a Java annotation into constant values keyed
 * by Name. Each subclass builds its allValueArguments lazily from argument, the annotation's first
 * argument. ConstantValueFactory and AnnotationArgumentMapper convert raw values, and the name
 * objects supply the keys.
 */
package annotations.lazy

import annotations.context.LazyContext
import annotations.java.JavaAnnotation
import annotations.names.Name
import annotations.values.ConstantValue
import annotations.values.StringValue

/**
 * Annotation named [fqName]; [argument] is the first argument of the Java annotation, if any.
 */
abstract class BaseAnnotationDescriptor(c: LazyContext, annotation: JavaAnnotation?, val fqName: Name) {
    abstract val allValueArguments: Map<Name, ConstantValue<*>>

    /**
     * Taken once, at construction. It is null when the annotation is null or has no arguments.
     */
    protected val argument: Any? = annotation?.arguments?.firstOrNull()

    protected fun firstArgument() = argument
}

object ConstantValueFactory {
    /**
     * A String becomes a StringValue and any other non-null value a plain ConstantValue; null
     * gives null rather than a value.
     */
    fun createConstantValue(value: Any?): ConstantValue<*>? = when (value) {
        null -> null
        is String -> StringValue(value)
        else -> ConstantValue(value)
    }
}

object AnnotationArgumentNames {
    val value = Name("value")
    val message = Name("message")

    fun valueName() = value
}

object JavaAnnotationNames {
    /**
     * Refers to the same object, so both paths give identical Name instances.
     */
    val AnnotationArgumentNames = annotations.lazy.AnnotationArgumentNames
}

object Annotations {
    val EMPTY = Name("")
}

interface JavaLiteralAnnotationArgument {
    val value: Any?
}

interface JavaArrayAnnotationArgument

object AnnotationArgumentMapper {
    fun mapArgument(value: Any?) = ConstantValueFactory.createConstantValue(value)
}
