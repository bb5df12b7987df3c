/*
 * Function object that receives a threat loading result and posts it to the main thread as a
 * CallbackRunnable, together with the loader, the request, the callback and the tag 5. The
 * callback therefore never runs on the thread that delivered the result.
 */
package app.threats.ui

import app.tasks.CallbackRunnable
import com.soltanex.android.utils.extensions.performOnMainThread
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.Result
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatRequest
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsLoader

class ThreatResultHandler(val loader: ThreatsLoader, val request: ThreatRequest, val callback: (Result<Any>) -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        performOnMainThread(CallbackRunnable(5, result, loader, request, callback))
    }
}
