/*
 * Names a runtime module and supplies one shared marker for elements that have no source file.
 */
package descriptors

class RuntimeModuleDescriptor(val name: String)

interface SourceFile {
    companion object {
        val NO_SOURCE_FILE: SourceFile = object : SourceFile {}
    }
}
