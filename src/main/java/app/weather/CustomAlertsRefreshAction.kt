/*
 * Observer callback that, after the device-alerts manager refreshes without error, pulls the
 * alerts for the feed's location and, when they differ from the feed's stored list, splits them by
 * type into three lists, stores the full list and posts an update event.
 */
package app.weather

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.events.EventCustomAlertsFeedUpdated
import com.soltanex.android.location.feeds.location.CustomAlertsFeed
import com.soltanex.android.location.feeds.location.DeviceAlertsFeedManager
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert

import java.util.Observable

internal class CustomAlertsRefreshAction(val manager: DeviceAlertsFeedManager, val feed: CustomAlertsFeed) :
    Function2<Observable, Any?, Unit> {
    override fun invoke(p1: Observable, p2: Any?) {
        if (manager.lastError == null) {
            // Stamped on every error-free refresh, even when nothing changed.
            feed.mLastUpdated = Date()

            //  check if any changes were made, then update the tile
            var didChange = false
            val allAlerts = feed.locationIdValue?.let {
                manager.getAlertsForLocation(it)
            }

            // A null location id yields no list, so nothing but the time is updated.
            if (allAlerts != null && allAlerts != feed.alerts) {
                val otherAlerts = arrayListOf<CustomAlert>()
                val heavyRainAlerts = arrayListOf<CustomAlert>()
                val tropicalThreatAlerts = arrayListOf<CustomAlert>()

                //  separate out the alerts by type
                for (i in allAlerts) {
                    // E.g. types [WDT_HEAVY_RAIN, X, WDT_HEAVY_RAIN] give two heavy-rain alerts,
                    // one custom alert and an empty tropical list.
                    when (i.type()) {
                        "WDT_HEAVY_RAIN" -> {
                            heavyRainAlerts.add(i)
                        }
                        "WDT_TROPICAL_THREAT" -> {
                            tropicalThreatAlerts.add(i)
                        }
                        else -> {
                            otherAlerts.add(i)
                        }
                    }
                }

                feed.customAlerts = otherAlerts
                feed.heavyRainAlerts = heavyRainAlerts
                feed.tropicalThreatAlerts = tropicalThreatAlerts

                didChange = true
            }

            if (didChange) {
                // Stored after splitting so the next refresh compares against this list.
                feed.alerts = allAlerts

                feed.tile()?.let {
                    EventCustomAlertsFeedUpdated.postEvent(feed, it)
                }
            }
        }
    }
}
