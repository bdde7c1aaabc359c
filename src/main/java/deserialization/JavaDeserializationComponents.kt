/*
 * Bundles the deserializer components built around a runtime module, and ModuleData pairs them
 * with a Java class finder.
 */
package deserialization

import app.module.ClassLoaderFinder
import app.module.ErrorReporting
import app.module.JavaClassLoaderFinder
import descriptors.RuntimeModuleDescriptor
import serialization.DeserializerComponents
import sources.JavaSourceElementFactory

class JavaDeserializationComponents(val components: DeserializerComponents) {

    /**
     * ModuleData exposes the components as javaComponents and the class finder as
     * descriptorResolver.
     */
    class ModuleData(val javaComponents: JavaDeserializationComponents, val descriptorResolver: JavaClassLoaderFinder)

    /**
     * Each call builds a new RuntimeModuleDescriptor from moduleName and wraps it in new
     * components, so two calls with the same name give separate objects that share nothing.
     */
    companion object {
        /**
         * Module data named [moduleName]; its Java classes resolve through [javaClassFinder].
         */
        fun createModuleData(
            kotlinClassFinder: ClassLoaderFinder,
            builtInsClassFinder: ClassLoaderFinder,
            javaClassFinder: JavaClassLoaderFinder,
            moduleName: String,
            errorReporter: ErrorReporting,
            sourceElementFactory: JavaSourceElementFactory,
        ) = ModuleData(JavaDeserializationComponents(DeserializerComponents(RuntimeModuleDescriptor(moduleName))), javaClassFinder)
    }
}
