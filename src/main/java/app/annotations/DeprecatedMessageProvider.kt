/*
 * Supplies a fixed argument map for a deprecation annotation, pairing the message parameter name
 * with the string value "Deprecated in Java".
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.StringValue

internal object DeprecatedMessageProvider: () -> Map<Name, StringValue> {
    override fun invoke(): Map<Name, StringValue> {
        // A new map is built on each call.
        return mapOf(
            JavaAnnotationMapper.DEPRECATED_ANNOTATION_MESSAGE
                    to StringValue("Deprecated in Java")
        )
    }
}
