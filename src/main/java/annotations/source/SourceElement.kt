/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package annotations.source

interface SourceElement
