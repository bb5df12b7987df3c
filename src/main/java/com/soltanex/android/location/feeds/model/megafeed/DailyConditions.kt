/*
 * Holds one day of forecast data: the constructor reads strings and Fahrenheit, mph and percentage
 * numbers out of a feed map once, and the getters return them either raw or converted for display.
 * Hourly entries are attached later through addHourlyConditions, so the hourly list stays empty
 * until a caller fills it. Each localized getter checks PrefsHelper.useMetricUnits() on every call
 * and converts through the injected UnitFormatter, so a unit-preference change takes effect
 * without rebuilding the object. text() and speakableText() build a one-line summary from those
 * same getters.
 */
package com.soltanex.android.location.feeds.model.megafeed

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.splitToArray
import com.soltanex.android.utils.extensions.stringForKey
import java.text.NumberFormat
import java.util.Locale

class DailyConditions(inMap: HashMap<String, Any>, inFeedDateFormatter: DateFormatter, mUnitFormatter: UnitFormatter) {
    /**
     * Backing store for hourlyForecasts, written only by addHourlyConditions; nothing checks that
     * an added hour falls on this day or is not already present.
     */
    private val hourlyForecastList = ArrayList<HourlyConditions>()

    /**
     * Returns the same list object typed as read-only, so hours added later are visible through a
     * reference obtained earlier.
     */
    val hourlyForecasts: List<HourlyConditions>
        get() = hourlyForecastList

    private val unitFormatter: UnitFormatter

    private val summaryDate: String?
    private val forecastDate: Date?
    private val sunriseDate: Date?
    private val sunsetDate: Date?
    private val windDirectionCode: String?
    private val wxCode: String?
    private val wxDescriptionText: String?
    private val wxIconLabel: String?
    private val iconCode: String?
    private val maxTemperatureFahrenheit: Double?
    private val minTemperatureFahrenheit: Double?
    private val apparentTemperatureFahrenheit: Double?
    private val windSpeed: Double?
    private val maxWindSpeed: Double?
    private val minWindSpeed: Double?
    private val precipProbabilityPct: Double?

    init {
        unitFormatter = mUnitFormatter
        // Every key below is read from this filtered map rather than from inMap, and each lookup
        // yields a nullable value.
        val elementMap = MegaFeed.mapByRemovingMissingData(inMap)
        summaryDate = elementMap.stringForKey("summary_date")
        // The parts are passed to Date in the order they appear in summary_date, with the feed
        // formatter's time zone; indexes 0 to 2 are read, so the value must split into at least
        // three parts.
        val dateSegments = elementMap.stringForKey("summary_date")?.splitToArray("/")
        // Sunrise and sunset are joined to summary_date with a space and parsed by the feed
        // formatter, so the combined text has to match what that formatter can parse.
        val sunriseDateStr = String.format("%s %s", summaryDate, elementMap.stringForKey("sunrise"))
        val sunsetDateStr = String.format("%s %s", summaryDate, elementMap.stringForKey("sunset"))
        this.forecastDate = dateSegments?.let {
            Date(
                    dateSegments[0],
                    dateSegments[1],
                    dateSegments[2],
                    inFeedDateFormatter.timeZone())
        }
        this.sunriseDate = inFeedDateFormatter.dateFromString(sunriseDateStr)
        this.sunsetDate = inFeedDateFormatter.dateFromString(sunsetDateStr)
        this.windDirectionCode = elementMap.stringForKey("wnd_dir")
        this.wxCode = elementMap.stringForKey("wx")
        this.wxDescriptionText = elementMap.stringForKey("text_description")
        this.wxIconLabel = elementMap.stringForKey("wx_icon_text")
        this.iconCode = elementMap.stringForKey("icon_code")
        this.maxTemperatureFahrenheit = elementMap.doubleForKey("max_temp_F")
        this.minTemperatureFahrenheit = elementMap.doubleForKey("min_temp_F")
        this.apparentTemperatureFahrenheit = elementMap.doubleForKey("apparent_temp_F")
        this.windSpeed = elementMap.doubleForKey("wnd_spd_mph")
        this.maxWindSpeed = elementMap.doubleForKey("max_wnd_spd_mph")
        this.minWindSpeed = elementMap.doubleForKey("min_wnd_spd_mph")
        this.precipProbabilityPct = elementMap.doubleForKey("pop")
    }

    public fun addHourlyConditions(inHourlyConditions: HourlyConditions) {
        hourlyForecastList.add(inHourlyConditions)
    }

    public fun apparentTempF(): Number? {
        return apparentTemperatureFahrenheit
    }

    public fun date(): Date? = forecastDate

    public fun dayOfWeek(): String? {
        return forecastDate?.dayName()
    }

    /**
     * The source unit is always Fahrenheit because the value comes from an _F key; the target
     * becomes Celsius only while the metric preference is on.
     */
    public fun localizedApparentTemperature(): String {
        return unitFormatter.formatTemperature(
                apparentTemperatureFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
    }

    public fun localizedMaxTemperature(): String {
        return unitFormatter.formatTemperature(
                maxTemperatureFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
    }

    /**
     * Wind speeds are stored in mph from the _mph keys and converted to km/h only under the metric
     * preference; the current, min and max wind getters differ only in which field they pass.
     */
    public fun localizedMaxWindSpeed(): String {
        return unitFormatter.formatVelocity(
                maxWindSpeed,
                0,
                EnumUnitVelocity.MILES_PER_HR,
                if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR)
    }

    public fun localizedMinTemperature(): String {
        return unitFormatter.formatTemperature(
                minTemperatureFahrenheit,
                0,
                EnumUnitTemperature.FAHRENHEIT,
                if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
    }

    public fun localizedMinWindSpeed(): String {
        return unitFormatter.formatVelocity(
                minWindSpeed,
                0,
                EnumUnitVelocity.MILES_PER_HR,
                if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR)
    }

    /**
     * The value is treated as a 0 to 100 percentage and divided by 100 before the percent
     * formatter scales it back: a pop of 40.0 becomes 0.4 and formats as 40% in a US locale.
     */
    public fun localizedPrecipPct(): String {
        if (precipProbabilityPct == null) {
            // A missing probability returns MegaFeed's text for null instead of a formatted
            // percent.
            return MegaFeed.toString(null)
        }
        val percentFormat = NumberFormat.getPercentInstance(Locale.getDefault())
        return percentFormat.format(precipProbabilityPct.div(100))
    }

    public fun localizedWindSpeed(): String {
        return unitFormatter.formatVelocity(
                windSpeed,
                0,
                EnumUnitVelocity.MILES_PER_HR,
                if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR)
    }

    public fun maxTemperatureF(): Number? {
        return maxTemperatureFahrenheit
    }

    public fun maxWindSpeedMph(): Number? = maxWindSpeed

    public fun minTemperatureF(): Number? {
        return minTemperatureFahrenheit
    }

    public fun minWindSpeedMph(): Number? = minWindSpeed

    public fun probabilityOfPrecipPct(): Number? {
        return precipProbabilityPct
    }

    public fun shortDayOfWeek(): String? {
        return forecastDate?.shortDayName()
    }

    /**
     * Spoken variant of text(): the sections are the same, but the precipitation figure is
     * followed by the word percent instead of a % sign. A section that fails MegaFeed.isDataValid
     * becomes an empty string but still gets its trailing space, so skipped parts leave runs of
     * spaces.
     */
    public fun speakableText(): String {
        val builder = StringBuilder(dayOfWeek() ?: "")
                .append(": ")
                .append(String.format("%s.", wxDescriptionText))
                .append(" ")
        val maxTemperature = localizedMaxTemperature()
        builder.append(
                if (MegaFeed.isDataValid(maxTemperature)) String.format("High of %s.", maxTemperature) else "")
                .append(" ")
        val minTemperature = localizedMinTemperature()
        builder.append(
                if (MegaFeed.isDataValid(minTemperature)) String.format("Low of %s.", minTemperature) else "")
                .append(" ")
        // Formats the raw stored number rather than calling localizedPrecipPct, so the sentence
        // receives a bare figure and supplies its own percent wording.
        val precipPct = MegaFeed.formattedString(precipProbabilityPct)
        builder.append(
                if (MegaFeed.isDataValid(precipPct)) {
                    // The no-chance sentence is used only when formattedString returns exactly
                    // "0"; any other valid string goes into the numeric sentence.
                    if (precipPct == "0") "There is no chance of precipitation."
                    else String.format("There is a %s percent chance of precipitation.", precipPct)
                } else "")
                .append(" ")
        return builder.toString()
    }

    public fun summaryDateString(): String? = summaryDate

    public fun sunrise(): Date? = sunriseDate

    public fun sunset(): Date? = sunsetDate

    /**
     * Display summary of the form "<day>: <description>. High of <max>. Low of <min>.
     * <precipitation sentence> "; if formattedString gives "30", the last sentence reads "There is
     * a 30% chance of precipitation." because %% is String.format's escape for a literal percent
     * sign.
     */
    public fun text(): String {
        val builder = StringBuilder(dayOfWeek() ?: "")
                .append(": ")
                .append(String.format("%s.", wxDescriptionText))
                .append(" ")
        val maxTemperature = localizedMaxTemperature()
        builder.append(
                if (MegaFeed.isDataValid(maxTemperature)) String.format("High of %s.", maxTemperature) else "")
                .append(" ")
        val minTemperature = localizedMinTemperature()
        builder.append(
                if (MegaFeed.isDataValid(minTemperature)) String.format("Low of %s.", minTemperature) else "")
                .append(" ")
        val precipPct = MegaFeed.formattedString(precipProbabilityPct)
        builder.append(
                if (MegaFeed.isDataValid(precipPct)) {
                    if (precipPct == "0") "There is no chance of precipitation."
                    else String.format("There is a %s%% chance of precipitation.", precipPct)
                } else "")
                .append(" ")
        return builder.toString()
    }

    /**
     * Returns the feed's wind direction code as stored; unlike HourlyConditions, this class has no
     * spelled-out variant.
     */
    public fun windDirectionText(): String? {
        return windDirectionCode
    }

    public fun windSpeedMph(): Number? = windSpeed

    public fun wxConditions(): String? {
        return wxCode
    }

    public fun wxDescription(): String? {
        return wxDescriptionText
    }

    public fun wxIconCode(): String? {
        return iconCode
    }

    public fun wxIconText(): String? {
        return wxIconLabel
    }
}
