/*
 * Merges several package fragment providers into one view that asks each provider in list order
 * and combines their answers. Fragment lookups append every provider's results into one list.
 * Package checks stop at the first provider that reports the package. Sub-package names go into a
 * set, so a name reported by several providers appears once. The provider list is fixed at
 * construction, and debugName is used only as the string form.
 */
package descriptor.fragment

import descriptor.core.PackageFragmentDescriptor
import descriptor.core.PackageFragmentProvider
import descriptor.core.PackageProvider
import descriptor.core.ProviderUtils
import descriptor.names.FqName
import descriptor.names.Name

class CompositePackageFragmentProvider(private val providers: List<PackageFragmentProvider>, private val debugName: String) : PackageProvider {

    init {
        // Duplicate providers are rejected only when assertions are enabled, and the check uses
        // the providers' equality and hashing.
        assert(providers.size == providers.toSet().size)
    }

    override fun getPackageFragments(fqName: FqName): List<PackageFragmentDescriptor> {
        val result = ArrayList<PackageFragmentDescriptor>()
        for (packageFragmentProvider in providers) {
            ProviderUtils.addPackageFragments(packageFragmentProvider, fqName, result)
        }
        // Returns a read-only copy, so the working list never escapes.
        return result.toList()
    }

    override fun collectPackageFragments(fqName: FqName, packageFragments: MutableCollection<PackageFragmentDescriptor>) {
        for (provider in providers) {
            // Appends to whatever the caller's collection already holds and never clears it.
            ProviderUtils.addPackageFragments(provider, fqName, packageFragments)
        }
    }

    override fun hasPackage(fqName: FqName): Boolean {
        for (provider in providers) {
            // True when any provider reports the package; an empty provider list gives
            // false.
            if (ProviderUtils.hasPackage(provider, fqName)) {
                return true
            }
        }
        return false
    }

    override fun getSubPackagesOf(fqName: FqName, nameFilter: Function1<in Name, Boolean>): Collection<FqName> {
        // A hash set drops duplicate names and does not keep provider order.
        val result = HashSet<FqName>()
        for (provider in providers) {
            result.addAll(provider.getSubPackagesOf(fqName, nameFilter))
        }
        return result
    }

    override fun toString(): String {
        return this.debugName
    }
}
