package com.valteno.android.weatherops.fragments.location.modelForecasts

import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.location.MegaFeed
import com.valteno.android.weatherops.remote_data.model.WeatherConditionDescriptors
import com.valteno.android.weatherops.remote_data.model.WeatherConditionParametersRepo
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Contains parameters for a given forecast time, either historical or future.
 */

class HourlyForecasts(
    inWeatherConditionParametersRepo: WeatherConditionParametersRepo,
    inDateKey: String,
    inDescriptors: Map<String, WeatherConditionDescriptors>,
    mUnitFormatter: UnitFormatter
) {

    private val formatter = DateTimeFormatter.ofPattern("MM.dd.yyyy")
    /**
     * Hour label with no minutes, e.g. 15:00 shows as "3 PM".
     */
    private val shortTimeFormat = DateTimeFormatter.ofPattern("h a")
    /**
     * Local date time
     */
    private val mLocalDateTime =
        LocalDateTime.parse(inDateKey, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))

    /**
     * Summary view date format
     */
    private val mSummaryDateString =
        DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a").format(mLocalDateTime.atZone(ZoneId.of("UTC")).withZoneSameInstant(ZoneId.systemDefault()))

    /**
     * Localized DateTime
     */
    private val time = mLocalDateTime.atZone(ZoneId.of("UTC"))
        .withZoneSameInstant(ZoneId.systemDefault())

    /**
     * Default Locale LocalDateTime
     */
    private val mLocaleDateTimeDefault = time.toLocalDateTime()
    /**
     * Local date
     */
    private val mDate: Date? = Date.from(time.toInstant())
    /**
     * The upper-case name of the day of the week.
     */
    private val mDayOfWeek: String? = mLocaleDateTimeDefault.dayOfWeek.name

    /**
     * Each descriptor and repo lookup uses the same date key, so a key missing from any map gives
     * null for that field alone and never throws.
     */
    private val mWindDirectionText = inDescriptors[inDateKey]?.windDirection?.text
    private val mCloudCoverText = inDescriptors[inDateKey]?.cloudCover?.text

    /**
     * Short freeform description of conditions, Ex: "Mostly Cloudy, Wind and Haze"
     */
    private val mWeatherConditions = inDescriptors[inDateKey]?.weather?.text
    private val mIconCode = inDescriptors[inDateKey]?.weather?.icon
    /**
     * The repo values are taken as Fahrenheit, mph and percent; the localized getters below pass
     * those units to the formatter as the source units.
     */
    private val mTemperatureF: Number? = inWeatherConditionParametersRepo.airTemp?.get(inDateKey)
    private val mApparentTemperatureF: Number? =
        inWeatherConditionParametersRepo.feelsLikeTemp?.get(inDateKey)
    private val mDewPointF: Number? = inWeatherConditionParametersRepo.dewPoint?.get(inDateKey)
    private val mRelHumidityPct: Number? =
        inWeatherConditionParametersRepo.relativeHumidity?.get(inDateKey)

    /**
     * Probability of any precipitation
     */
    private val mProbabilityOfPrecipPct: Number? = inWeatherConditionParametersRepo.precipProb?.get(inDateKey)
    private val mWindSpeedMph: Number? = inWeatherConditionParametersRepo.windSpeed?.get(inDateKey)
    private val mWindDirectionDeg: Number? = inWeatherConditionParametersRepo.windDirection?.get(inDateKey)
    private val mCloudCoverPct: Number? = inWeatherConditionParametersRepo.cloudCover?.get(inDateKey)

    private val mIsDay: Boolean? = "day" == "day"
    var mUnitFormatter = mUnitFormatter


    //---------------------------------------------------------------------------------
    /** Returns the apparent temperature, auto-localized. */
    fun localizedApparentTemperature(): String {
        // The metric preference is read on every call, so a change in units shows up the next time
        // this is called without rebuilding the object.
        return mUnitFormatter.formatTemperature(
            mApparentTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT
        )
    }
    /** Returns the dew point, auto-localized. */
    fun localizedDewPoint(): String {
        return mUnitFormatter.formatTemperature(
            mDewPointF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT
        )
    }
    /** Returns the hour, auto-localized. */
    fun localizedHour(): String? {
        return mLocaleDateTimeDefault?.format(shortTimeFormat)
    }

    /** Returns the probability of precipitation, auto-localized. */
    fun localizedPrecipPct(): String {
        // Only reached when there is no precipitation value, so the argument passed is always
        // null.
        if (mProbabilityOfPrecipPct == null) {
            return MegaFeed.toString(mProbabilityOfPrecipPct as String?)
        }
        // Built on each call from the current default locale, so separators and the percent sign
        // follow the device setting.
        val percentFormatter = NumberFormat.getPercentInstance(Locale.getDefault())
        // The stored value is on a 0–100 scale and the percent formatter multiplies by 100, so it
        // is divided first. For example, 40 becomes 0.4, which prints as "40%" in a US locale.
        return percentFormatter.format(mProbabilityOfPrecipPct.toDouble() / 100.0)
    }

    /** Returns the temperature.  */
    fun localizedTemperature(): String {
        // The source is always Fahrenheit; the target is Celsius only when metric units are on.
        return mUnitFormatter.formatTemperature(
            mTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT
        )
    }

    /** Returns the full-name of the wind direction as East, West, etc. */
    fun windDirectionFullText(): String {
        // Only these twelve codes map to names. Any other code, including ones such as "ENE" or
        // "WSW", and a null value all give an empty string.
        return when (mWindDirectionText) {
            "NE" -> "Northeast"
            "E" -> "East"
            "SE" -> "Southeast"
            "S" -> "South"
            "SW" -> "Southwest"
            "W" -> "West"
            "NW" -> "Northwest"
            "N" -> "North"
            "NNE" -> "North Northeast"
            "NNW" -> "North Northwest"
            "SSE" -> "South Southeast"
            "SSW" -> "South Southwest"
            else -> ""
        }
    }

    /** Returns the wind speed, auto-localized.  */
    fun localizedWindSpeed(): String {
        // The source is always mph; the target is km/h when metric units are on, otherwise mph.
        return mUnitFormatter.formatVelocity(
            mWindSpeedMph,
            0,
            EnumUnitVelocity.MILES_PER_HR,
            if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR
        )
    }

    fun apparentTempF(): Number? {
        return mApparentTemperatureF
    }

    /** Returns the total percentage of cloud coverage.  */
    fun cloudCoverPct(): Number? {
        return mCloudCoverPct
    }

    /** Returns the cloud cover text as FEW, BKN, SCT, etc.  */
    fun cloudCoverText(): String? {
        return mCloudCoverText
    }

    /** Returns the date in UTC.  */
    fun date(): Date? {
        return mDate
    }

    fun dayOfWeek(): String? {
        return mDayOfWeek
    }

    /** Returns the dew point.  */
    fun dewPointF(): Number? {
        return mDewPointF
    }

    /** Returns the probability of precipitation.  */
    fun probabilityOfPrecipPct(): Number? {
        return mProbabilityOfPrecipPct
    }

    /** Returns the relative humidity.  */
    fun relHumidityPct(): Number? {
        return mRelHumidityPct
    }

    /**
     * Returns "yyyy-MM-dd hh:mm a" combination of local date and time for summary view
     */
    fun summaryDateString(): String? {
        return mSummaryDateString
    }

    /** Returns the temperature in fahrenheit.  */
    fun temperatureF(): Number? {
        return mTemperatureF
    }

    /** Returns the UTC timezone.  */
    fun timeZone(): TimeZone {
        // Always UTC, whatever the device time zone is.
        return TimeZone.getTimeZone("UTC")
    }

    /** Returns the wind direction in degrees.  */
    fun windDirectionDeg(): Number? {
        return mWindDirectionDeg
    }

    /** Returns the wind direction as N, NE, SSW, etc.  */
    fun windDirectionText(): String? {
        return mWindDirectionText
    }

    /** Returns the wind speed in MPH.  */
    fun windSpeedMph(): Number? {
        return mWindSpeedMph
    }

    /** Returns the short description of the weather conditions. */
    fun wxConditions(): String? {
        return mWeatherConditions
    }

    /** Returns the weather icon code of this forecast.  */
    fun wxIconCode(): String? {
        return mIconCode
    }


}
