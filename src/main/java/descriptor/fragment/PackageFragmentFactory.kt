/*
 * Defines how a package fragment descriptor is created for a module and a qualified name. It
 * offers a stateless default that builds PackageFragmentDescriptorImpl and a logger shared through
 * the interface's companion.
 */
package descriptor.fragment

import descriptor.core.Logger
import descriptor.core.PackageFragmentDescriptor
import descriptor.names.FqName
import evrobex.StorageManager

interface PackageFragmentFactory {

    fun createPackageFragment(module: ModuleDescriptor, fqName: FqName, storageManager: StorageManager): PackageFragmentDescriptor

    /**
     * Stateless default that always builds a PackageFragmentDescriptorImpl from the given module, name and storage
     * manager.
     */
    object DefaultPackageFragmentFactory : PackageFragmentFactory {

        override fun createPackageFragment(module: ModuleDescriptor, fqName: FqName, storageManager: StorageManager): PackageFragmentDescriptor {
            return PackageFragmentDescriptorImpl(module, fqName, storageManager)
        }
    }

    companion object FactoryLoggerHolder {
        /**
         * One instance is shared by all users of the companion, and its tag string is used as
         * written.
         */
        val logger = Logger("PackageViewDescriptorFactory")
    }
}
