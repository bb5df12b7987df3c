/*
 * Holds lightning alert JSON keyed by location id and answers per-location questions about it;
 * observers such as LightningFeedUpdateAction read its fields when notified. setChanged is made
 * public so outside code can mark it changed, which Observable requires before notifyObservers
 * informs anyone.
 */
package app.weather

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

import java.util.Locale
import java.util.Observable

internal object StrikeTracker : Observable() {

    var hasStrike = false

    public override fun setChanged() = super.setChanged()

    var activeLocation: String? = null
    /**
     * Fixed UTC pattern with Locale.US so parsing does not depend on device settings.
     */
    val dateFormatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeZone = TimeZone.getUTC(), locale = Locale.US)
    var loaded = false

    var lastUpdated = Date.distantPast()

    var alertsByLocation = mapOf<String, JsonObject>()

    /**
     * True only when the location's first alertableLocations entry has a lastStrike object; null
     * or empty ids and unknown locations give false.
     */
    fun hasLastStrike(location: String?): Boolean {
        if (location.isNullOrEmpty()) return false

        val alertsDict = alertsByLocation[location] ?: return false

        val alertsArray = alertsDict.arrayForKey("alertableLocations")

        val alertableLocation = alertsArray.objectAtIndex(0)

        return alertableLocation?.objectForKey("lastStrike") != null
    }

    /**
     * Parses allClearTime from the first alertableLocations entry; any missing step or invalid
     * string yields distantPast.
     */
    fun getAllClearTime(location: String?): Date {
        if (location.isNullOrEmpty()) return Date.distantPast()

        val alertsDict = alertsByLocation[location] ?: return Date.distantPast()

        val alertsArray = alertsDict.arrayForKey("alertableLocations")

        val alertableLocation = alertsArray.objectAtIndex(0) ?: return Date.distantPast()

        val allClearString = alertableLocation.stringForKey("allClearTime")

        if (allClearString.isValid() && dateFormatter != null) {
            return dateFormatter?.dateFromString(allClearString) ?: Date.distantPast()
        }

        return Date.distantPast()
    }
}
