/*
 * Minimal views of a Java annotation's argument list and a field.
 */
package annotations.java

interface JavaAnnotation {
    val arguments: List<Any>
}

interface JavaField
