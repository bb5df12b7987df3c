/*
 * Turns a JSON response into RangeSetting objects for the callback. A missing "rangedLocations"
 * array yields an empty list, and the IOException is always passed through unchanged.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.RangeSetting
import java.io.IOException

internal class RangeSettingLoadLambda(
    private val callback: (List<RangeSetting>, IOException?) -> Unit) : Function2<JsonObject, IOException?, Unit> {
    override fun invoke(p1: JsonObject, p2: IOException?) {
        (p1.arrayForKey("rangedLocations")).let { array ->
            if (array == null) {
                this.callback(emptyList(), p2)
            } else {
                this.callback(RangeSetting.deserializeArray(array), p2)
            }
        }
    }
}
