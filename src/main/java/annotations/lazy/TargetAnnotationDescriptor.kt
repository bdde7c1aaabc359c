/*
 * Describes kotlin.annotation.Target, whose single value argument comes from the Java annotation's
 * first argument.
 */
package annotations.lazy

import annotations.context.LazyContext
import annotations.java.JavaAnnotation
import annotations.names.Name
import evrobex.getValue
import annotations.values.ConstantValue
import app.contract.StandardNames

class TargetAnnotationDescriptor(annotation: JavaAnnotation, c: LazyContext) : BaseAnnotationDescriptor(c, annotation, StandardNames.Annotations.target) {

    /**
     * An argument that cannot become a constant gives an empty map rather than a null entry.
     */
    override val allValueArguments: Map<Name, ConstantValue<*>> by c.storageManager.createLazyValue {
        // A String becomes a StringValue, and another non-null value a ConstantValue; a null
        // argument leads to the empty map below.
        val constant = ConstantValueFactory.createConstantValue(argument)
        if (constant != null)
            mapOf(AnnotationArgumentNames.value to constant)
        else
            emptyMap()
    }
}
