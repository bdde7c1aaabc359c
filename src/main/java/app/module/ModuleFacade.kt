/*
 * Plain holders: ModuleFacade pairs a Java finder with a Kotlin finder, and each finder only
 * stores the class loader it was given.
 */
package app.module

/** Finds Kotlin classes through [classLoader]. */
class ClassLoaderFinder(val classLoader: ClassLoader?)

/** Finds Java classes through [classLoader]. */
class JavaClassLoaderFinder(val classLoader: ClassLoader)

class ModuleFacade(val resolver: JavaClassLoaderFinder, val finder: ClassLoaderFinder)

enum class ErrorReporting { DEFAULT }
