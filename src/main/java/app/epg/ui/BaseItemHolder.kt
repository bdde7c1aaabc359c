package app.epg.ui

/**
 * ItemHolder under the name the ui adapters use.
 */
typealias BaseItemHolder = ItemHolder
