/*
 * Turns coordinates into degree-minute-second text with a hemisphere letter, converts between
 * degrees, minutes and the two longitude ranges, builds a short place name from a geocoded
 * Address, and hands a point to an external map app. Every DMS overload passes through the Double
 * versions, which call Location.convert and then formatDmsSeconds; the object keeps no state.
 */
package com.soltanex.android.core.location

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import java.util.Locale

object LocationHelper {
    fun getLatitudeAsDMS(location: Location, decimalPlace: Int): String {
        return getLatitudeAsDMS(location.latitude, decimalPlace)
    }

    fun getLongitudeAsDMS(location: Location, decimalPlace: Int): String {
        return getLongitudeAsDMS(location.longitude, decimalPlace)
    }

    fun getLatitudeAsDMS(location: LatLng, decimalPlace: Int): String {
        return getLatitudeAsDMS(location.latitude, decimalPlace)
    }

    fun getLongitudeAsDMS(location: LatLng, decimalPlace: Int): String {
        return getLongitudeAsDMS(location.longitude, decimalPlace)
    }

    /**
     * The sign carries the hemisphere. A leading minus is stripped and S is appended, otherwise N
     * is appended; longitude does the same with W and E.
     */
    fun getLatitudeAsDMS(latitude: Double, decimalPlace: Int): String {
        var dmsSeconds = Location.convert(latitude, Location.FORMAT_SECONDS)
        dmsSeconds = formatDmsSeconds(decimalPlace, dmsSeconds)
        return if (dmsSeconds.startsWith("-")) {
            dmsSeconds = dmsSeconds.substring(1, dmsSeconds.length)
            dmsSeconds + " S"
        } else {
            "$dmsSeconds N"
        }
    }

    fun getLongitudeAsDMS(longitude: Double, decimalPlace: Int): String {
        var dmsSeconds = Location.convert(longitude, Location.FORMAT_SECONDS)
        dmsSeconds = formatDmsSeconds(decimalPlace, dmsSeconds)
        return if (dmsSeconds.startsWith("-")) {
            dmsSeconds = dmsSeconds.substring(1, dmsSeconds.length)
            dmsSeconds + " W"
        } else {
            "$dmsSeconds E"
        }
    }

    /**
     * Turns the two colons into ° and ', then cuts the seconds to decimalPlace digits. Example:
     * "12:34:56.789" with 2 becomes "12°34'56.789", the dot is at index 8, the cut is at 11, and
     * the result is 12°34'56.78". With 0, the cut falls on the dot and the fraction is dropped. If
     * fewer digits exist than requested, the cut is not below the length and nothing is removed.
     */
    fun formatDmsSeconds(
        decimalPlace: Int,
        dmsSeconds: String,
    ): String {
        var ds = dmsSeconds.replaceFirst(":", "°")
        ds = ds.replaceFirst(":", "'")
        var decimalIndex = ds.indexOf(".")
        if (decimalPlace > 0)
            decimalIndex += decimalPlace + 1
        if (decimalIndex > 0 && decimalIndex < ds.length)
            ds = ds.substring(0, decimalIndex)
        return "$ds\""
    }

    /**
     * Rounds the degrees to three decimals before scaling. 1.23456 becomes floor(1234.56 + 0.5) =
     * 1235, then 1.235, then 74.1 minutes.
     */
    fun convertDegreeToMinute(inDegrees: Double): Double {
        return Math.floor(inDegrees * 1000.0 + 0.5).toInt() / 1000.0 * 60.0
    }

    /**
     * Maps negative longitudes into 0 to 360, so -75 becomes 285; values of 0 or more pass through
     * unchanged.
     */
    fun convertFromNegativeLongitude(inLongitude: Double): Double {
        var returnValue = inLongitude
        if (returnValue < 0.0)
            returnValue += 360.0
        return returnValue
    }

    fun convertMinuteToDegree(inMinutes: Double): Double {
        return inMinutes / 60.0
    }

    /**
     * Inverse of convertFromNegativeLongitude: 285 becomes -75, and 180 itself becomes -180.
     */
    fun convertToNegativeLongitude(inLongitude: Double): Double {
        var returnValue = inLongitude
        if (returnValue >= 180)
            returnValue -= 360.0
        return returnValue
    }

    /**
     * The state name is looked up as a string resource name, so "New York" is looked up as
     * new_york. The result is "city abbr", the city alone when no resource matches, and null
     * whenever the locality is missing, even if a state is known.
     */
    fun locationNameFromAddress(inAddress: Address): String? {
        val returnValue: String?
        val city = inAddress.locality
        val stateAbbr =
            inAddress.adminArea?.replace(' ', '_')?.let { stateName ->
                ResourceHelper.getStringByName(stateName.lowercase(Locale.US))
            }
        returnValue =
            if (city != null && stateAbbr != null) {
                String.format("%s %s", city, stateAbbr)
            } else if (city != null && stateAbbr == null) {
                city
            } else {
                null
            }
        return returnValue
    }

    /**
     * Does nothing unless both arguments are present. If the target app is not installed,
     * startActivity throws ActivityNotFoundException and the app's store page is opened instead.
     */
    fun viewInRadarScope(inActivity: Activity?, inLatLng: LatLng?) {
        if (inActivity != null && inLatLng != null) {
            val extras = Bundle()
            extras.putDouble("viewInMapLon", inLatLng.longitude)
            extras.putDouble("viewInMapLat", inLatLng.latitude)
            val intent = Intent()
            intent.setClassName("com.basevelocity.radarscope", "com.basevelocity.radarscope.map.RsMapActivity")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras)
            try {
                inActivity.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                IntentHelper.openProductPageInGooglePlay(inActivity, "com.basevelocity.radarscope")
            }
        }
    }
}
