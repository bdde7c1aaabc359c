/*
 * A marker type for Java elements, with no members to implement.
 */
package structure

interface JavaElement
