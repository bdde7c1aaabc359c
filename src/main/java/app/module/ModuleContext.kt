package app.module

import deserialization.JavaDeserializationComponents
import descriptors.RuntimeModuleDescriptor
import serialization.DeserializerComponents

/**
 * Runtime module data built for one class loader.
 *
 * [module]       — the deserializer components of the module
 * [components]   — the module descriptor held by [module]
 * [facade]       — resolver access backed by the module's descriptor resolver and class finder
 */
class ModuleContext private constructor(
    val module: DeserializerComponents,
    val facade: ModuleFacade,
) {
    val components: RuntimeModuleDescriptor
        get() = module.moduleDescriptor

    companion object {
        /**
         * The same ClassLoaderFinder backs both the module data and the facade, so both resolve
         * classes through one finder for classLoader.
         */
        fun create(classLoader: ClassLoader): ModuleContext {
            val javaModule = ClassLoaderFinder(classLoader)

            val runtimeModule = JavaDeserializationComponents.createModuleData(
                javaModule,
                ClassLoaderFinder(Unit::class.java.classLoader),
                JavaClassLoaderFinder(classLoader),
                "runtime module for $classLoader",
                ErrorReporting.DEFAULT,
                SourceElementFactory,
            )

            return ModuleContext(
                module = runtimeModule.javaComponents.components,
                facade = ModuleFacade(runtimeModule.descriptorResolver, javaModule),
            )
        }
    }
}
