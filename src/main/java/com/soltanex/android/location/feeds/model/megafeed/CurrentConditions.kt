/*
 * Parses one current-observation record from a feed map into typed weather readings, then renders
 * them as unit-converted strings, written sentences and speakable sentences. The init block reads
 * every field from a filtered copy of the map, parsing the three time strings with the feed's date
 * formatter. The localized getters convert from the feed's imperial units to metric or imperial,
 * based on the preference at call time. The text builders compose one sentence per reading and
 * skip any reading that MegaFeed.isDataValid rejects. The shared compass-name table is filled on
 * the first call that needs it.
 */
package com.soltanex.android.location.feeds.model.megafeed

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.core.units.EnumUnitPressure
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.stringForKey
import java.text.NumberFormat
import java.util.Locale

/**
 * The unit formatter does all unit conversion, and the feed date formatter supplies the time zone
 * used for sunrise and sunset text. The map is only read during construction.
 */
class CurrentConditions(inMap: HashMap<String, Any>, inFeedDateFormatter: DateFormatter, var mUnitFormatter: UnitFormatter) {

    companion object {
        /**
         * Maps compass abbreviations to spoken words, for example "SSW" to "south southwest". It
         * is shared by every instance and starts empty until speakableWindDirectionText fills it.
         */
        val WIND_DIR_NAMES: HashMap<String, String> = HashMap<String, String>()
    }

    /**
     * Derived by pressureTrend from the numeric three-hour trend code.
     */
    enum class PressureTrend {
        RISING,
        FALLING,
        NONE
    }

    var mDate: Date? = null
    var mSunrise: Date? = null
    var mSunset: Date? = null
    /**
     * The feed's time zone and the device locale give wall-clock times such as "6:05 PM" for an
     * 18:05 sunset in that zone. This initializer runs before the init block at the bottom,
     * because Kotlin runs initializers in declaration order.
     */
    private val timeFormatter: DateFormatter = DateFormatter("h:mm " + "a", inFeedDateFormatter.timeZone(), Locale.getDefault())

    var mCloudCoverText: String? = null
    var isDay: Boolean? = null
    var mDewPointF: Number? = null
    var mIconCode: String? = null
    var mIconText: String? = null
    var mTemperatureF: Number? = null
    var mApparentTemperatureF: Number? = null
    var mPressureIn: Number? = null
    var mPressureTrendThreeHour: Number? = null
    var mRelHumidityPct: Number? = null
    var mStationId: String? = null
    var mVisibilityFt: Number? = null
    /**
     * Non-null by type: init sets it to visibility in feet divided by 5280, or to 0 when feet is
     * absent. Callers must check mVisibilityFt to tell a real zero apart from a missing value.
     */
    var mVisibilityMi: Number
    /**
     * The raw compass abbreviation from "wnd_dir". It has no initializer, because it is assigned
     * exactly once in init.
     */
    private val windDirectionLabel: String?
    var mWindGustMph: Number? = null
    var mWindSpeedMph: Number? = null
    var mWeatherConditions: String? = null

    fun apparentTempF(): Number? {
        return mApparentTemperatureF
    }

    fun cloudCoverText(): String? {
        return mCloudCoverText
    }

    fun date(): Date? {
        return mDate
    }

    fun dewPointF(): Number? {
        return mDewPointF
    }

    /**
     * A null reading is passed straight to MegaFeed.formattedString, so it yields that method's
     * placeholder instead of a converted value. Otherwise the value goes from Fahrenheit to the
     * unit chosen by the current preference, with no decimal places.
     */
    fun localizedApparentTemperature(): String {
        if (mApparentTemperatureF == null) {
            return MegaFeed.formattedString(mApparentTemperatureF)
        }

        val outputUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
            EnumUnitTemperature.CELSIUS
        }
        else {
            EnumUnitTemperature.FAHRENHEIT
        }

        return mUnitFormatter.formatTemperature(
            mApparentTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            outputUnit
        )
    }

    fun localizedDewPoint(): String {
        if (mDewPointF == null) {
            return MegaFeed.formattedString(mDewPointF)
        }

        val outputUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
            EnumUnitTemperature.CELSIUS
        }
        else {
            EnumUnitTemperature.FAHRENHEIT
        }

        return mUnitFormatter.formatTemperature(
            mDewPointF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            outputUnit
        )
    }

    /**
     * Pressure keeps two decimal places, for example 29.92 inHg on imperial, while the other
     * converters round to whole units.
     */
    fun localizedPressure(): String {
        if (mPressureIn == null) {
            return MegaFeed.formattedString(mPressureIn)
        }

        val outputUnit: EnumUnitPressure = if (PrefsHelper.useMetricUnits()) {
            EnumUnitPressure.KILOPASCAL
        }
        else {
            EnumUnitPressure.INCHES_HG
        }

        return mUnitFormatter.formatPressure(
            mPressureIn,
            2,
            EnumUnitPressure.INCHES_HG,
            outputUnit
        )
    }

    /**
     * NumberFormat's percent instance multiplies by 100, so the feed's 0–100 value is divided
     * first. For example, 65 becomes 0.65, which formats as "65%" in an English locale.
     */
    fun localizedRelHumidity(): String {
        val relHumidity = mRelHumidityPct
        if (relHumidity == null) {
            return MegaFeed.formattedString(relHumidity)
        }

        val percentFormat: NumberFormat = NumberFormat.getPercentInstance(Locale.getDefault())
        return percentFormat.format(relHumidity.toDouble() / 100.0)
    }

    fun localizedTemperature(): String {
        if (mTemperatureF == null) {
            return MegaFeed.formattedString(mTemperatureF)
        }

        val outputUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
            EnumUnitTemperature.CELSIUS
        }
        else {
            EnumUnitTemperature.FAHRENHEIT
        }

        return mUnitFormatter.formatTemperature(
            mTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            outputUnit
        )
    }

    /**
     * The source unit is always feet, and the target is kilometres or miles. The precomputed
     * mVisibilityMi is not used here.
     */
    fun localizedVisibility(): String {
        if (mVisibilityFt == null) {
            return MegaFeed.formattedString(mVisibilityFt)
        }

        val outputUnit: EnumUnitDistance = if (PrefsHelper.useMetricUnits()) {
            EnumUnitDistance.KILOMETER
        }
        else {
            EnumUnitDistance.MILE
        }
        return mUnitFormatter.formatDistance(mVisibilityFt, 0, EnumUnitDistance.FOOT, outputUnit)
    }

    fun localizedWindGust(): String {
        if (mWindGustMph == null) {
            return MegaFeed.formattedString(mWindGustMph)
        }

        val outputUnit: EnumUnitVelocity = if (PrefsHelper.useMetricUnits()) {
            EnumUnitVelocity.KM_PER_HR
        }
        else {
            EnumUnitVelocity.MILES_PER_HR
        }

        return mUnitFormatter.formatVelocity(mWindGustMph, 0, EnumUnitVelocity.MILES_PER_HR, outputUnit)
    }

    fun localizedWindSpeed(): String {
        if (mWindSpeedMph == null) {
            return MegaFeed.formattedString(mWindSpeedMph)
        }

        val outputUnit: EnumUnitVelocity = if (PrefsHelper.useMetricUnits()) {
            EnumUnitVelocity.KM_PER_HR
        }
        else {
            EnumUnitVelocity.MILES_PER_HR
        }

        return mUnitFormatter.formatVelocity(mWindSpeedMph, 0, EnumUnitVelocity.MILES_PER_HR, outputUnit)
    }

    fun pressureIn(): Number? {
        return mPressureIn
    }

    fun pressureText(): String {
        // Forces two decimals, for example 29.9 becomes "29.92"-style output such as "29.90",
        // before the validity check decides whether to emit the sentence.
        val pressure: String = MegaFeed.formattedString(mPressureIn, "%.2f")

        return if (MegaFeed.isDataValid(pressure)) {
            return "The barometric pressure is $pressure inches."
        }
        else {
            ("")
        }
    }

    /**
     * Only the integer part of the code counts, because toInt truncates: 2.7 becomes 2, which
     * gives FALLING. Codes 2 and 4 are the only ones mapped, and a missing value or any other code
     * gives NONE.
     */
    fun pressureTrend(): PressureTrend {
        if (mPressureTrendThreeHour != null) {
            return when (mPressureTrendThreeHour!!.toInt()) {
                2 -> PressureTrend.FALLING
                4 -> PressureTrend.RISING
                else -> PressureTrend.NONE
            }
        }

        return PressureTrend.NONE
    }

    fun pressureTrendThreeHour(): Number? {
        return mPressureTrendThreeHour
    }

    fun relHumidityPct(): Number? {
        return mRelHumidityPct
    }

    fun speakableTemperatureText(): String {
        val temperature: String = MegaFeed.formattedString(mTemperatureF)

        return if (MegaFeed.isDataValid(temperature)) {
            "The temperature is $temperature degrees."
        }
        else {
            ("")
        }
    }

    /**
     * Sections are joined by three spaces, and the separators are added even when a section is
     * empty. Readings print without units or degree signs, so the result reads aloud cleanly.
     * Unlike text(), it ends with the sunset sentence, or "--" when sunset is absent.
     */
    fun speakableText(): String {
        val output = StringBuilder()

        output.append(this.speakableTemperatureText())
        output.append("   ")
        output.append(this.speakableWindDirectionText())
        output.append("   ")
        
        val humidity: String = MegaFeed.formattedString(mRelHumidityPct)
        if (MegaFeed.isDataValid(humidity)) {
            output.append("The relative humidity is $humidity percent.")
        }
        output.append("   ")
        output.append(this.windGustText())
        output.append("   ")
        output.append(this.visibilityText())
        output.append("   ")

        val dewPoint: String = MegaFeed.formattedString(mDewPointF)
        if (MegaFeed.isDataValid(dewPoint)) {
            output.append("The dew point is $dewPoint degrees.")
        }
        output.append("   ")
        output.append(this.pressureText())
        output.append("   ")

        val verb: String
        val sunsetDate = mSunset
        if (sunsetDate != null) {
            // Chooses "was" when isPast() reports the sunset time as already passed, so the
            // sentence reads "Sunset was at 6:05 PM." in that case.
            verb = if (Date(sunsetDate).isPast()) "was" else "is"
            output.append("Sunset $verb at ${this.sunsetText()}.")
        }
        else {
            output.append("--")
        }

        return output.toString()
    }

    fun speakableWindDirectionText(): String {
        // Lazy one-time fill of the shared table: the first call on any instance populates all 16
        // points, and later calls skip this block.
        if (CurrentConditions.WIND_DIR_NAMES.isEmpty()) {
            CurrentConditions.WIND_DIR_NAMES["N"] = "north"
            CurrentConditions.WIND_DIR_NAMES["NNE"] = "north northeast"
            CurrentConditions.WIND_DIR_NAMES["NE"] = "northeast"
            CurrentConditions.WIND_DIR_NAMES["ENE"] = "east northeast"
            CurrentConditions.WIND_DIR_NAMES["E"] = "east"
            CurrentConditions.WIND_DIR_NAMES["ESE"] = "east southeast"
            CurrentConditions.WIND_DIR_NAMES["SE"] = "southeast"
            CurrentConditions.WIND_DIR_NAMES["SSE"] = "south southeast"
            CurrentConditions.WIND_DIR_NAMES["S"] = "south"
            CurrentConditions.WIND_DIR_NAMES["SSW"] = "south southwest"
            CurrentConditions.WIND_DIR_NAMES["SW"] = "southwest"
            CurrentConditions.WIND_DIR_NAMES["WSW"] = "west southwest"
            CurrentConditions.WIND_DIR_NAMES["W"] = "west"
            CurrentConditions.WIND_DIR_NAMES["WNW"] = "west northwest"
            CurrentConditions.WIND_DIR_NAMES["NW"] = "northwest"
            CurrentConditions.WIND_DIR_NAMES["NNW"] = "north northwest"
        }

        // An abbreviation outside the table, or a null label, gives a null name. Such input then
        // falls through to the speed-only or calm sentence.
        val directionName: String? = CurrentConditions.WIND_DIR_NAMES[windDirectionLabel]
        val windSpeed = mWindSpeedMph

        // For example, "SSW" at 12.4 mph gives "The wind is from the south southwest at 12 miles
        // per hour.", because %.0f rounds to a whole number.
        if (windSpeed != null && directionName != null) {
            return "The wind is from the %s at %.0f miles per hour.".format(
                directionName, windSpeed.toDouble()
            )
        }
        else if (directionName != null) {
            return "The wind is from the $directionName."
        }
        else if (windSpeed != null) {
            return "The wind speed is %.0f miles per hour.".format(windSpeed.toDouble())
        }

        return "The wind is calm."
    }

    fun stationId(): String? {
        return mStationId
    }

    fun sunrise(): Date? {
        return this.mSunrise
    }

    /**
     * Returns "--" when the sunrise is absent or the formatter returns null. Otherwise the
     * formatted time is passed through String.format with no arguments.
     */
    fun sunriseText(): String {
        val sunriseDate = this.mSunrise
        if (sunriseDate != null) {
            val sunrise = Date(sunriseDate)
            val sunriseFormat: String? = this.timeFormatter.stringFromDate(sunrise)

            return if (sunriseFormat != null) String.format(sunriseFormat) else "--"
        }
        else {
            return "--"
        }
    }

    fun sunset(): Date? {
        return this.mSunset
    }

    fun sunsetText(): String {
        val sunsetDate = this.mSunset
        if (sunsetDate != null) {
            val sunset = Date(sunsetDate)
            val sunsetFormat: String? = this.timeFormatter.stringFromDate(sunset)
            return if (sunsetFormat != null) String.format(sunsetFormat) else "--"
        }
        else {
            return "--"
        }
    }

    fun tempF(): Number? {
        return mTemperatureF
    }

    fun temperatureText(): String {
        val temperature: String = MegaFeed.formattedString(mTemperatureF)

        return if (MegaFeed.isDataValid(temperature)) {
            "The temperature is ${temperature}\u00ba."
        }
        else {
            ("")
        }
    }

    /**
     * Same order as speakableText, but for display. It uses a degree sign and "%", single-space
     * separators, and no sunset sentence.
     */
    fun text(): String {
        val output = StringBuilder()

        output.append(this.temperatureText())
        output.append(" ")
        output.append(this.speakableWindDirectionText())
        output.append(" ")
        
        val humidity: String = MegaFeed.formattedString(mRelHumidityPct)
        if (MegaFeed.isDataValid(humidity)) {
            output.append("The relative humidity is $humidity%.")
        }
        output.append(" ")
        output.append(this.windGustText())
        output.append(" ")
        output.append(this.visibilityText())
        output.append(" ")

        val dewPoint: String = MegaFeed.formattedString(mDewPointF)
        if (MegaFeed.isDataValid(dewPoint)) {
            output.append("The dew point is ${dewPoint}\u00ba.")
        }
        output.append(" ")
        output.append(this.pressureText())
        
        return output.toString()
    }

    fun visibilityFt(): Number? {
        return mVisibilityFt
    }

    fun visibilityText(): String {
        // Miles are passed only when feet are present, so a missing reading reaches
        // formattedString as null rather than as the fallback 0. For example, 10560 ft is reported
        // as 2 miles.
        val visibility: String = MegaFeed.formattedString(if (mVisibilityFt != null) mVisibilityMi else null)

        return if (MegaFeed.isDataValid(visibility)) {
            return "Visibility is $visibility miles."
        }
        else {
            ("")
        }
    }

    fun windGustText(): String {
        val windGust: String = MegaFeed.formattedString(mWindGustMph)

        return if (MegaFeed.isDataValid(windGust)) {
            return "The wind gust is $windGust miles per hour."
        }
        else {
            ("")
        }
    }

    /**
     * With a valid label the result reads like "NW at <speed> mph", and without one only the speed
     * and "mph" remain. The speed is still formatted when null, so the placeholder appears in its
     * place.
     */
    fun windDirAndSpeedMph(): String {
        return when {
            windDirectionLabel.isValid() -> {
                val windSpeed: String = MegaFeed.formattedString(mWindSpeedMph)
                "$windDirectionLabel at $windSpeed mph"
            }

            else -> "${MegaFeed.formattedString(mWindSpeedMph)} mph"
        }
    }

    fun windDirectionText(): String {
        return MegaFeed.toString(windDirectionLabel)
    }

    fun windDirectionTextWithOrigin(): String {
        // An invalid or absent label is reported as "calm", whatever the wind speed is.
        return if (windDirectionLabel.isValid()) "from the $windDirectionLabel" else "calm"
    }

    fun windGustMph(): Number? {
        return mWindGustMph
    }

    fun windSpeedMph(): Number? {
        return mWindSpeedMph
    }

    fun wxConditions(): String? {
        return mWeatherConditions
    }

    fun wxIconCode(): String? {
        return mIconCode
    }

    fun wxIconText(): String? {
        return mIconText
    }

    init {
        // Every field below reads from this filtered map rather than from the caller's map.
        val map = MegaFeed.mapByRemovingMissingData(inMap)

        val observationTime: String? = map.stringForKey("ob_time")
        val sunriseTime: String? = map.stringForKey("sunrise")
        val sunsetTime: String? = map.stringForKey("sunset")

        // Each time string is parsed only when present, so an absent key leaves the matching Date
        // null.
        if (observationTime != null) {
            this.mDate = inFeedDateFormatter.dateFromString(observationTime)
        }

        if (sunriseTime != null) {
            this.mSunrise = inFeedDateFormatter.dateFromString(sunriseTime)
        }

        if (sunsetTime != null) {
            this.mSunset = inFeedDateFormatter.dateFromString(sunsetTime)
        }

        this.mCloudCoverText = map.stringForKey("sky_cover")
        this.mDewPointF = map.doubleForKey("dewp_F")
        this.mIconCode = map.stringForKey("icon_code")
        this.mIconText = map.stringForKey("wx_icon_text")
        this.mRelHumidityPct = map.doubleForKey("rh")
        this.mStationId = map.stringForKey("stn")
        this.mTemperatureF = map.doubleForKey("temp_F")
        this.mApparentTemperatureF = map.doubleForKey("apparent_temp_F")
        this.mPressureIn = map.doubleForKey("sfc_pres_in")
        this.mPressureTrendThreeHour = map.doubleForKey("pres_trend_3hr")
        this.windDirectionLabel = map.stringForKey("wnd_dir")
        this.mWindGustMph = map.doubleForKey("wnd_gst_mph")
        this.mWindSpeedMph = map.doubleForKey("wnd_spd_mph")
        this.mWeatherConditions = map.stringForKey("wx")
        this.mVisibilityFt = map.doubleForKey("visibility_ft")
        // 5280 feet per mile
        this.mVisibilityMi = mVisibilityFt?.toDouble()?.div(5280) ?: 0

        this.isDay = map.stringForKey("day_night") == map.stringForKey("day")
    }
}
