/*
 * Declares the Room database holding VodItem and VodEpisode tables at schema version 1, with
 * Converter for column types and one DAO per entity.
 */
package com.galbero.nat.vod.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galbero.natbase.data.db.Converter
import app.vod.model.VodEpisode
import app.vod.model.VodItem
import vod.VodEpisodeDao
import vod.VodItemDao

@Database(
    entities = [
        VodItem::class,
        VodEpisode::class,
    ],
    version = 1
)

@TypeConverters(Converter::class)
abstract class VodDatabase : RoomDatabase() {

    abstract fun episodeDao(): VodEpisodeDao
    abstract fun itemDao(): VodItemDao
}
