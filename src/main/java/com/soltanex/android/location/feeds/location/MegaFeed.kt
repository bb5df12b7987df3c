/*
 * Fetches a weather feed for one coordinate and turns its property-list XML response into
 * location, current, daily and hourly model objects, which the query and text methods then read.
 * The base feed is expected to call requestUrlString and requestParameters to build the request,
 * then hand the response bytes or an error to parseObject. A successful parse replaces the parsed
 * fields, nests each hourly entry under the daily entry for the same day in the location's own
 * time zone, caches the daily dates and posts an update event. An error clears the parsed fields
 * instead, so every query method returns null or an empty list until a later parse succeeds.
 */
package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.events.EventMegaFeedUpdated
import com.soltanex.android.location.feeds.model.megafeed.CurrentConditions
import com.soltanex.android.location.feeds.model.megafeed.DailyConditions
import com.soltanex.android.location.feeds.model.megafeed.HourlyConditions
import com.soltanex.android.location.feeds.model.megafeed.LocationProperties
import com.soltanex.android.utils.XMLPropertyListParser
import com.soltanex.android.utils.extensions.isValid
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Locale

/**
 * Holds the last parsed feed state; all public fields are set only by parseObject.
 */
class MegaFeed(inLocation: LatLng) : LocationFeed(inLocation) {

    companion object {
        const val KEY_LOCATION = "location"
        const val KEY_LAT = "lat"
        const val KEY_LON = "lon"
        const val KEY_CITY = "city"
        const val KEY_COUNTRY = "country"
        const val KEY_REGION = "region"
        const val KEY_STN = "stn"
        const val KEY_ZIPCODE = "zipcode"
        const val KEY_UTC_OFFSET = "utc_offset"
        const val KEY_TIMEZONE = "timezone"
        const val KEY_UNITS = "units"
        const val KEY_CURRENT = "current"
        const val KEY_OB_TIME = "ob_time"
        const val KEY_TIME_VALID = "time_valid"
        const val KEY_DAY_VALID = "day_valid"
        const val KEY_WX = "wx"
        const val KEY_WX_ICON_TEXT = "wx_icon_text"
        const val KEY_ICON_CODE = "icon_code"
        const val KEY_TEXT_DESCRIPTION = "text_description"
        const val KEY_RELH = "rh"
        const val KEY_WIND_DIR = "wnd_dir"
        const val KEY_WIND_DIR_DEG = "wnd_dir_deg"
        const val KEY_WIND_SPEED_MPH = "wnd_spd_mph"
        const val KEY_WIND_GUST_MPH = "wnd_gst_mph"
        const val KEY_VISIBILITY_FT = "visibility_ft"
        const val KEY_PRES_TREND_3HR = "pres_trend_3hr"
        const val KEY_SFC_PRES_IN = "sfc_pres_in"
        const val KEY_SKY_COVER = "sky_cover"
        const val KEY_SKY_COVER_PCT = "sky_cover_pct"
        const val KEY_TEMP_F = "temp_F"
        const val KEY_DEWPOINT_F = "dewp_F"
        const val KEY_SUNRISE = "sunrise"
        const val KEY_SUNSET = "sunset"
        const val KEY_APPARENT_TEMP_F = "apparent_temp_F"
        const val KEY_DAILY = "daily"
        const val KEY_SUMMARY_DATE = "summary_date"
        const val KEY_SHORT_DATE = "shortdate"
        const val KEY_MIN_WIND_MPH = "min_wnd_spd_mph"
        const val KEY_MAX_WIND_MPH = "max_wnd_spd_mph"
        const val KEY_MIN_TEMP_F = "min_temp_F"
        const val KEY_MAX_TEMP_F = "max_temp_F"
        const val KEY_POP = "pop"
        const val KEY_POP_PCT = "pop_pct"
        const val KEY_HOURLY = "hourly"
        const val KEY_HOURLY_DATE = "epoch_UTC"
        const val KEY_DAY = "day"
        const val KEY_DAY_NIGHT = "day_night"

        // Extra request parameters that override the forecast request.
        var forecastOverride: Map<String, String>? = null

        /**
         * Only null becomes "--"; any other value, including "--" itself, is returned unchanged.
         */
        fun toString(inValue: String?): String {
            // Feed data is inconsistently "--" or a valid value, so cover both.
            return inValue ?: "--"
        }

        /**
         * Returns false for "--" as well as for anything the isValid extension rejects.
         */
        fun isDataValid(inDataString: String?): Boolean {
            // Feed data is inconsistently "--" or a valid value, so cover both.
            // isValid() is an extension function.
            return inDataString.isValid() && "--" != inDataString
        }

        fun formattedString(inValue: Number?): String {
            return MegaFeed.formattedString(inValue, "%.0f")
        }

        /**
         * Only Double and Float go through the format, always with US digits: 72.6 with "%.0f"
         * gives "73", while the Int 72 gives "72" and the format is ignored. Null gives "--".
         */
        fun formattedString(inValue: Number?, inFormat: String): String {
            var result = "--"

            if (inValue != null) {
                result = if (inValue is Double || inValue is Float) {
                    String.format(Locale.US, inFormat, inValue)
                } else {
                    inValue.toString()
                }
            }

            return result
        }

        fun mapByRemovingMissingData(map: Map<String, Any>): Map<String, Any> {
            val returnValues = LinkedHashMap<String, Any>()

            for ((key, value) in map) {
                // Comparison uses equals on the boxed value, so only an Int -999 or the exact
                // string "-999" is dropped; a Double -999.0 or a Long -999 is kept. Insertion
                // order is preserved by the LinkedHashMap.
                if (value != -999 && value != "-999") {
                    returnValues[key] = value
                }
            }

            return returnValues
        }

        const val sDegreeSymbol = '\u00B0'
    }

    /**
     * Built for "us" input to match the UNITS=us request parameter; the same instance is handed to
     * every parsed model.
     */
    private val mUnitFormatter = UnitFormatter("us")
    var units: String? = null
        private set
    var locationProperties: LocationProperties? = null
        private set
    var currentConditions: CurrentConditions? = null
        private set
    var dailyForecasts: List<DailyConditions>? = null
        private set
    private var dailyForecastDates: ArrayList<Date>? = null

    /**
     * Display units come from the preference once at construction; later preference changes do not
     * affect this instance.
     */
    init {
        mUnitFormatter.setDisplayUnitSystem(PrefsHelper.unitSystem)
    }

    override fun requestUrlString(): String? {
        return if (mLocation != null) "https://weather.example/feeds/mobile/mega2.php" else null
    }

    /**
     * Returns null when there is no location, matching requestUrlString.
     */
    override fun requestParameters(): MutableMap<String, String>? {
        var returnParams: MutableMap<String, String>? = null

        mLocation?.let {
            // forecastOverride lives in the companion, so it applies to every MegaFeed. It is
            // copied first and the fixed keys are put over it, so an override using FORMAT,
            // TIMEZONE, UNITS, LAT or LON is replaced.
            returnParams = (forecastOverride?.toMutableMap() ?: mutableMapOf()).apply {
                put("FORMAT", "plistxml")
                put("TIMEZONE", "LOCAL")
                put("UNITS", "us")
                // Coordinates are rounded to two decimals with US digits, e.g. 40.71279 becomes
                // "40.71".
                put("LAT", String.format(Locale.US, "%.2f", it.latitude))
                put("LON", String.format(Locale.US, "%.2f", it.longitude))
            }
        }

        return returnParams
    }

    override fun parseObject(inData: Any?, inError: String?) {
        if (null == inError) {
            // When inError is null, inData must be a non-null ByteArray.
            val byteData = inData as ByteArray
            var inputStream = ByteArrayInputStream(byteData)
            // The whole document is parsed before the stream is closed; failures while closing are
            // ignored.
            val rootDict = XMLPropertyListParser(inputStream).rootDictionary

            try {
                inputStream.close()
            } catch (exception: IOException) {
                // Intentionally left blank
            }

            // An unreadable root leaves every previously parsed value in place and posts no event.
            if (null == rootDict) {
                return
            }

            @Suppress("UNCHECKED_CAST")
            val locationDict = rootDict[KEY_LOCATION] as HashMap<String, Any>
            val dailyForecasts = ArrayList<DailyConditions>()

            // The casts here and below require the units, location, current, daily and hourly keys
            // to be present with these types.
            units = rootDict[KEY_UNITS] as String

            locationProperties = LocationProperties(locationDict)
            val timeZone = locationProperties?.systemTimeZone()

            // Without a time zone, current conditions keep their old value and the daily list is
            // set to empty below.
            if (null != timeZone) {
                @Suppress("UNCHECKED_CAST")
                val currentDict = rootDict[KEY_CURRENT] as HashMap<String, Any>
                val currentDateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss", timeZone, Locale.US)
                currentConditions = CurrentConditions(currentDict, currentDateFormatter, mUnitFormatter)

                // Force plain English in feed forecasts.
                @Suppress("UNCHECKED_CAST")
                val dailyArray = rootDict[KEY_DAILY] as List<HashMap<String, Any>>
                for (thisDailyDict in dailyArray) {
                    // The daily and hourly formatters are rebuilt per entry, all in the location's
                    // zone with US locale.
                    val dailyDateFormatter = DateFormatter("M/d/yyyy hh:mm a", timeZone, Locale.US)
                    val dailyConditions = DailyConditions(thisDailyDict, dailyDateFormatter, mUnitFormatter)
                    dailyForecasts.add(dailyConditions)
                }

                @Suppress("UNCHECKED_CAST")
                val hourlyArray = rootDict[KEY_HOURLY] as List<HashMap<String, Any>>
                for (thisHourlyDict in hourlyArray) {
                    val hourlyDateFormatter = DateFormatter("h a", timeZone, Locale.US)
                    val hourlyConditions = HourlyConditions(thisHourlyDict, hourlyDateFormatter, mUnitFormatter)

                    // Make sure to add each hourly to the correct daily
                    for (thisDailyConditions in dailyForecasts) {
                        val dailyDate = hourlyConditions.date()
                        // Each hourly entry is compared with every daily entry: it is added to
                        // each one on the same day, and dropped if none matches.
                        if (null != dailyDate && dailyDate.sameDay(thisDailyConditions.date(), timeZone)) {
                            thisDailyConditions.addHourlyConditions(hourlyConditions)
                        }
                    }
                }
            }

            // The parsed list is assigned only after all hourly entries are attached.
            this.dailyForecasts = dailyForecasts

            val dates = ArrayList<Date>()
            for (daily in dailyForecasts) {
                daily.date()?.let {
                    dates.add(it)
                }
            }

            // Dailies with a null date are skipped. An existing cache list is cleared and refilled
            // in place rather than replaced.
            dailyForecastDates?.let {
                it.clear()
                it.addAll(dates)
            } ?: run {
                dailyForecastDates = ArrayList(dates)
            }

            // Notify listeners of the new data.
            tile()?.let {
                // The update event is posted only when tile() returns a non-null value.
                EventMegaFeedUpdated.postEvent(this, it)
            }
        } else {
            // Errored, so clear all values.
            locationProperties = null
            // dailyForecastDates is not touched here, so getDailyForecastDates keeps returning the
            // last parsed dates.
            currentConditions = null
            dailyForecasts = null
            units = null
        }
    }

    /**
     * Matches by calendar day in the location's zone. The loop does not stop at a match, so if two
     * dailies share a day the later one is returned. Returns null for a null date, a missing zone
     * or no match.
     */
    fun dailyForecastDataFor(inDate: Date?): DailyConditions? {
        var returnData: DailyConditions? = null

        if (null != inDate) {
            val dateTimezone = locationProperties?.systemTimeZone()

            if (null != dateTimezone) {
                dailyForecasts?.let {
                    if (it.isNotEmpty()) {
                        for (daily in it) {
                            if (inDate.sameDay(daily.date(), dateTimezone)) {
                                returnData = daily
                            }
                        }
                    }
                }
            }
        }

        return returnData
    }

    /**
     * Works on a copy of the cached dates and trims from the end: seven dates with inNumDays 3
     * leaves the first three, and zero or a negative count gives an empty list.
     */
    fun getDailyForecastDates(inNumDays: Int): MutableList<Date> {
        val dates = dailyForecastDates?.let {
            ArrayList(it)
        } ?: ArrayList<Date>()

        while (dates.size > inNumDays) {
            dates.removeAt(dates.lastIndex)
        }

        return dates
    }

    /**
     * Takes hours in daily order, then hourly order, across day boundaries: with dailies holding 5
     * and 24 hours, a request for 8 returns all 5 from the first and 3 from the second. A
     * non-positive count gives an empty list, and a count larger than what is available returns
     * every hour.
     */
    fun hourlyConditionsDataFor(inNumHours: Int): MutableList<HourlyConditions> {
        val returnData = ArrayList<HourlyConditions>()

        dailyForecasts?.let {
            if (it.isNotEmpty()) {
                var numHours = inNumHours
                // Collect hourly forecasts across the dailies, in order, until enough hours are gathered.
                for (i in 0 until it.size) {
                    val dailyConditions = it[i]

                    for (j in 0 until dailyConditions.hourlyForecasts.size) {
                        if (numHours > 0) {
                            val hourlyConditions = dailyConditions.hourlyForecasts[j]
                            returnData.add(hourlyConditions)
                            numHours--
                        } else {
                            break
                        }
                    }

                    // Stops the outer loop once the count is used up, so later dailies are not
                    // visited.
                    if (numHours < 1) {
                        break
                    }
                }
            }
        }

        return returnData
    }

    /**
     * Returns null unless location, current conditions and dailies were all parsed.
     */
    fun speakableText(): String? {
        val stationProperties = locationProperties
        val currentConditions = currentConditions
        val dailies = dailyForecasts

        if (null != stationProperties && null != currentConditions && null != dailies) {
            val city = stationProperties.city()
            // Unlike the parsed feed dates, the header uses the device's default locale and the
            // base feed's mLastUpdated time.
            val dayFormatter = DateFormatter("EEEE, LLLL d, yyyy", Locale.getDefault())
            val timeFormatter = DateFormatter("h:mm a", Locale.getDefault())
            val day = dayFormatter.stringFromDate(mLastUpdated)
            val time = timeFormatter.stringFromDate(mLastUpdated)

            // Each daily's spoken text is followed by a single line break.
            return String.format("The current conditions for %s on %s at %s:\n", city, day, time) +
                    String.format("%s\n", currentConditions.speakableText()) +
                    String.format("The current forecast for %s:\n", city) +
                    dailies.fold("") { acc, v ->  acc + String.format("%s\n", v.speakableText()) }
        }

        return null
    }

    /**
     * Same null rule and header as speakableText, but built from each model's text().
     */
    fun text(): String? {
        val stationProperties = locationProperties
        val currentConditions = currentConditions
        val dailies = dailyForecasts

        if (null != stationProperties && null != currentConditions && null != dailies) {
            val city = stationProperties.city()
            val dayFormatter = DateFormatter("EEEE, LLLL d, yyyy", Locale.getDefault())
            val timeFormatter = DateFormatter("h:mm a", Locale.getDefault())
            val day = dayFormatter.stringFromDate(mLastUpdated)
            val time = timeFormatter.stringFromDate(mLastUpdated)

            // Sections and each daily entry are separated by a blank line rather than a single
            // line break.
            return String.format("The current conditions for %s on %s at %s:\n\n", city, day, time) +
                    String.format("%s\n\n", currentConditions.text()) +
                    String.format("The current forecast for %s:\n\n", city) +
                    dailies.fold("") { acc, v ->  acc + String.format("%s\n\n", v.text()) }
        }

        return null
    }
}
