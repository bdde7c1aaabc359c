/*
 * Fully qualified names of the Kotlin annotations the descriptors use.
 */
package app.contract

import annotations.names.Name

object StandardNames {
    object Annotations {
        val target = Name("kotlin.annotation.Target")
        val deprecated = Name("kotlin.Deprecated")
    }
}
