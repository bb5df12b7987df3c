/*
 * On success, builds a WxOpsSharedLocation from each object in the sharedLocations array and posts
 * the list, the code 3 and the callback to the main thread in a DispatchRunnable. On an
 * IOException it reports an empty list and the error straight to the callback.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.performOnMainThread
import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.WxOpsSharedLocation
import app.map.clusters.DispatchRunnable
import java.io.IOException

// Parses the shared locations response and hands the result to the callback
class SharedLocationsParseLambda(private val assetLocationManager: AssetLocationManager, private val callback: AssetLocationManager.AssetsCallback?) : Function2<JsonObject?, IOException?, Unit> {

        override fun invoke(data: JsonObject?, exceptionValue: IOException?) {
            if (exceptionValue == null) {
                val wxOpsSharedLocationList: MutableList<WxOpsSharedLocation> = ArrayList()
                // A null body or a missing array leaves the list empty, and elements that are not
                // objects are skipped, so an empty list can be dispatched with no error.
                data?.arrayForKey("sharedLocations")?.forEach { element ->
                    element.asJsonObjectNullable()?.let { object_ ->
                        wxOpsSharedLocationList.add(WxOpsSharedLocation(object_))
                    }
                }
                performOnMainThread(DispatchRunnable(assetLocationManager, 3, wxOpsSharedLocationList, callback))
            } else {
                // This runs on the calling thread, not the main thread, and does nothing when
                // callback is null.
                callback?.onComplete(emptyList(), exceptionValue)
            }
        }
}
