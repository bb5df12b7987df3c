/*
 * Adapts one wrapped two-argument callback to several call shapes, with the mode fixed at
 * construction choosing how each call's arguments are cast and forwarded. Modes 0 to 2 pass a JSON
 * result and an optional error through handleResult. Mode 3 can abort a file walk. Any other mode
 * forwards an integer index and returns the second argument.
 */
package app.callbacks

import app.io.TerminatedFileException
import com.google.gson.JsonObject
import com.valteno.android.weatherops.customevents.WxOpsCustomEvent
import java.io.File
import java.io.IOException
import kotlin.io.OnErrorAction

/**
 * Wraps [callback]; [mode] selects how the arguments are handled:
 * 0-2 deliver a JSON result, 3 handles a file error, any other mode forwards an indexed value.
 */
class CallbackAdapter(
    val callback: Function2<Any?, Any?, Any?>?,
    val mode: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Every branch casts its arguments without checking, so arguments of the wrong type throw
     * ClassCastException instead of being ignored.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            0, 1, 2 -> {
                handleResult(
                    p1 as com.google.gson.JsonObject?,
                    p2 as java.io.IOException?,
                )
                Unit
            }

            3 -> {
                val file = p1 as File
                val exception = p2 as IOException
                // Only a TERMINATE answer from the callback stops the walk, by throwing; any other
                // answer returns Unit and the walk carries on.
                if (callback!!.invoke(file, exception) == OnErrorAction.TERMINATE) {
                    throw TerminatedFileException(file)
                }
                Unit
            }

            else -> {
                // The first argument must be a Number; a Double of 2.7 reaches the callback as 2,
                // and the callback's own result is discarded.
                callback!!.invoke((p1 as Number).toInt(), p2)
                p2
            }
        }
    }

    fun handleResult(
        gson: com.google.gson.JsonObject?,
        exception: java.io.IOException?,
    ) {
        when (mode) {
            0 -> {
                // The callback runs only on success with a body, so a failed or empty response
                // produces no call at all, and a null callback throws here.
                if (exception == null && gson != null) {
                    val events = WxOpsCustomEvent.getCustomEventsWithDictionary(gson)
                    val alerts = WxOpsCustomEvent.getCustomAlertsWithDictionary(gson)
                    callback!!.invoke(events, alerts)
                }
            }

            1 -> {
                // Modes 1 and 2 forward the pair unchanged, including error cases, and skip the
                // call when no callback is set.
                callback?.invoke(gson, exception)
            }

            else -> {
                callback?.invoke(gson, exception)
            }
        }
    }
}
