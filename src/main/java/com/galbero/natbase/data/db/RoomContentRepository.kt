/*
 * Implements LocalStore over the Room database. Each save clears a table and inserts the new rows,
 * and channels and descriptions are read back as RxJava Singles.
 */
package com.galbero.natbase.data.db

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.ServiceItem
import io.reactivex.Single

class RoomContentRepository(private val database: Database) : LocalStore {

    override fun saveServiceItems(items: List<ServiceItem>) {
        // Delete and insert share one transaction, so readers never see the emptied table, and a
        // failed insert rolls back the delete.
        database.runInTransaction {
            database.serviceItemDao().also {
                it.deleteAll()
                it.insertAll(items)
            }
        }
    }

    /**
     * With defer, the query runs on each subscription rather than when this method is called, so
     * it runs on the subscriber's scheduler.
     */
    override fun getChannelsAsSingle(): Single<List<Channel>> = Single.defer {
        Single.just(
            database.channelDao().all
        )
    }

    override fun getCountAsSingle() = database.serviceItemDao().all

    override fun getDescriptionsAsSingle(): Single<List<Description>> =
        database.descriptionDao().getAllAsSingle()

    override fun saveChannels(channels: List<Channel>) {
        database.channelDao().apply {
            clear()
            insert(channels)
        }
    }

    override fun saveDescriptions(newDescriptions: List<Description>) {
        database.descriptionDao().apply {
            clear()
            insert(newDescriptions)
        }
    }
}
