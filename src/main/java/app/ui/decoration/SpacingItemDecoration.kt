package app.ui.decoration

/**
 * The grid spacing under the name the catalogue grids use: SpacingItemDecoration(columns, spacing).
 */
typealias SpacingItemDecoration = GridSpacingItemDecoration
