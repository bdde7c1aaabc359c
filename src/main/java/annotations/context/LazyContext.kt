/*
 * Gives the lazy annotation descriptors their storage manager.
 */
package annotations.context

import evrobex.StorageManager

class LazyContext(val storageManager: StorageManager)
