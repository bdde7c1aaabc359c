/*
 * Holds the string constants that Block.type and data parameter names are compared with, factories
 * for the two blocks built locally, and a shared date format for news. JvmName exposes these to
 * Java as static members of BlockKt.
 */
@file:JvmName("BlockKt")

package com.galbero.natbase.data.entity

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale

const val BLOCK_TYPE_ADV = "adv"
const val BLOCK_TYPE_BANNER_LINK = "banner_link"
const val BLOCK_TYPE_CALL = "call"
const val BLOCK_TYPE_CONTENT_OBRETRO_V1 = "content_obretro_v1"
const val BLOCK_TYPE_EMAIL = "email"
const val BLOCK_TYPE_EPG = "short_epg"
const val BLOCK_TYPE_EPG_BUTTON = "epg_button"
const val BLOCK_TYPE_LINK_BUTTON = "link"
const val BLOCK_TYPE_LIVE = "content_live"
const val BLOCK_TYPE_NEWS = "short_news_list"
const val BLOCK_TYPE_PROFILE = "profile"
const val BLOCK_TYPE_SURVEY = "survey"
const val BLOCK_TYPE_TITLE = "banner"
const val BLOCK_TYPE_WHATSAPP = "whatsapp"
const val BLOCK_TYPE_LIVE_MULTIPLE = "multiple_channels_tv"
const val BLOCK_TYPE_VOD = "vod"

/**
 * Both factories use fixed ids and the alone layout with no image or parameters. The title block
 * gets an empty title, while the profile block gets none.
 */
fun createProfileBlock() = Block(BLOCK_ID_PROFILE, null, BLOCK_TYPE_PROFILE, BLOCK_LAYOUT_ALONE,
    null, null, null)

fun createTitleBlock() = Block(BLOCK_ID_TITLE, "", BLOCK_TYPE_TITLE, BLOCK_LAYOUT_ALONE,
    null, null, null)

private const val BLOCK_ID_TITLE = "title"
private const val BLOCK_ID_PROFILE = "profile"
const val BLOCK_LAYOUT_ALONE = "alone"

const val DATA_PARAMETER_LINK = "link"
const val DATA_PARAMETER_URL = "url"
const val DATA_PARAMETER_LIMIT = "limit"
const val DATA_PARAMETER_LIVE_ID = "live_id"
const val DATA_PARAMETER_PROVIDER = "provider"

const val DATA_PARAMETER_PHONE = "phone"
const val DATA_PARAMETER_EMAIL = "email"

/**
 * The pattern "d MMMM" with the Russian locale prints the day number followed by the full Russian
 * month name.
 */
@SuppressLint("SimpleDateFormat")
val NEWS_DATE_FORMAT = SimpleDateFormat("d MMMM", Locale("ru", "RU"))
