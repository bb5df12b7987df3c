package com.valteno.android.weatherops.fragments.location.modelForecasts

import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.location.MegaFeed
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsDailyDayTimeDescriptor
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsParametersRepo
import java.text.NumberFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * WX data wrapped into daily forecase objects.
 */
class DailyForecasts(
    inParameters: WeatherDailyConditionsParametersRepo,
    inDateKey: String,
    inDescriptors: Map<String, WeatherConditionsDailyDayTimeDescriptor?>,
    private var unitFormatter: UnitFormatter
) {
    val hourlyForecasts: MutableList<HourlyForecasts> = ArrayList()
    private val localDate: LocalDate
    private val localDateTime: LocalDateTime
    private val summaryDateString: String
    private val localeDateTimeDefault: LocalDateTime

    private val date: Date
    private val sunrise: Date
    private val sunset: Date

    private val windDirectionText: String?
    private val weatherConditions: String?
    private val weatherDescription: String?
    private val iconText: String?
    private val iconCode: String?

    private val maxTemperatureF: Number?
    private val minTemperatureF: Number?
    private val windSpeedMph: Number?
    private val maxWindSpeedMph: Number?
    private val minWindSpeedMph: Number?
    private val probabilityOfPrecipPct: Number?

    /**
     * Create and populate with current WX data.
     */
    init {
        // inDateKey must be an ISO local date such as "2024-03-05"; any other shape makes parse
        // throw and no instance is built. The same key indexes every parameter map and the
        // descriptor map below.
        localDate = LocalDate.parse(inDateKey, DateTimeFormatter.ISO_LOCAL_DATE)

        // Noon is used so that converting to another zone or offset by up to twelve hours still
        // lands on the same calendar day.
        localDateTime = localDate.atTime(12, 0, 0)
        // "hh" with "a" gives a 12-hour clock, so noon formats as "12:00 PM"; the text of "a"
        // follows the default locale.
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a")
        val outputFormatter = DateTimeFormatter.ofPattern("hh:mm a")
        summaryDateString = localDateTime.format(inputFormatter)
        // Both zones are the system default, so this yields the same wall time as localDateTime.
        localeDateTimeDefault =
            localDateTime.atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneId.systemDefault())
                .toLocalDateTime()

        // The instant is noon in the device zone, whereas date() below reads noon as UTC; the two
        // differ by the device's offset.
        date = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant())
        // Sunrise and sunset hold the same instant as date; no separate times are read from the
        // feed.
        sunrise = date
        sunset = sunrise

        // A missing key leaves every descriptor-derived field null rather than failing.
        val descriptor = inDescriptors[inDateKey]
        windDirectionText = descriptor?.overall?.windDirection?.text
        weatherConditions = descriptor?.overall?.weather?.text
        // Conditions, description and icon text all come from the same weather text, so they
        // always match.
        weatherDescription = descriptor?.overall?.weather?.text
        iconText = descriptor?.overall?.weather?.text
        iconCode = descriptor?.overall?.weather?.icon

        // Each value is null when either its map or the entry for this date is missing.
        // Temperatures are kept in Fahrenheit and speeds in mph; conversion happens only when
        // formatting.
        maxTemperatureF = inParameters.airTempMax?.get(inDateKey)?.overall
        minTemperatureF = inParameters.airTempMin?.get(inDateKey)?.overall
        windSpeedMph = inParameters.windSpeedAvg?.get(inDateKey)?.overall
        maxWindSpeedMph = inParameters.windSpeedMax?.get(inDateKey)?.overall
        minWindSpeedMph = inParameters.windSpeedMin?.get(inDateKey)?.overall
        probabilityOfPrecipPct = inParameters.precipProb?.get(inDateKey)?.overall
    }

    /**
     * Returns day of week as a full string (e.g. MONDAY).
     * @return Day of week.
     */
    private fun dayOfWeek(): String? = localDateTime?.dayOfWeek?.name

    /**
     * The formatted string is checked rather than the raw number, so a missing temperature
     * produces an empty sentence instead of "High of --.".
     */
    private fun highText(): String = localizedMaxTemperature()
            .let { if (MegaFeed.isDataValid(it)) "High of $it." else "" }

    private fun lowText(): String = localizedMinTemperature()
            .let { if (MegaFeed.isDataValid(it)) "Low of $it." else "" }

    private fun precipText(): String {
        // The comparison below is on the formatted text, so "0" must match the formatter's output
        // for zero exactly.
        val pct = MegaFeed.formattedString(probabilityOfPrecipPct)
        return when {
            !MegaFeed.isDataValid(pct) -> ""
            // Zero gets its own wording rather than "a 0% chance".
            pct == "0" -> "There is no chance of precipitation."
            else -> "There is a $pct% chance of precipitation."
        }
    }

    /**
     * A null description produces an empty string here.
     */
    private fun speakableDescription(): String = weatherDescription?.let { "$it." } ?: ""

    /**
     * This gives the same sentence as highText; the speakable variants differ only in how
     * precipitation is worded.
     */
    private fun speakableHighText(): String = localizedMaxTemperature()
        .let { if (MegaFeed.isDataValid(it)) "High of $it." else "" }

    private fun speakableLowText(): String = localizedMinTemperature()
        .let { if (MegaFeed.isDataValid(it)) "Low of $it." else "" }

    private fun speakablePrecipText(): String {
        val pct = MegaFeed.formattedString(probabilityOfPrecipPct)
        return when {
            !MegaFeed.isDataValid(pct) -> ""
            pct == "0" -> "There is no chance of precipitation."
            else -> "There is a $pct percent chance of precipitation."
        }
    }

    /**
     * Add the inHourlyConditions object to the list of hourly conditions.
     * @param inHourlyConditions HourlyConditions to add to the list.
     */
    fun addHourlyConditions(inHourlyConditions: HourlyForecasts) {
        hourlyForecasts.add(inHourlyConditions)
    }

    /**
     * Returns date for the returned data.
     * @return Date for the returned data.
     */
    fun date(): Date = Date.from(localDateTime?.toInstant(ZoneOffset.UTC))

    /**
     * Returns the maximum temperature for the day, and formatted in the user's preference.
     * @return Formatted maximum temperature for the day, including units.
     */
    fun localizedMaxTemperature(): String {
        // The preference is read on every call, so a change in units shows up without rebuilding
        // the object.
        val targetUnit =
            if (PrefsHelper.useMetricUnits()) {
                    EnumUnitTemperature.CELSIUS
                } else {
                    EnumUnitTemperature.FAHRENHEIT
                }
        // Zero decimal places: 72.6 °F formats as 73 °F, or as 23 °C when converting to Celsius.
        return unitFormatter.formatTemperature(
            maxTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            targetUnit)
    }

    /**
     * Returns the maximum wind speed for the day, and formatted in the user's preference.
     * @return Formatted maximum wind speed for the day, including units.
     */
    fun localizedMaxWindSpeed(): String {
        val targetUnit =
            if (PrefsHelper.useMetricUnits()) {
                EnumUnitVelocity.KM_PER_HR
            } else {
                EnumUnitVelocity.MILES_PER_HR
            }
        // Zero decimal places: 10 mph becomes about 16 km/h in metric.
        return unitFormatter.formatVelocity(
            maxWindSpeedMph,
            0,
            EnumUnitVelocity.MILES_PER_HR,
            targetUnit)
    }

    /**
     * Returns the minimum temperature for the day, and formatted in the user's preference.
     * @return Formatted minimum temperature for the day, including units.
     */
    fun localizedMinTemperature(): String {
        val targetUnit =
            if (PrefsHelper.useMetricUnits()) {
                EnumUnitTemperature.CELSIUS
            } else {
                EnumUnitTemperature.FAHRENHEIT
            }
        return unitFormatter.formatTemperature(
            minTemperatureF,
            0,
            EnumUnitTemperature.FAHRENHEIT,
            targetUnit)
    }

    /**
     * Returns the localized value for the minimum wind speed.
     * @return Minimum wind speed with prefs units and symobls.
     */
    fun localizedMinWindSpeed(): String {
        val targetUnit =
            if (PrefsHelper.useMetricUnits()) {
                EnumUnitVelocity.KM_PER_HR
            } else {
                EnumUnitVelocity.MILES_PER_HR
            }
        return unitFormatter.formatVelocity(
            minWindSpeedMph,
            0,
            EnumUnitVelocity.MILES_PER_HR,
            targetUnit)
    }

    /**
     * Returns the localized probability of precipitation value.
     * @return Probability of precipitation with prefs units and symobls.
     */
    fun localizedPrecipPct(): String {
        // Null shows as "--"; a zero value still formats as a percentage.
        if (probabilityOfPrecipPct == null) {
            return "--"
        }
        // The stored value is 0–100 while the percent formatter expects a fraction, so 40 becomes
        // 0.4 and then "40%" in the default locale's style.
        return NumberFormat.getPercentInstance(Locale.getDefault()).format(
            probabilityOfPrecipPct.toDouble() / 100.0)
    }

    /**
     * Returns average wind speed for the day, and formatted in the user's preference.
     * @return Formatted wind speed for the day, including units.
     */
    fun localizedWindSpeed(): String {
        val targetUnit =
            if (PrefsHelper.useMetricUnits()) {
                EnumUnitVelocity.KM_PER_HR
            } else {
                EnumUnitVelocity.MILES_PER_HR
            }
        return unitFormatter.formatVelocity(
            windSpeedMph,
            0,
            EnumUnitVelocity.MILES_PER_HR,
            targetUnit)
    }

    /**
     * Returns the temperature in Fehrenheit for the maximum temperature for the day.
     * @return Maximum temperature for the day.
     */
    fun maxTemperatureF(): Number? = maxTemperatureF

    /**
     * Returns the maximum wind speed in miles per hour.
     * @return Maximum wind speed in miles per hour.
     */
    fun maxWindSpeedMph(): Number? = maxWindSpeedMph

    /**
     * Returns the temperature in Fehrenheit for the minimum temperature for the day.
     * @return Minimum temperature for the day.
     */
    fun minTemperatureF(): Number? = minTemperatureF

    /**
     * Returns the minimum wind speed in miles per hour.
     * @return Minimum wind speed in miles per hour.
     */
    fun minWindSpeedMph(): Number? = minWindSpeedMph

    /**
     * Returns the probability of precipitation percent for the day.
     * @return Probably of precip percent for the day.
     */
    fun probabilityOfPrecipPct(): Number? = probabilityOfPrecipPct

    /**
     * Returns a three-character abbreviated day-of-the-week.
     * @return Three-character day-of-the-week abbreviation.
     */
    fun shortDayOfWeek(): String? = localDateTime?.dayOfWeek?.getDisplayName(TextStyle.SHORT, Locale.US)

    /**
     * Returns a summary string for the day, formatted for speech.
     * @return Summary string for the day, formatted for speech.
     */
    fun speakableText(): String {
        val result = StringBuilder()

        // The spaces between parts stay even when a part is empty, so missing values leave doubled
        // spaces and there is always a trailing space.
        result
            .append(dayOfWeek() ?: "")
            .append(": ")
            .append(speakableDescription())
            .append(" ")
            .append(speakableHighText())
            .append(" ")
            .append(speakableLowText())
            .append(" ")
            .append(speakablePrecipText())
            .append(" ")
        return result.toString()
    }

    /**
     * Returns the summary date string.
     * @return Summary date string.
     */
    fun summaryDateString(): String? = summaryDateString

    /**
     * Returns date for sunrise.
     * @return Date for sunrise.
     */
    fun sunrise(): Date? = sunrise

    /**
     * Returns date for sunset.
     * @return Date for sunset.
     */
    fun sunset(): Date? = sunset

    /**
     * Returns a summary string for the day.
     * @return Summary string for the day.
     */
    fun text(): String {
        val result = StringBuilder()
        // Unlike speakableText, the precipitation sentence here uses "%" instead of the
        // spelled-out word.
        result
            .append(dayOfWeek() ?: "")
            .append(": ")
            .append(speakableDescription())
            .append(" ")
            .append(highText())
            .append(" ")
            .append(lowText())
            .append(" ")
            .append(precipText())
            .append(" ")
        return result.toString()
    }

    /**
     * Returns the metric cardinal wind speed direction desription.
     * @return Direction description of the prevailing wind direction.
     */
    fun windDirectionText(): String? = windDirectionText

    /**
     * Returns the wind speed for the day in miles per hour.
     * @return Wind speed for the day in miles per hour.
     */
    fun windSpeedMph(): Number? = windSpeedMph

    /**
     * Returns current weather conditions description.
     * @return Current weather conditions description.
     */
    fun wxConditions(): String? = weatherConditions

    /**
     * Returns description of weather conditions.
     * @return Description of weather conditions.
     */
    fun wxDescription(): String? = weatherDescription

    /**
     * Returns code associated with the weather conditions icon description.
     * @return Code associated with the weather conditions icon description.
     */
    fun wxIconCode(): String? = iconCode

    /**
     * Returns representative text for the weather conditions icon.
     * @return Representative text for the weather conditions icon.
     */
    fun wxIconText(): String? = iconText
}
