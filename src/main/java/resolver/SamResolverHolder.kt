/*
 * Keeps SamWithReceiverResolver instances plus one storage value created from the StorageManager
 * at construction.
 */
package resolver

import evrobex.StorageManager

class SamResolverHolder(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<SamWithReceiverResolver>
) : ExternalAnnotationsTracker {

    private val storageValues = storageManager.createStorageValue()
}
