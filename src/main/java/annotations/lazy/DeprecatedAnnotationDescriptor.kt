/*
 * Describes kotlin.Deprecated on Java elements; the annotation may be null, since its contents
 * never affect the message.
 */
package annotations.lazy

import annotations.context.LazyContext
import annotations.java.JavaAnnotation
import annotations.names.Name
import evrobex.getValue
import annotations.values.ConstantValue
import annotations.values.StringValue
import app.contract.StandardNames

class DeprecatedAnnotationDescriptor(annotation: JavaAnnotation?, c: LazyContext) : BaseAnnotationDescriptor(c, annotation, StandardNames.Annotations.deprecated) {

    /**
     * This is built once, on first access, and always holds one message argument with this fixed
     * text.
     */
    override val allValueArguments: Map<Name, ConstantValue<*>> by c.storageManager.createLazyValue {
        // Whatever the Java annotation held, the map has this single message entry.
        mapOf(AnnotationArgumentNames.message to StringValue("Deprecated in Java"))
    }

}
