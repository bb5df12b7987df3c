/*
 * Exposes a parameterized type's actual type arguments as a sequence in declaration order, so
 * Map<String, Int> yields String and then Int.
 */
package kotlinreflect.helpers

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeArgumentsAsSequence : Function1<ParameterizedType, Sequence<Type>> {
    override fun invoke(type: ParameterizedType): Sequence<Type> = type.actualTypeArguments.asSequence()
}
