/*
 * Takes a Result and posts a DispatchRunnable, built from the result, the code 2, the callback and
 * the manager, to the main thread.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.performOnMainThread
import app.map.clusters.DispatchRunnable

class AssetsResultMainThreadLambda (val manager: AssetLocationManager, val callback: AssetLocationManager.AssetsCallback?) : Function1<Result<Any?>, Unit>{

        override fun invoke(result: Result<Any?>) {
            performOnMainThread(DispatchRunnable(result, 2, callback, manager))
        }
}
