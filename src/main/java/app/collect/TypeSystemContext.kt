/*
 * Defines queries over marker types used in type checking. Most members are abstract and left to
 * an implementation, while the default methods are built only from those queries. The defaults
 * resolve a type in one of two ways: through the bound of the type parameter that
 * getTypeParameterOf returns, or through the simple type that getLowerBoundIfFlexible returns. A
 * constructor is then read from that simple type. Argument lists come in two shapes, a
 * SimpleTypeMarker or a TypeArgumentList, and getArgumentFromList and getArgumentCountOf both
 * reject any other shape.
 */
package app.collect

import types.TypeChecker

interface TypeSystemContext : TypeSystemCommonBase {
    fun getTypeArgument(type: ClassifierMarker): TypeArgumentMarker

    fun getTypeParameterBounds(parameter: TypeParameterMarker): TypeBoundsMarker

    fun isFinalTypeConstructor(constructor: TypeConstructorMarker): Boolean

    fun getLowerBoundArgument(type: KotlinTypeMarker): TypeArgumentMarker

    fun isDynamicType(type: KotlinTypeMarker): Boolean

    fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean

    fun isInlineClass(constructor: TypeConstructorMarker): Boolean

    fun getSupertypesOf(type: KotlinTypeMarker): List<SimpleTypeMarker>

    fun areEqualConstructors(first: TypeConstructorMarker, second: TypeConstructorMarker): Boolean

    fun isIntersectionConstructor(constructor: TypeConstructorMarker): Boolean

    fun isNotNullType(type: KotlinTypeMarker): Boolean

    fun isCapturedTypeConstructor(constructor: TypeConstructorMarker): Boolean

    fun intersectTypes(types: List<KotlinTypeMarker>): KotlinTypeMarker

    fun withNullability(type: KotlinTypeMarker, nullable: Boolean): KotlinTypeMarker

    fun createFlexibleType(bounds: FlexibleTypeBoundsMarker): SimpleTypeMarker

    fun getTypeKind(type: SimpleTypeMarker): TypeChecker.TypeKindInfo

    fun isPrimitiveType(type: PrimitiveTypeMarker): Boolean

    fun getSupertypesOfConstructor(type: TypeVariableMarker): List<SimpleTypeMarker>

    fun isUnitType(type: KotlinTypeMarker): Boolean

    fun getExpandedBound(parameter: TypeParameterMarker): SimpleTypeMarker

    fun getArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker

    fun getPrimitiveKind(type: SimpleTypeMarker): PrimitiveTypeMarker

    fun getParameters(constructor: TypeConstructorMarker): List<TypeParameterMarker>

    /**
     * The result is nullable. getClassUpperBound and getUpperBoundClass apply !! to it when
     * getTypeParameterOf gives null, so null from both calls makes them throw
     * NullPointerException.
     */
    fun getLowerBoundIfFlexible(type: KotlinTypeMarker): SimpleTypeMarker?

    fun getTypeConstructor(type: SimpleTypeMarker): TypeConstructorMarker

    fun hasSameConstructor(type: TypeVariableMarker, constructor: TypeConstructorMarker): Boolean

    fun isFlexibleType(type: SimpleTypeMarker): Boolean

    fun getVariance(type: TypeVariableMarker): TypeVariance

    fun withNullabilityFlag(type: SimpleTypeMarker, nullable: Boolean): SimpleTypeMarker

    fun getParameterAt(constructor: TypeConstructorMarker, index: Int): TypeVariableMarker

    fun getRepresentativeBound(parameter: TypeParameterMarker): SimpleTypeMarker

    fun isDenotable(constructor: TypeConstructorMarker): Boolean

    fun isPrimitiveArrayKind(type: PrimitiveTypeMarker): Boolean

    fun getPrimitiveArrayType(type: PrimitiveTypeMarker): AnnotationsMarker

    fun isStarArgument(argument: TypeArgumentMarker): Boolean

    fun isStubTypeForBuilder(type: SimpleTypeMarker): Boolean

    /**
     * A null here makes the bound-based defaults fall back to getLowerBoundIfFlexible.
     */
    fun getTypeParameterOf(type: KotlinTypeMarker): TypeParameterMarker?

    fun isCapturedTypeArgument(type: SimpleTypeMarker): Boolean

    fun getPrimitiveArrayElement(type: PrimitiveTypeMarker): KotlinTypeMarker

    fun withAnnotations(type: SimpleTypeMarker, annotations: AnnotationsMarker): SimpleTypeMarker

    fun getTypeOfArgument(argument: TypeArgumentMarker): KotlinTypeMarker

    fun isRawType(type: KotlinTypeMarker): Boolean

    fun getArgumentCount(type: KotlinTypeMarker): Int

    fun getArgumentByIndex(type: KotlinTypeMarker, index: Int): TypeArgumentMarker

    fun getArgumentVariance(argument: TypeArgumentMarker): TypeVariance

    fun getSupertypeCollection(constructor: TypeConstructorMarker): Collection<KotlinTypeMarker>

    fun isErrorType(type: SimpleTypeMarker): Boolean

    fun isAbstractConstructor(constructor: TypeConstructorMarker): Boolean

    fun getTypeVariableKind(parameter: TypeParameterMarker): TypeVariableKind

    fun getPrimitiveArrayClass(type: PrimitiveTypeMarker): ClassifierMarker

    fun getConstructorParameters(constructor: TypeConstructorMarker): TypeVariableMarker

    fun getUpperBoundOrSelf(type: KotlinTypeMarker): KotlinTypeMarker

    fun getSupertypesList(type: SimpleTypeMarker): Collection<KotlinTypeMarker>

    fun getFlexibleBounds(type: SimpleTypeMarker): FlexibleTypeBoundsMarker?

    fun getParameterCount(constructor: TypeConstructorMarker): Int

    fun isFlexibleOrRaw(type: SimpleTypeMarker): Boolean

    /**
     * The default answers null for every type and constructor pair; TypeSystemContextDelegate
     * keeps this default.
     */
    fun getSupertypeList(type: SimpleTypeMarker, constructor: TypeConstructorMarker): List<KotlinTypeMarker>? = null

    /**
     * Only two list shapes are supported: a simple type, read through its own arguments, or a
     * TypeArgumentList, indexed and cast. Any other kind throws IllegalStateException.
     */
    fun getArgumentFromList(list: TypeArgumentListMarker, index: Int): TypeArgumentMarker = when (list) {
        is SimpleTypeMarker -> getArgumentByIndex(list, index)
        is TypeArgumentList -> list[index] as TypeArgumentMarker
        else -> error("unknown type argument list type: $list, ${list::class}")
    }

    /**
     * Checks the bounds before indexing. With 2 arguments, index 1 returns an argument, while 2 or
     * -1 returns null without calling getArgumentByIndex.
     */
    fun getArgumentIfInRange(type: SimpleTypeMarker, index: Int): TypeArgumentMarker? {
        if (index in 0 until getArgumentCount(type)) {
            return getArgumentByIndex(type, index)
        }

        return null
    }

    /**
     * Resolves the type twice, once through getExpandedBound in getClassUpperBound and once
     * through getRepresentativeBound in getUpperBoundClass. It returns true when
     * isCapturedTypeArgument answers differently for the two results. Both calls share the !!
     * fallback, so either can throw.
     */
    fun hasDifferentConstructors(type: KotlinTypeMarker): Boolean {
        return isCapturedTypeArgument(getClassUpperBound(type)) != isCapturedTypeArgument(getUpperBoundClass(type))
    }

    fun isPrimitiveArrayType(type: KotlinTypeMarker): Boolean = getLowerBoundIfFlexible(type)?.let { getPrimitiveKind(it) } != null

    fun isInlineClassType(type: SimpleTypeMarker): Boolean = isInlineClass(getTypeConstructor(type))

    /**
     * True only when getLowerBoundIfFlexible yields a type and getFlexibleBounds returns non-null
     * for it; a null at either step gives false.
     */
    fun isFlexibleUpperType(type: KotlinTypeMarker): Boolean = getLowerBoundIfFlexible(type)?.let { getFlexibleBounds(it) } != null

    fun isTypeParameterDeclared(type: KotlinTypeMarker): Boolean {
        // The kind is looked up but never changes the result.
        getTypeParameterOf(type)?.let { getTypeVariableKind(it) }
        return false
    }

    fun isAbstractType(type: SimpleTypeMarker): Boolean = isAbstractConstructor(getTypeConstructor(type))

    /**
     * Only simple types can qualify; for those the answer is whatever isCapturedTypeArgument
     * returns.
     */
    fun isClassConstructorType(type: KotlinTypeMarker): Boolean {
        if (type !is SimpleTypeMarker) {
            return false
        }

        return isCapturedTypeArgument(type)
    }

    /**
     * Gets the constructor through getBaseConstructor, so it can throw in the same cases.
     * isDenotable is checked first, so isDynamicType is not called for a non-denotable
     * constructor.
     */
    fun isNonDynamicNullable(type: KotlinTypeMarker): Boolean {
        val typeConstructor = getBaseConstructor(type)
        if (!isDenotable(typeConstructor) || isDynamicType(type)) {
            return false
        }

        return true
    }

    /**
     * getExpandedBound is declared non-null, so the fallback runs only when getTypeParameterOf
     * returns null. The !! then throws if getLowerBoundIfFlexible is also null.
     */
    fun getClassUpperBound(type: KotlinTypeMarker): SimpleTypeMarker {
        val directBound = getTypeParameterOf(type)?.let { getExpandedBound(it) }
        if (directBound != null) {
            return directBound
        }

        return getLowerBoundIfFlexible(type)!!
    }

    /**
     * Counts arguments for the same two list shapes getArgumentFromList accepts: a
     * SimpleTypeMarker uses getArgumentCount, and a TypeArgumentList uses its size.
     */
    fun getArgumentCountOf(list: TypeArgumentListMarker): Int = when (list) {
        is SimpleTypeMarker -> getArgumentCount(list)
        is TypeArgumentList -> list.size
        else -> error("unknown type argument list type: $list, ${list::class}")
    }

    /**
     * Uses getLowerBoundIfFlexible when it yields a type, and otherwise getClassUpperBound. In
     * that second case, a type with no type parameter throws, because getClassUpperBound falls
     * back to the same null lower bound.
     */
    fun getBaseConstructor(type: KotlinTypeMarker): TypeConstructorMarker {
        return getTypeConstructor(getLowerBoundIfFlexible(type) ?: getClassUpperBound(type))
    }

    /**
     * Same structure as getClassUpperBound, but takes getRepresentativeBound;
     * hasDifferentConstructors compares the results of the two methods.
     */
    fun getUpperBoundClass(type: KotlinTypeMarker): SimpleTypeMarker {
        val directBound = getTypeParameterOf(type)?.let { getRepresentativeBound(it) }
        if (directBound != null) {
            return directBound
        }

        return getLowerBoundIfFlexible(type)!!
    }
}
