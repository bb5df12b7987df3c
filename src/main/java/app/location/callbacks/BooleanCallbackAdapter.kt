/*
 * Adapts a one-argument callback so that invoking it with a Boolean forwards the success flag
 * fixed at construction, not the argument. The argument is cast to Boolean first, so a non-Boolean
 * throws before the callback runs.
 */
package app.location.callbacks

class BooleanCallbackAdapter(
    val callback: Function1<Boolean, Any>?,
    val success: Boolean,
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
) : Function1<Any, Unit> {

    fun notifyResult(ignored: Boolean) {
        when (arity) {
            0 -> this.callback?.invoke(this.success)
            else -> this.callback?.invoke(this.success)
        }
    }

    override operator fun invoke(p1: Any) = when (arity) {
        0 -> notifyResult(p1 as Boolean)
        else -> notifyResult(p1 as Boolean)
    }
}
