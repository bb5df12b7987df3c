/*
 * Parses one hourly threat forecast from Gson JSON, with value and threshold series that share the
 * threshold series' dates. interval derives the spacing between points from the first two of those
 * dates.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.Date
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.longForKey
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.helpers.DateHelper
import com.google.gson.JsonObject

data class HourlyThreatResponse(
    val id: Int,
    val forecast: Forecast,
    val lastUpdated: Long,
    val valueSeries: Series<Double>,
    val thresholdSeries: Series<Long>,
) {
    /**
     * Computed once at construction from the threshold series.
     */
    val dates: List<Date> = thresholdSeries.dates

    /**
     * Hours between the first two dates of the threshold series,
     * truncated to a whole number.
     */
    val interval: Int
        get() {
            // With fewer than two dates there is no spacing, and this guard also keeps dates[1] in
            // range.
            if (dates.size <= 1) {
                return 0
            }
            // For example, points at 00:00 and 03:00 give 10,800,000 ms, then 10,800 s, then 3.0
            // h, so 3; a 90 minute gap gives 1.5 and then 1.
            val first = dates[1]
            val sec = dates[0]
            val millsBetween = DateHelper.millisBetween(first.systemDate(), sec.systemDate())
            val secondsBetween = millsBetween / 1000.0
            val hoursBetween = secondsBetween / 3600.0
            return hoursBetween.toInt()
        }

    companion object {
        /**
         * Returns null when any required key is missing or fails to parse, so a partial response
         * is never built.
         */
        fun fromJson(jsonObject: JsonObject?): HourlyThreatResponse? {
            if (jsonObject == null) return null
            val id = jsonObject.integerForKey("id") ?: return null
            val forecast = Forecast.fromJson(jsonObject.objectForKey("forecast")) ?: return null
            val lastUpdated = jsonObject.longForKey("lastUpdated") ?: return null
            val valueSeries = Series.fromJsonToDoubleSeries(jsonObject.objectForKey("valueSeries")) ?: return null
            val thresholdSeries = Series.fromJsonToIntSeries(jsonObject.objectForKey("thresholdSeries")) ?: return null

            return HourlyThreatResponse(id, forecast, lastUpdated, valueSeries, thresholdSeries)
        }
    }
}
