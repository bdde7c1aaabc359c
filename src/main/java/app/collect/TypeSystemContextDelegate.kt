/*
 * Re-declares each default method of TypeSystemContext as an override that forwards to super, so
 * every result matches the parent's default exactly. This includes the null from getSupertypeList
 * and the NullPointerException the !! fallbacks can raise.
 */
package app.collect

/**
 * The abstract members of TypeSystemContext stay abstract here, and a concrete class must supply
 * them before any forwarded default can run.
 */
interface TypeSystemContextDelegate : TypeSystemContext {
    override fun getSupertypeList(type: SimpleTypeMarker, constructor: TypeConstructorMarker): List<KotlinTypeMarker>? =
        super.getSupertypeList(type, constructor)

    override fun getArgumentFromList(list: TypeArgumentListMarker, index: Int): TypeArgumentMarker =
        super.getArgumentFromList(list, index)

    override fun getArgumentIfInRange(type: SimpleTypeMarker, index: Int): TypeArgumentMarker? =
        super.getArgumentIfInRange(type, index)

    override fun hasDifferentConstructors(type: KotlinTypeMarker): Boolean =
        super.hasDifferentConstructors(type)

    override fun isPrimitiveArrayType(type: KotlinTypeMarker): Boolean =
        super.isPrimitiveArrayType(type)

    override fun isInlineClassType(type: SimpleTypeMarker): Boolean =
        super.isInlineClassType(type)

    override fun isFlexibleUpperType(type: KotlinTypeMarker): Boolean =
        super.isFlexibleUpperType(type)

    override fun isTypeParameterDeclared(type: KotlinTypeMarker): Boolean =
        super.isTypeParameterDeclared(type)

    override fun isAbstractType(type: SimpleTypeMarker): Boolean =
        super.isAbstractType(type)

    override fun isClassConstructorType(type: KotlinTypeMarker): Boolean =
        super.isClassConstructorType(type)

    /**
     * Forwards to the parent, which checks isDenotable before isDynamicType.
     */
    override fun isNonDynamicNullable(type: KotlinTypeMarker): Boolean =
        super.isNonDynamicNullable(type)

    override fun getClassUpperBound(type: KotlinTypeMarker): SimpleTypeMarker =
        super.getClassUpperBound(type)

    override fun getArgumentCountOf(list: TypeArgumentListMarker): Int =
        super.getArgumentCountOf(list)

    override fun getBaseConstructor(type: KotlinTypeMarker): TypeConstructorMarker =
        super.getBaseConstructor(type)

    override fun getUpperBoundClass(type: KotlinTypeMarker): SimpleTypeMarker =
        super.getUpperBoundClass(type)
}
