/*
 * Declares the Room database with seven entity tables at schema version 6. Each abstract accessor
 * returns the DAO for one table, and Room generates the implementations.
 */
package com.galbero.natbase.data.db

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galbero.natbase.data.entity.ApiUrl
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Description
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.ServiceItem

/**
 * Registering Converter here applies it to every entity and DAO of this database, so list and Date
 * fields need no per-field annotation.
 */
@TypeConverters(Converter::class)
@androidx.room.Database(
        entities = [
            ApiUrl::class,
            Block::class,
            Channel::class,
            Epg::class,
            News::class,
            ServiceItem::class,
            Description::class],
        version = 6)
abstract class Database : RoomDatabase() {

    abstract fun apiUrlDao(): ApiUrlDao
    abstract fun blockDao(): BlockDao
    abstract fun channelDao(): ChannelDao
    abstract fun descriptionDao(): DescriptionDao
    abstract fun epgDao(): EpgDao
    abstract fun newsDao(): NewsDao
    abstract fun serviceItemDao(): ServiceItemDao
}
