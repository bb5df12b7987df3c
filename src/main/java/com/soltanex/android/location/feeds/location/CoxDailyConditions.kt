/*
 * Turns one daily forecast JSON object into fixed values, all read once in the constructor and
 * then only returned by the getters. The date string is completed with a midnight time and parsed
 * with the caller's formatter, so that CoxDailyForecastFeed can keep only today's and later days.
 * Two values are derived rather than read: the icon code, taken from the image URL, and a profile
 * image URL, built from the meteorologist name and the station identifier. Fields declared var are
 * only reassigned inside init.
 */
package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.lastPathComponent
import com.soltanex.android.utils.extensions.replaceAll
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.gson.JsonObject

/**
 * The station identifier is used only to build the profile image URL and is not kept as a field.
 */
class CoxDailyConditions(inJson: JsonObject, inDateFormatter: DateFormatter, inStationIdentifier: String) {

    companion object {
        // Keys for extracting data elements:
        const val KEY_DATE = "date"
        const val KEY_DAY = "day"
        const val KEY_HIGH_TEMP = "high_temp"
        const val KEY_HOURS_TIL_EXPIRATION = "hours_til_expiration"
        const val KEY_ID = "id"
        const val KEY_IMAGEURL = "image_url"
        const val KEY_LOW_TEMP = "low_temp"
        const val KEY_MET_NAME = "met_name"
        const val KEY_MET_SHORTBIO = "met_short_bio"
        const val KEY_POP = "pop"
        const val KEY_RESOURCE_URI = "resource_uri"
        const val KEY_SKY_DESCRIPTION = "sky_description"
        const val KEY_TEXT = "text"
    }

    /**
     * Stays null when the date key is absent or the formatter cannot parse the string, so date()
     * then returns null.
     */
    private var parsedDate: Date? = null
    private val dayName: String?
    private val highTemperatureValue: Int?
    private val hoursTilExpirationValue: Int?
    private val identifierValue: String?
    private val imageUrlValue: String?
    private val lowTemperatureValue: Int?
    private val metShortBioValue: String?
    private val popValue: Int?
    private val resourceUriValue: String?
    private val skyDescriptionValue: String?
    private val textValue: String?
    private val iconCodeValue: String?
    private var metNameValue: String?
    private var metImageUrlValue: String? = null

    init {
        // Create a date based upon the date string and midnight for the time.
        // This way we can compare later to filter out forecasts.
        inJson.stringForKey(KEY_DATE)?.let {
            // A date of "2020-01-05" becomes "2020-01-05 12:00 AM" before parsing.
            val dateString = "%s 12:00 AM".format(it)
            parsedDate = inDateFormatter.dateFromString(dateString)
        }
        dayName = inJson.stringForKey(KEY_DAY)
        highTemperatureValue = inJson.integerValueForKey(KEY_HIGH_TEMP)
        hoursTilExpirationValue = inJson.integerForKey(KEY_HOURS_TIL_EXPIRATION)
        identifierValue = inJson.stringForKey(KEY_ID)
        imageUrlValue = inJson.stringForKey(KEY_IMAGEURL)
        lowTemperatureValue = inJson.integerForKey(KEY_LOW_TEMP)
        metShortBioValue = inJson.stringForKey(KEY_MET_SHORTBIO)
        popValue = inJson.integerForKey(KEY_POP)
        resourceUriValue = inJson.stringForKey(KEY_RESOURCE_URI)
        skyDescriptionValue = inJson.stringForKey(KEY_SKY_DESCRIPTION)
        textValue = inJson.stringForKey(KEY_TEXT)
        // Strips the path, "weather_icon" and ".jpg" from the image URL, so a URL ending in
        // "/weather_icon12.jpg" gives "12".
        iconCodeValue = imageUrlValue.lastPathComponent("/")
            .replaceAll("weather_icon", "")
            .replaceAll(".jpg", "")
        metNameValue = inJson.stringForKey(KEY_MET_NAME)
        // A name of "N/A" counts as no name, so metName() returns null and no profile image URL is
        // built.
        if ("N/A" == metNameValue) {
            metNameValue = null
        }
        // Spaces are removed before the name goes into the URL, so "A B" becomes "AB".
        val name = metNameValue.orEmpty().replaceAll(" ", "")
        if (name.isValid()) {
            // Fills the template with the app package name, then the station identifier, then the
            // name; if the name is not valid, metImageUrlValue stays null.
            metImageUrlValue = "https://content.forecast-provider.example/clients/partner/%s/%s/Profiles/%s.png".format(
                PlatformHelper.packageName,
                inStationIdentifier,
                name,
            )
        }
    }

    fun date(): Date? = parsedDate

    fun day(): String? = dayName

    /**
     * The integer fields are returned widened to Number?.
     */
    fun highTemperature(): Number? = highTemperatureValue

    fun hoursTilExpiration(): Number? = hoursTilExpirationValue

    fun iconCode(): String? = iconCodeValue

    fun identifier(): String? = identifierValue

    fun imageUrl(): String? = imageUrlValue

    fun lowTemperature(): Number? = lowTemperatureValue

    fun metImageUrl(): String? = metImageUrlValue

    fun metName(): String? = metNameValue

    fun metShortBio(): String? = metShortBioValue

    fun pop(): Number? = popValue

    fun resourceUri(): String? = resourceUriValue

    fun skyDescription(): String? = skyDescriptionValue

    fun text(): String? = textValue
}
