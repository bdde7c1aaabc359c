package app.module

import deserialization.JavaDeserializationComponents
import descriptors.RuntimeModuleDescriptor
import serialization.DeserializerComponents

/**
 * Runtime module data built for one class loader.
 *
 * [deserialization] — the deserializer components of the module
 * [module]       — the module descriptor held by [deserialization]
 * [facade]       — resolver access backed by the module's descriptor resolver and class finder
 */
class ModuleContext private constructor(
    val deserialization: DeserializerComponents,
    val facade: ModuleFacade,
) {
    val module: RuntimeModuleDescriptor
        get() = deserialization.moduleDescriptor

    companion object {
        /**
         * The same ClassLoaderFinder backs both the module data and the facade, so both resolve
         * classes through one finder for classLoader.
         */
        fun create(classLoader: ClassLoader): ModuleContext {
            val kotlinClassFinder = ClassLoaderFinder(classLoader)

            val runtimeModule = JavaDeserializationComponents.createModuleData(
                kotlinClassFinder,
                ClassLoaderFinder(Unit::class.java.classLoader),
                JavaClassLoaderFinder(classLoader),
                "runtime module for $classLoader",
                ErrorReporting.DEFAULT,
                SourceElementFactory,
            )

            return ModuleContext(
                deserialization = runtimeModule.javaComponents.components,
                facade = ModuleFacade(runtimeModule.descriptorResolver, kotlinClassFinder),
            )
        }
    }
}
