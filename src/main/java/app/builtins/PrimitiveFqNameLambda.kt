package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * Builds the built-ins name of a primitive type: kind 0 gives its array type, any other kind the type itself.
 */
internal class PrimitiveFqNameLambda(val primitiveType: PrimitiveType, private val kind: Int) : () -> FqName {

    /**
     * Kind 0 picks the array type name and every other kind falls back to the plain type name, so
     * an unknown kind never fails.
     */
    private fun builtinFqName(): FqName = when (kind) {
        0 -> StandardNames.BUILT_INS_PACKAGE_FQ_NAME.child(primitiveType.arrayTypeName)
        else -> StandardNames.BUILT_INS_PACKAGE_FQ_NAME.child(primitiveType.typeName)
    }

    /**
     * Nothing is cached, so each call builds a new name from the package.
     */
    override fun invoke(): FqName {
        return builtinFqName()
    }
}
