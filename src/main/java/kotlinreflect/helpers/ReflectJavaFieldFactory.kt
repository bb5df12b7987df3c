/*
 * Wraps a reflected Java field in Kotlin reflection's ReflectJavaField, creating a new wrapper on
 * each call.
 */
package kotlinreflect.helpers

import java.lang.reflect.Field
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaField

object ReflectJavaFieldFactory : Function1<Field, ReflectJavaField> {
    override fun invoke(field: Field): ReflectJavaField = ReflectJavaField(field)
}
