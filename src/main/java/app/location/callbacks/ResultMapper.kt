/*
 * Wraps a callback and changes what reaches it by arity. Arities 0 and 1 always send true. Arities
 * 2 to 4 pass the Result through, 5 sends the session validity, and 6 sends the company name.
 * Arities 7 and 8 forward the value and return its string form or the value itself. Higher arities
 * return the callback's Duration in milliseconds.
 */
package app.location.callbacks

import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.model.WxOpsCompany
import kotlin.time.Duration

class ResultMapper(
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
    val callback: Function1<Any?, Any?>?,
) : Function1<Any?, Any?> {

    fun handleResult(value: Result<Any?>) {
        when (arity) {
            2, 3, 4 -> this.callback!!.invoke(value)
            5 -> this.callback!!.invoke(WxOpsSession.isValid())
            else -> {
                // A failed Result or a null company sends "" instead of a name.
                val company = value.getOrNull() as WxOpsCompany?
                this.callback!!.invoke(company?.name() ?: "")
            }
        }
    }

    fun handleBoolean(value: Boolean) {
        when (arity) {
            0 -> this.callback?.invoke(true)
            else -> this.callback?.invoke(true)
        }
    }

    override operator fun invoke(value: Any?) = when (arity) {
        0, 1 -> handleBoolean(value as Boolean)
        2, 3, 4, 5, 6 -> handleResult(value as Result<Any?>)
        7 -> (this.callback!!.invoke(value).toString())
        8 -> {
            this.callback!!.invoke(value)
            value
        }
        else -> (this.callback!!.invoke(value) as Duration).inWholeMilliseconds
    }
}
