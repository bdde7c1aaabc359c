/*
 * Links a package fragment to the module it belongs to and to its fully qualified package name.
 */
package descriptor.fragment

import descriptor.core.PackageFragmentDescriptor
import descriptor.names.FqName
import evrobex.StorageManager

/** The module a package fragment belongs to. */
interface ModuleDescriptor

class PackageFragmentDescriptorImpl(val module: ModuleDescriptor, val fqName: FqName, storageManager: StorageManager) : PackageFragmentDescriptor
