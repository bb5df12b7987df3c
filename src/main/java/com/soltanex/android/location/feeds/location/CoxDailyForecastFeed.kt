package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.location.feeds.Feed
import com.soltanex.android.location.feeds.events.EventCoxDailyForecastFeedUpdated
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonArray
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Daily forecast feed. Parses the daily conditions returned by the server and keeps those for the current and
 * future days.
 */
class CoxDailyForecastFeed : Feed() {
    companion object

    var stationIdentifier: String? = null
    private var conditions: ArrayList<CoxDailyConditions>? = null
    var timeZone: TimeZone? = null
    /**
     * The URL requested by this feed.
     */
    var feedUrl: String? = null

    override fun requestUrlString(): String? {
        return feedUrl
    }

    override fun requestParameters(): Map<String, String> {
        val parameters = HashMap<String, String>()
        parameters["format"] = "json"
        parameters["pop"] = "y" // We want probability of precipitation
        return parameters
    }

    /**
     * The conditions list is replaced on every call, so results from the previous parse are
     * dropped. If the station or time zone is missing, the method returns before posting the event
     * and the old list stays in place.
     */
    override fun parseObject(inData: Any?, inError: String?) {
        val newConditions: ArrayList<CoxDailyConditions> = arrayListOf()

        // Without identifying information and a timezone there's not much we can do.
        val station = stationIdentifier ?: return
        val zone = timeZone ?: return

        // The cast throws if inData is not a ByteArray, and that includes null.
        val responseData = inData as ByteArray
        val responseArray: JsonArray = GsonHelper.jsonArrayFromData(responseData)

        // This formatter is required to get the date strings out of the conditions data.
        val formatter = DateFormatter("yyyy-MM-dd", zone, Locale.US)

        for (i in 0 until responseArray.size()) {
            responseArray.objectAtIndex(i)?.also { jsonObject ->
                // Build a condition from the raw data
                val conditions = CoxDailyConditions(jsonObject, formatter, station)

                // Only keep conditions for the current or a future date
                val now = Date.nowUTC()
                // Entries without a parsable date are always skipped. Same-day is checked in the
                // feed's time zone, so today's entry is kept even though its midnight time is in
                // the past.
                conditions.date()?.also { conditionsDate ->
                    if (conditionsDate.sameDay(now, zone) || conditionsDate.isFuture()) {
                        newConditions.add(conditions)
                    }
                }
            }
        }
        conditions = newConditions

        // Post this event so receivers can respond to the changed data in this feed
        EventCoxDailyForecastFeedUpdated.postEvent(this)
    }

    fun dailyConditions(): List<CoxDailyConditions>? = conditions

    /**
     * Returns a conditions instance where the date matches the specified date.
     *
     * @param inDate
     * If there is a conditions for this date it will be returned. If there are none for this date then this function
     * yields null.
     */
    fun dailyConditionsFor(inDate: Date): CoxDailyConditions? {
        // Dates are compared with ==, so a match needs the same midnight instant the formatter
        // produced. When several entries share a date, the last one wins.
        return conditions
            ?.takeIf { it.isNotEmpty() }
            ?.findLast { it.date() == inDate }
    }
}
