/*
 * Wraps a constant value; StringValue fixes its type to String.
 */
package annotations.values

open class ConstantValue<out T>(val value: T)

class StringValue(value: String) : ConstantValue<String>(value)
