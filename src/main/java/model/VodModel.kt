/*
 * Type aliases create no new types: VodItem and Episode are the classes from app.vod.model.
 */
package model

/**
 * The "vod" model (app.vod.model) under the names the ui adapters use.
 */
typealias VodItem = app.vod.model.VodItem

typealias Episode = app.vod.model.VodEpisode
