/*
 * Declares the VisibilityLevel enum type, with no constants.
 */
package app.ordering

enum class VisibilityLevel
