/*
 * Holds one hour of forecast data parsed from a feed map: raw Fahrenheit, mph and percentage
 * values, plus a Date built from the epoch_UTC seconds. The constructor reads every field once.
 * The localized getters convert on each call through mUnitFormatter and the current metric
 * preference, and localizedHour formats the observation time with a private "h a" formatter in the
 * feed's time zone. DailyConditions.addHourlyConditions collects instances of this class.
 */
package com.soltanex.android.location.feeds.model.megafeed

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.stringForKey
import java.text.NumberFormat
import java.util.Locale
import java.util.TimeZone

class HourlyConditions(inMap: HashMap<String, Any>, mFeedDateFormatter: DateFormatter, mUnitFormatter: UnitFormatter) {
    private val feedDateFormatter: DateFormatter
    /**
     * Public and mutable, so a caller may swap the formatter after construction; every localized
     * getter reads it at call time.
     */
    var mUnitFormatter: UnitFormatter
    private val hourFormatter: DateFormatter

    private val summaryDate: String?
    private val observedDate: Date?

    private val dayValid: String?
    private val windDirectionCode: String?
    private val cloudCoverText: String?
    private val wxCode: String?
    private val iconCode: String?

    private val temperatureFahrenheit: Double?
    private val apparentTemperatureFahrenheit: Double?
    private val dewPointFahrenheit: Double?
    private val relHumidityPct: Double?
    private val probabilityOfPrecipPct: Double?
    private val windSpeed: Double?
    private val windDirectionDeg: Double?
    private val cloudCoverPct: Double?

    init {
        feedDateFormatter = mFeedDateFormatter
        this.mUnitFormatter = mUnitFormatter
        // Built once per instance with the feed's time zone and the device locale, so
        // localizedHour shows the hour in the feed location's local time; for example, 15:00 there
        // renders as 3 PM in an English locale.
        hourFormatter = DateFormatter("h a", mFeedDateFormatter.timeZone(), Locale.getDefault())
        val elementMap = MegaFeed.mapByRemovingMissingData(inMap)
        summaryDate = elementMap.stringForKey("summary_date")
        // A missing epoch_UTC falls back to 0 seconds, so the date is built from the 1970 epoch
        // instant rather than skipped.
        val ts = Timestamp.timestampSecondsSince1970(elementMap.integerForKey("epoch_UTC") ?: 0)
        val observationDate = Date.dateFromTimeStamp(ts, mFeedDateFormatter.timeZone())
        this.observedDate = observationDate
        this.dayValid = elementMap.stringForKey("day_valid")
        this.windDirectionCode = elementMap.stringForKey("wnd_dir")
        this.cloudCoverText = elementMap.stringForKey("sky_cover")
        this.wxCode = elementMap.stringForKey("wx")
        this.iconCode =  elementMap.stringForKey("icon_code")
        this.temperatureFahrenheit = elementMap.doubleForKey("temp_F")
        this.apparentTemperatureFahrenheit =  elementMap.doubleForKey("apparent_temp_F")
        this.dewPointFahrenheit = elementMap.doubleForKey("dewp_F")
        this.relHumidityPct = elementMap.doubleForKey("rh")
        // Hourly precipitation comes from pop_pct, whereas DailyConditions reads the pop key.
        this.probabilityOfPrecipPct = elementMap.doubleForKey("pop_pct")
        this.windSpeed = elementMap.doubleForKey("wnd_spd_mph")
        this.windDirectionDeg = elementMap.doubleForKey("wnd_dir_deg")
        this.cloudCoverPct = elementMap.doubleForKey("sky_cover_pct")
        // the comparison result is not used
        elementMap.stringForKey("day_night") == elementMap.stringForKey("day")
    }

    public fun apparentTempF(): Number? {
        return apparentTemperatureFahrenheit
    }

    public fun cloudCoverPct(): Number? {
        return cloudCoverPct
    }

    public fun cloudCoverText(): String? {
        return cloudCoverText
    }

    public fun date(): Date? {
        return observedDate
    }

    /**
     * Returns the feed's day_valid text as given, not a name derived from the observation date as
     * DailyConditions does.
     */
    public fun dayOfWeek(): String? {
        return dayValid
    }

    public fun dewPointF(): Number? {
        return dewPointFahrenheit
    }

    public fun localizedApparentTemperature(): String {
       return mUnitFormatter.formatTemperature(
                apparentTemperatureFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
    }

     public fun localizedDewPoint(): String {
         return mUnitFormatter.formatTemperature(
                dewPointFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
    }

    /**
     * The time zone and locale come from hourFormatter, which is fixed at construction.
     */
    public fun localizedHour(): String? {
        return observedDate?.parseFormat(hourFormatter)
    }

    /**
     * Same scaling as the daily version: a pop_pct of 20.0 becomes 0.2 and formats as 20% in a US
     * locale, and a missing value returns MegaFeed's text for null.
     */
    public fun localizedPrecipPct(): String {
        if (probabilityOfPrecipPct == null) {
            return MegaFeed.toString(null)
        }
        val percentFormat = NumberFormat.getPercentInstance(Locale.getDefault())
        return percentFormat.format(probabilityOfPrecipPct.div(100))
    }

    public fun localizedTemperature(): String {
        return mUnitFormatter.formatTemperature(
            temperatureFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)

    }

    /**
     * Converts the stored mph value to km/h only while the metric preference is on, and reads that
     * preference on every call.
     */
    public fun localizedWindSpeed(): String {
        return mUnitFormatter.formatVelocity(
                windSpeed,
                0,
                EnumUnitVelocity.MILES_PER_HR,
                if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR)
    }

    public fun probabilityOfPrecipPct(): Number? {
        return probabilityOfPrecipPct
    }

    public fun relHumidityPct(): Number? {
        return relHumidityPct
    }

    public fun summaryDateString(): String? {
        return summaryDate
    }

    public fun temperatureF(): Number? {
        return temperatureFahrenheit
    }

    /**
     * The feed formatter's zone, which is also the zone used for observedDate and localizedHour.
     */
    public fun timeZone(): TimeZone {
        return feedDateFormatter.timeZone()
    }

    public fun windDirectionDeg(): Number? {
        return windDirectionDeg
    }

    /**
     * Only these sixteen codes are spelled out; any other code, including a null one, gives an
     * empty string.
     */
    public fun windDirectionFullText(): String {
        // Matching is exact and case-sensitive, so a lowercase "nw" falls to the empty-string
        // branch.
        return when (windDirectionCode) {
            "W" -> "West"
            "E" -> "East"
            "N" -> "North"
            "S" -> "South"
            "NW" -> "Northwest"
            "NE" -> "Northeast"
            "SW" -> "Southwest"
            "SE" -> "Southeast"
            "NNE" -> "North Northeast"
            "SSE" -> "South Southeast"
            "NNW" -> "North Northwest"
            "SSW" -> "South Southwest"
            "ENE" -> "East Northeast"
            "ESE" -> "East Southeast"
            "WNW" -> "West Northwest"
            "WSW" -> "West Southwest"
            else -> ""
        }
    }

    public fun windDirectionText(): String? {
        return windDirectionCode
    }

    public fun windSpeedMph(): Number? {
        return windSpeed
    }

    public fun wxConditions(): String? {
        return wxCode
    }

    public fun wxIconCode(): String? {
        return iconCode
    }
}
