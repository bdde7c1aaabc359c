/*
 * Wraps a Java element as a source element that also reports the file it came from.
 */
package sources

import descriptors.SourceFile
import structure.JavaElement

interface JavaElementSource {
    fun getSourceFile(): SourceFile

    fun getJavaElement(): JavaElement
}

interface JavaSourceElementFactory {
    fun createSourceElement(javaElement: JavaElement): JavaElementSource
}
