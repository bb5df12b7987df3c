package app.push

import com.google.gson.JsonObject
import java.io.IOException

/**
 * Collects the response of one ranged location and calls back with all results once no location is pending
 */
internal class LocationResultCallback(
        private val results: JsonObject,
        private val locationId: String,
        private val pending: ArrayList<String>,
        private val callback: ((JsonObject?, IOException?) -> Unit)?) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        val entry = JsonObject()
        // A null response is stored as an empty object, so every location gets an entry.
        entry.add("response", resp ?: JsonObject())
        results.add(locationId, entry)
        // The results are sent only after the last pending ID is removed; a repeated response for
        // the same ID does not send them again.
        pending.remove(locationId)
        if (pending.isEmpty()) {
            callback?.invoke(results, null)
        }
    }
}
