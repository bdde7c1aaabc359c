/*
 * Room database with four tables, one for each filter entity: categories, genres, country filters
 * and year filters. Room's generated subclass implements each abstract DAO accessor. The shared
 * Converter applies to every entity, so list fields such as category genres can be stored in a
 * column.
 */
package com.galbero.nat.obretro.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import app.data.db.CategoryDao
import app.data.db.GenreDao
import app.data.db.VideoCountryFilterDao
import app.data.db.VideoYearFilterDao
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import com.galbero.natbase.data.db.Converter

/**
 * Room requires this version to change whenever any listed entity's columns change.
 */
@Database(entities = [ObretroCategory::class
        , ObretroGenre::class
        , ObretroVideoCountryFilter::class
        , ObretroVideoYearFilter::class
], version = 2)
/**
 * Converter must store non-primitive fields such as ObretroCategory.genres, a List<String>.
 */
@TypeConverters(Converter::class)
abstract class ObretroDatabase : RoomDatabase() {

    abstract fun categoryDao(): CategoryDao

    abstract fun genreDao(): GenreDao

    abstract fun countryFilterDao(): VideoCountryFilterDao

    abstract fun yearFilterDao(): VideoYearFilterDao

}
