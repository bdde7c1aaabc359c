/*
 * Opens a classpath resource, falling back to the system class loader, with connection caching
 * off; returns null if absent.
 */
package app.resource

import java.io.InputStream

class ResourceLoader {
    fun openResource(path:String): InputStream? {
        val classLoader = javaClass.classLoader ?: return ClassLoader.getSystemResourceAsStream(path)
        return classLoader.getResource(path)?.openConnection()?.apply {
            useCaches = false
        }?.run {
            getInputStream()
        }
    }
}
