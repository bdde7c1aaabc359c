package app.module

import descriptors.SourceFile
import reflect.ReflectElement
import sources.JavaElementSource
import sources.JavaSourceElementFactory
import structure.JavaElement

/**
 * Creates source elements for Java elements.
 *
 * Every source element created here wraps a [ReflectElement] and
 * exposes it via [JavaSourceElement.getJavaElement].
 */
object SourceElementFactory : JavaSourceElementFactory {
    /**
     * Throws ClassCastException for any JavaElement that is not a ReflectElement.
     */
    override fun createSourceElement(javaElement: JavaElement): JavaElementSource =
        JavaSourceElement(javaElement as ReflectElement)

    class JavaSourceElement(
        private val javaElement: ReflectElement,
    ) : JavaElementSource {
        // These elements come from runtime reflection, so they have no source file to report.
        override fun getSourceFile(): SourceFile = SourceFile.NO_SOURCE_FILE
        override fun getJavaElement(): ReflectElement = javaElement
        override fun toString(): String =
            "${JavaSourceElement::class.java.name}: ${getJavaElement()}"
    }
}
