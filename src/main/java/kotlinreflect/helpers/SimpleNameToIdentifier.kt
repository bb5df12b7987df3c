/*
 * Turns a class's simple name into a Name identifier, or returns null when Name.isValidIdentifier
 * rejects it, for example for an empty simple name.
 */
package kotlinreflect.helpers

import kotlin.reflect.jvm.internal.impl.name.Name

object SimpleNameToIdentifier : Function1<Class<*>, Name?> {
    override fun invoke(clazz: Class<*>): Name? =
        clazz.simpleName.let { simpleName ->
            when {
                Name.isValidIdentifier(simpleName) -> Name.identifier(simpleName)
                else -> null
            }
        }
}
