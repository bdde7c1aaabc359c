/*
 * Stores one value for Kotlin property delegation, and every write goes through the subclass's
 * shouldChange check before it is stored.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<T: Any?>(initialValue: T): ReadWriteProperty<Any?, T> {

    private var value = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        val oldValue = this.value
        if (!shouldChange(property, oldValue, newValue))
            return
        this.value = newValue
        // onChanged runs after the value is stored, so reading the property inside it already
        // returns newValue.
        onChanged(property, oldValue, newValue)
    }

    protected abstract fun shouldChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean

    protected open fun onChanged(property: KProperty<*>, oldValue: T, newValue: T) = Unit

}
