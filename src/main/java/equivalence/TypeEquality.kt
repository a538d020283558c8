/*
 * Decides whether two type handles are structurally equivalent within a TypeContext.
 * isEquivalentType returns true at once for the same reference and compares two struct views with
 * isEquivalentStruct. When both handles are aliases, it compares their expansions instead.
 * isEquivalentStruct calls back into isEquivalentType for each non-star argument, so nested
 * arguments are checked depth-first.
 */
package equivalence

import typemarker.TypeHandle
import typemarker.TypeStruct
import typesystem.TypeContext

internal object TypeEquality {

    /**
     * Cheap checks run first: argument count, nullability, inner flag and constructor.
     * Per-argument work is only reached when all of them agree.
     */
    fun TypeContext.isEquivalentStruct(type1: TypeStruct, type2: TypeStruct): Boolean {
        // Arguments are only compared one by one when the structs do not already match as a whole
        return type1.argumentCount == type2.argumentCount &&
            type1.isMarkedNullable == type2.isMarkedNullable &&
            type1.isInner == type2.isInner &&
            isSameConstructor(type1.constructor, type2.constructor) &&
            (
                type1.isSameStruct(type2) ||
                    (
                        (0 until type1.argumentCount).none {
                            val argument1 = type1.getArgument(it)
                            val argument2 = type2.getArgument(it)
                            // A star argument against a non-star argument is a mismatch. Two star
                            // arguments match without looking at types, so List<*> and List<*>
                            // pass at index 0.
                            argument1.isStarProjection != argument2.isStarProjection || (
                                !argument1.isStarProjection && (
                                    argument1.variance != argument2.variance || !isEquivalentType(
                                        argument1.type!!,
                                        argument2.type!!
                                    )
                                    )
                                )
                        }
                        )
                )
    }

    fun TypeContext.isEquivalentType(type1: TypeHandle, type2: TypeHandle): Boolean {
        // Identity is checked first, so a handle compared with itself skips all further
        // comparison.
        if (type1 === type2) return true

        val structType1 = type1.asStruct
        val structType2 = type2.asStruct

        if (structType1 != null && structType2 != null) {
            return isEquivalentStruct(structType1, structType2)
        }

        val alias1 = type1.asAlias
        val alias2 = type2.asAlias

        // A struct compared with an alias gives false here, even if the alias expands to that same
        // struct. The same holds for any handle that is neither a struct nor an alias.
        if (alias1 == null || alias2 == null) {
            return false
        } else {
            return isEquivalentStruct(alias1.expandedType, alias2.expandedType) &&
                isEquivalentStruct(alias1.expandedArguments, alias2.expandedArguments)
        }
    }
}
