/*
 * Configuration payload with categories, genres and the country and year video filters. Each list
 * is nullable, so a key missing from the JSON leaves that list null rather than empty. The two
 * filter lists are read from snake_case keys.
 */
package com.galbero.nat.obretro.data.network.entity

import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import com.google.gson.annotations.SerializedName

data class ConfigurationResponseData(val categories: List<ObretroCategory>?,
                                     val genres:List<ObretroGenre>?,
                                     @SerializedName("video_country_filters")
                                     val countryFilters:List<ObretroVideoCountryFilter>?,
                                     @SerializedName("video_year_filters")
                                     val yearFilters:List<ObretroVideoYearFilter>?
)
