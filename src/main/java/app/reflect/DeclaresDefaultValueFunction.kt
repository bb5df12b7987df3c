/*
 * Singleton function reference to ValueParameterDescriptor.declaresDefaultValue, usable as a plain
 * (descriptor) -> Boolean function; name, owner and JVM signature describe the referenced member
 * for reflection, and invoke simply calls it on the given descriptor.
 */
package app.reflect

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor

internal object DeclaresDefaultValueFunction :
    Function1<ValueParameterDescriptor, Boolean>,
    FunctionReference(1) {
    override val name: String
        get() = "declaresDefaultValue"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(ValueParameterDescriptor::class.java)

    override fun getSignature(): String = "declaresDefaultValue()Z"

    override fun invoke(p1: ValueParameterDescriptor): Boolean = p1.declaresDefaultValue()
}
