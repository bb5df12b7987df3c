/*
 * Handles the response to a shared-feed request in the same way as the ranged callback, with one
 * difference: results are grouped under each event's own id as a string rather than under a
 * location. The loading flag is cleared first, and the maps are built off the main thread and then
 * handed over whole. A timestamp is taken for parsing point instances but is not passed on.
 */
package app.feed

import com.soltanex.android.core.dates.Date
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.performOnMainThread
import com.google.gson.JsonObject
import com.valteno.android.weatherops.feeds.SharedLocationEventFeed
import dispatch.DispatchRunnable
import java.io.IOException
import java.util.HashMap

class SharedEventsLoadCallback(
    val feed: SharedLocationEventFeed,
) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(gson: JsonObject?, exception: IOException?) {
        val response = gson
        val self = feed
        // Reset even when the request failed, so the feed never stays marked as loading.
        self.loading = false
        if (exception == null) {
            response.arrayForKey("activeEvents")?.let { activeEvents ->
                val date = Date.now()
                val eventsByLocation = HashMap<String, List<Any?>>()
                val pointsByLocation = HashMap<String, List<Any?>>()
                for (event in activeEvents) {
                    event.asJsonObjectNullable()?.let { eventJson ->
                        val id = eventJson.integerValueForKey("id")
                        val events = self.parseEvents(eventJson)
                        val points = self.parsePointInstanceEvents(eventJson, id, date)
                        // Entries that share an id are merged into one key, for example two
                        // entries with id 7 both land under "7".
                        val key = id.toString()
                        val existingEvents = eventsByLocation[key] ?: emptyList()
                        // Prepending means an entry later in the array appears ahead of earlier
                        // ones with the same key.
                        eventsByLocation[key] = events + existingEvents

                        val existingPoints = pointsByLocation[key] ?: emptyList()
                        pointsByLocation[key] = points + existingPoints
                    }
                }
                // The filled maps are handed to the main thread once, after the loop.
                performOnMainThread(DispatchRunnable(self, 24, eventsByLocation, pointsByLocation))
            }
        }
    }
}
