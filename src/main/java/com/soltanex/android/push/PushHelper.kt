/*
 * Provides helpers for the push code: resource lookups by name, package and version queries,
 * JSON-to-LatLng conversion, string joining, and checks that treat the text "null" as absent.
 * Every method that takes a Context returns null when given a null Context. The resource lookups
 * resolve names through Resources.getIdentifier in the app's own package. The object also holds a
 * main-thread Handler that is created on first use.
 */
package com.soltanex.android.push

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.soltanex.android.utils.extensions.doubleValueForKey
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
object PushHelper {

    var MILLIS_PER_SECOND = 1000


    //Main thread
    private val mainThreadHandlerLazy: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Delegates to the lazy above, so the Handler is built on the first read from any thread and
     * reused afterwards.
     */
    internal val mainThreadHandler: Handler by mainThreadHandlerLazy

    fun encodeStringUTF8(inString: String): String {
        return Uri.encode(inString)
    }

    fun getPackageName(inContext: Context?): String? {
        return inContext?.packageName
    }

    fun getStringArrayResource(inContext: Context?, inResName: String?): Array<String>? {
        var returnVal: Array<String>? = null

        if (inContext == null) {
            return null
        }

        if (inResName == null) {
            return null
        }

        val context = inContext
        val resources = context.resources
        val packageName = context.packageName
        // getIdentifier returns 0 when no array has this name, which leaves the result null.
        val resId = resources.getIdentifier(inResName, "array", packageName)

        if (resId > 0) {
            returnVal = resources.getStringArray(resId)
        }

        return returnVal
    }

    /**
     * Used by PushAlert to build titles. For "ltg", a string resource named ltg returns its text;
     * with no such resource it returns "ltg" unchanged.
     */
    fun getStringResource(inContext: Context?, inResName: String?): String? {
        var returnVal: String? = null

        if (inContext == null) {
            return null
        }

        if (inResName == null) {
            return null
        }

        val context = inContext
        val resources = context.resources
        val packageName = context.packageName
        val resId = resources.getIdentifier(inResName, "string", packageName)

        // If we are not getting a valid resId from the resources we are passed, just pass
        // the name through.
        returnVal = if (resId > 0) {
            resources.getString(resId)
        } else {
            inResName
        }

        return returnVal
    }

    /**
     * Returns null for a null Context, or when the package manager cannot find the app's own
     * package.
     */
    fun getVersionString(inContext: Context?): String? {
        var returnVal: String? = null

        if (inContext == null) {
            return null
        }
        val context = inContext

        try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            returnVal = packageInfo.versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            // Eat it
        }

        return returnVal
    }

    /**
     * Reads the "latitude" and "longitude" keys. Only a null object yields null; otherwise a
     * LatLng is always built from whatever doubleValueForKey returns.
     */
    fun latLngFromMap(inJson: JsonObject?): LatLng? {
        if (inJson == null) {
            return null
        }

        val json = inJson

        val latitude = json.doubleValueForKey("latitude")
        val longitude = json.doubleValueForKey("longitude")

        return LatLng(latitude, longitude)
    }

    /**
     * Puts the separator only between elements: ["a","b","c"] with ", " gives "a, b, c", one
     * element gives that element alone, and an empty array gives "".
     */
    fun stringArrayToDelimitedString(inArray: Array<String>, separator: String): String {
        val buffer = StringBuffer()

        if (inArray.isNotEmpty()) {
            buffer.append(inArray[0])
            for (ii in 1 until inArray.size) {
                buffer.append(separator)
                buffer.append(inArray[ii])
            }
        }

        return buffer.toString()
    }


    /**
     * Treats null, "" and the text "null" as empty, matching the "null" marker PushAlert writes
     * into Parcels. stringIsValid below is its exact negation.
     */
    fun stringIsEmpty(inString: String?): Boolean {
        return inString == null || inString.isEmpty() || "null" == inString
    }


    fun stringIsValid(inString: String?): Boolean {
        return inString != null && inString.isNotEmpty() && "null" != inString
    }
}
