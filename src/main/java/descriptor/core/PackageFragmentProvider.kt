/*
 * Looks up package fragments by fully qualified name. ProviderUtils picks one of two paths: a
 * PackageProvider fills the caller's collection or answers hasPackage itself, while any other
 * provider is asked for its full fragment list, which is then copied or tested for emptiness.
 */
package descriptor.core

import descriptor.names.FqName
import descriptor.names.Name

interface PackageFragmentDescriptor

interface PackageFragmentProvider {
    fun getPackageFragments(fqName: FqName): List<PackageFragmentDescriptor>

    fun getSubPackagesOf(fqName: FqName, nameFilter: (Name) -> Boolean): Collection<FqName>
}

/** A provider that can add its fragments to a collection and tell whether it holds a package. */
interface PackageProvider : PackageFragmentProvider {
    fun collectPackageFragments(fqName: FqName, packageFragments: MutableCollection<PackageFragmentDescriptor>)

    fun hasPackage(fqName: FqName): Boolean
}

object ProviderUtils {
    fun addPackageFragments(provider: PackageFragmentProvider, fqName: FqName, packageFragments: MutableCollection<PackageFragmentDescriptor>) {
        if (provider is PackageProvider) provider.collectPackageFragments(fqName, packageFragments)
        else packageFragments.addAll(provider.getPackageFragments(fqName))
    }

    /**
     * For a plain provider, a package exists exactly when it has at least one fragment.
     */
    fun hasPackage(provider: PackageFragmentProvider, fqName: FqName): Boolean =
        if (provider is PackageProvider) provider.hasPackage(fqName) else provider.getPackageFragments(fqName).isNotEmpty()
}

class Logger(val name: String)
