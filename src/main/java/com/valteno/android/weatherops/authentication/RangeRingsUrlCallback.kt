/*
 * Reads a range-ring response as a JSON object and turns each entry of its features array into a
 * ring geometry, reporting the list as a success Result. Failures pass the IOException on.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.toJsonObject
import com.valteno.android.weatherops.model.WxOpsRingGeometry
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class RangeRingsUrlCallback(private val callback: Function1<Result<List<WxOpsRingGeometry>>, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        callback(Result.failure(exception))
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        val geometries = ArrayList<WxOpsRingGeometry>()

        // A body that is not a JSON object, or has no features array, gives an empty success list
        // rather than a failure.
        data.toJsonObject()?.arrayForKey("features")?.let {
            for (i in 0 until it.size()) {
                it.objectAtIndex(i)?.let {
                    WxOpsRingGeometry.fromJson(it)?.let {
                        geometries.add(it)
                    }
                }
            }
        }

        callback(Result.success(geometries))
    }
}
