/*
 * Turns an alert-list JSON response into Alert objects on a background thread, then, on the main
 * thread, copies them into the feed, posts the update event and marks the feed DONE.
 */
package app.weather

import android.os.AsyncTask

import com.soltanex.android.location.feeds.Feed
import com.soltanex.android.location.feeds.events.EventLocationAlertFeedUpdated
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

import java.lang.ref.WeakReference

class AlertParseTask(inFeed: LocationAlertFeed) : AsyncTask<JsonObject, Void, ArrayList<Alert>>() {
    /**
     * Held weakly so a pending task does not keep the feed alive; onPostExecute does nothing if it
     * was collected.
     */
    val feedRef: WeakReference<LocationAlertFeed> = WeakReference(inFeed)

    /**
     * Only the first parameter is read; with no OUTPUT array an empty list is returned.
     */
    override fun doInBackground(vararg inData: JsonObject): ArrayList<Alert>? {
        val resultsArray = arrayListOf<Alert>()

        //  extract all the data and store it in a temp array
        val alertArray = inData[0].arrayForKey("OUTPUT")

        var alertType: String?
        var alertId: String?
        var alertValidTime: String?
        var alertAudio: String?
        var alertBounds: String?
        var alertDict: JsonObject?

        if (alertArray == null) return resultsArray

        for (i in 0 until alertArray.size()) {
            alertDict = alertArray.objectAtIndex(i)

            alertType = alertDict.stringForKey("TYPE")
            alertId = alertDict.stringForKey("ID")
            alertValidTime = alertDict.stringForKey("END")
            alertAudio = alertDict.stringForKey("AUDIO")
            alertBounds = alertDict.stringForKey("BOUNDS")

            // Fields are read as TYPE, ID, END, AUDIO, BOUNDS but passed to Alert as id, type,
            // audio, END time, bounds.
            resultsArray.add(
                Alert(
                    alertId,
                    alertType,
                    alertAudio,
                    alertValidTime,
                    alertBounds
                )
            )
        }

        return resultsArray
    }

    override fun onPostExecute(result: ArrayList<Alert>?) {
        val feedRef = this.feedRef.get() ?: return

        // Replaced only when the parsed list differs by equals, e.g. the same alerts again leave
        // items and tile alone; status still becomes DONE.
        if (result != null && feedRef.feedItems != result) {
            feedRef.feedItems.clear()
            feedRef.feedItems.addAll(result)

            feedRef.tile()?.let {
                EventLocationAlertFeedUpdated.postEvent(feedRef, it)
            }
        }

        feedRef.mStatus = Feed.EnumFeedStatus.DONE
    }
}
