/*
 * Deserializes the "rangedLocations" array into RangedLocation objects, or an empty list when it
 * is absent. The error is forwarded unchanged and the callback's result is ignored.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonObject
import java.io.IOException

class RangedLocationLoadLambda(
    private val callback: (List<RangedLocation>, IOException?) -> Unit?) : Function2<JsonObject, IOException?, Unit> {
    override fun invoke(p1: JsonObject, p2: IOException?) {
        val loadEntities = p1.arrayForKey("rangedLocations")
        if (loadEntities == null) {
            this.callback(emptyList(), p2)
        } else {
            callback.invoke(RangedLocationSerializer.deserializeArray(loadEntities), p2)
        }
    }
}
