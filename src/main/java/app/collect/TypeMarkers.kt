/*
 * Empty marker interfaces for types and their parts; SimpleTypeMarker is the only one that extends
 * another.
 */
package app.collect

interface TypeSystemCommonBase

interface KotlinTypeMarker

interface SimpleTypeMarker : KotlinTypeMarker

interface TypeConstructorMarker

interface TypeArgumentMarker

interface TypeArgumentListMarker

interface TypeParameterMarker

interface TypeVariableMarker

interface TypeBoundsMarker

interface ClassifierMarker

interface PrimitiveTypeMarker

interface AnnotationsMarker

interface FlexibleTypeBoundsMarker

interface TypeVariableKind

/**
 * Variance: invariant, in or out.
 */
enum class TypeVariance { INV, IN, OUT }
