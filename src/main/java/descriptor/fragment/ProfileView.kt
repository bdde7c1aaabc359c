package descriptor.fragment

import descriptor.core.PackageFragmentDescriptor
import descriptor.names.FqName
import evrobex.StorageManager

/** The module a package fragment belongs to. */
interface PayloadChange

class ProfileView(val module: PayloadChange, val fqName: FqName, storageManager: StorageManager) : PackageFragmentDescriptor
