/*
 * Returns a parameterized type's owner when that owner is itself parameterized, and null
 * otherwise, including when there is no owner.
 */
package kotlinreflect.helpers

import java.lang.reflect.ParameterizedType

object ParameterizedOwnerFunction : Function1<ParameterizedType, ParameterizedType?> {
    override fun invoke(type: ParameterizedType): ParameterizedType? = type.ownerType as? ParameterizedType
}
