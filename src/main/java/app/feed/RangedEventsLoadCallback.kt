/*
 * Handles the response to a ranged-feed request: it clears the feed's loading flag, then groups
 * each active event's parsed events and point instances by the event's location_id. Events without
 * a location_id are parsed but not kept. The finished maps and one shared timestamp are posted to
 * the main thread in a single CallbackRunnable.
 */
package app.feed

import com.soltanex.android.core.dates.Date
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.feeds.RangedLocationEventFeed
import app.tasks.CallbackRunnable
import java.io.IOException
import java.util.HashMap

class RangedEventsLoadCallback(
    val feed: RangedLocationEventFeed,
) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(gson: JsonObject?, exception: IOException?) {
        val response = gson
        val self = feed
        // Cleared before the error check, so a failed or empty response also ends the loading
        // state.
        self.loading = false
        if (exception == null) {
            response.arrayForKey("activeEvents")?.let { activeEvents ->
                val date = Date.now()
                val eventsByLocation = HashMap<String, List<Any?>>()
                val pointsByLocation = HashMap<String, List<Any?>>()
                for (event in activeEvents) {
                    // Array entries that are not JSON objects are skipped without error.
                    event.asJsonObjectNullable()?.let { eventJson ->
                        val id = eventJson.integerValueForKey("id")
                        val locationId = eventJson.stringForKey("location_id")
                        val events = self.parseEvents(eventJson)
                        val points = self.parsePointInstanceEvents(eventJson, id, date)
                        if (locationId != null) {
                            val existingEvents = eventsByLocation[locationId] ?: emptyList()
                            // New items go in front, so for events A then B at location "x" the
                            // list becomes [B, A].
                            eventsByLocation[locationId] = events + existingEvents

                            val existingPoints = pointsByLocation[locationId] ?: emptyList()
                            pointsByLocation[locationId] = points + existingPoints
                        }
                    }
                }
                // Posted only when the response has an activeEvents array; otherwise the feed gets
                // no update beyond the loading flag.
                performOnMainThread(CallbackRunnable(4, self, eventsByLocation, pointsByLocation, date))
            }
        }
    }
}
