package app.types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.isCaptured
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

/**
 * Tells whether a type is a captured type.
 */
internal object CapturedTypeFilter : (UnwrappedType) -> Boolean {
    /**
     * Only the shown type is checked; it is not unwrapped further first.
     */
    override fun invoke(type: UnwrappedType): Boolean {
        return type.isCaptured()
    }
}
