/*
 * Observer callback that copies one location's lightning state from StrikeTracker into a
 * LightningFeed: the strike flag, all-clear time, last strike time and update time. It runs only
 * while the tracker has no active location, and posts a tile event only when the flag or all-clear
 * time changed.
 */
package app.weather

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.events.EventLightningFeedUpdated
import com.soltanex.android.location.feeds.location.LightningFeed
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey

import java.util.Observable

internal class LightningFeedUpdateAction(val holder: StrikeTracker, val feed: LightningFeed) :
    Function2<Observable, Any?, Unit> {
    override fun invoke(p1: Observable, p2: Any?) {
        if (holder.activeLocation == null) {
            val oldHasStrike = feed.inLightningAlertValue
            val newHasStrike = holder.hasLastStrike(feed.locationIdValue)

            val oldTimeout = feed.strikeTimeout
            val newTimeout = holder.getAllClearTime(feed.locationIdValue)

            // Computed before the feed is written so old and new values can be compared; e.g. a
            // flag going from false to true posts the event.
            var shouldUpdateTile = oldHasStrike != newHasStrike || oldTimeout != newTimeout

            feed.inLightningAlertValue = holder.hasLastStrike(feed.locationIdValue)

            val lastStrikeTimeString: String?
            feed.strikeTimeout = holder.getAllClearTime(feed.locationIdValue)

            val locId = feed.locationIdValue
            // Same path as StrikeTracker.hasLastStrike: location entry, first alertableLocations
            // item, its lastStrike object.
            val alertsDict =
                if (!locId.isNullOrEmpty()) holder.alertsByLocation[locId] else null
            val alertsArray = alertsDict?.arrayForKey("alertableLocations")
            val alertableLocation = alertsArray?.objectAtIndex(0)
            val lastStrikeUnwrapped = alertableLocation?.objectForKey("lastStrike")

            lastStrikeTimeString = lastStrikeUnwrapped?.stringForKey("strikeTime")

            // A missing, invalid or unparseable strikeTime gives distantPast; changes here alone
            // never post the event.
            feed.lastStrike =
                if (lastStrikeTimeString == null || !lastStrikeTimeString.isValid() || holder.dateFormatter == null) Date.distantPast() else holder.dateFormatter?.dateFromString(
                    lastStrikeTimeString
                ) ?: Date.distantPast()
            feed.mLastUpdated = holder.lastUpdated

            if (shouldUpdateTile) {
                feed.tile()?.let {
                    EventLightningFeedUpdated.postEvent(feed, it)
                }
            }
        }
    }
}
