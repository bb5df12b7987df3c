/*
 * Callback for a location-alert list request: on failure it marks the feed FAILED with the error
 * text, otherwise it hands the JSON to AlertParseTask and stamps the feed's update time.
 */
package app.weather

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.Feed
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.DispatchHelper
import com.google.gson.JsonObject

import java.io.IOException

internal class AlertListResponseHandler(val feed: LocationAlertFeed) : Function2<JsonObject?, IOException?, Unit> {
    override fun invoke(p1: JsonObject?, error: IOException?) {
        val feed = feed

        // A null body without an exception also counts as failure, and lastError is then null.
        if (error != null || p1 == null) {
            DebugHelper.log("location alert list refresh failed: ")

            feed.mStatus = Feed.EnumFeedStatus.FAILED
            feed.lastError = error?.localizedMessage
        } else {
            //  parse the results and update the alert feed
            DispatchHelper.executeTask(AlertParseTask(feed), p1)
            feed.mLastUpdated = Date()
        }
    }
}
