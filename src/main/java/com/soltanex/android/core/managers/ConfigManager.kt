/*
 * Reads typed settings from two property-list dictionaries loaded from assets, one for Android and
 * one for iOS. Each lookup tries the Android dictionary first, falls back to the iOS one, and then
 * falls back to a default. The JSON, feature and store-product helpers are built on these lookups,
 * and the object also formats app, OS and device version strings.
 */
package com.soltanex.android.core.managers

import android.os.Build
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.GsonHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.Locale
import java.util.Observable

object ConfigManager : Observable() {

    val iosConfig = FileHelper.loadAssetPropertyListDictionary("plist/ios_config.plist")
    val androidConfig = FileHelper.loadAssetPropertyListDictionary("plist/android_config.plist")

    /**
     * A null dictionary yields null, so a missing plist behaves like a missing key.
     */
    private fun valueForKey(inKey: String, inDictionary: Map<String, Any?>?): Any? {
        return inDictionary?.get(inKey)
    }

    /**
     * The cast binds tighter than ?:. An Android value of the wrong type throws ClassCastException
     * instead of falling back; only an absent or null value reaches the iOS dictionary.
     */
    fun arrayForKey(inKey: String): List<Any?>? {
        return valueForKey(inKey, androidConfig) as List<Any?>? ?: valueForKey(inKey, iosConfig) as List<Any?>?
    }

    fun booleanForKey(inKey: String): Boolean {
        return valueForKey(inKey, androidConfig) as Boolean? ?: (valueForKey(inKey, iosConfig) as Boolean?) ?: false
    }

    /**
     * toMutableMap returns a new map, so callers such as the feature helpers can edit it without
     * altering the loaded config.
     */
    fun dictionaryForKey(inKey: String): MutableMap<String, Any?>? {
        val dict = valueForKey(inKey, androidConfig) as Map<String, Any?>?
            ?: valueForKey(inKey, iosConfig) as Map<String, Any?>?
        return dict?.toMutableMap()
    }

    fun getFeaturesJson(): JsonObject {
        val featureMap = dictionaryForKey("features") ?: return JsonObject()
        // The loop walks a snapshot of the keys so the map can be changed during iteration. Any
        // ordinary key with a null value is removed, while "free", "authenticationRequired" and
        // dot-prefixed keys are kept even when null.
        val keys = HashSet(featureMap.keys)
        for (key in keys) {
            if (key == "free" || key == "authenticationRequired") {
                continue
            }
            if (key.startsWith(".")) {
                continue
            }

            val value = featureMap[key]
            featureMap.remove(key)
            if (value != null) {
                featureMap.put(key, value)
            }
        }
        return GsonHelper.mapToJson(featureMap)
    }

    fun getFeaturesMap(): Map<String, Any?> {
        val featureMap = dictionaryForKey("features") ?: return emptyMap()
        val keys = HashSet(featureMap.keys)
        for (key in keys) {
            if (key == "free" || key == "authenticationRequired") {
                continue
            }
            if (key.startsWith(".")) {
                continue
            }

            val value = featureMap[key]
            featureMap.remove(key)
            if (value != null) {
                featureMap.put(key, value)
            }
        }
        return featureMap
    }

    /**
     * Never returns null despite its type. Dot-prefixed feature keys stay in the list; only the
     * two flag keys are dropped.
     */
    fun getStoreProducts(): List<String>? {
        val featureMap = this.getFeaturesMap()
        val featureSet = featureMap.keys.toMutableSet()
        featureSet.remove("free")
        featureSet.remove("authenticationRequired")
        return ArrayList(featureSet)
    }

    fun integerForKey(inKey: String): Int {
        return valueForKey(inKey, androidConfig) as Int? ?: (valueForKey(inKey, iosConfig) as Int?) ?: 0
    }

    fun integerForKeyWithDefault(inKey: String, inDefaultValue: Int): Int {
        return valueForKey(inKey, androidConfig) as Int? ?: (valueForKey(inKey, iosConfig) as Int?)
        ?: inDefaultValue
    }

    fun jsonArrayForKey(inKey: String): JsonArray? {
        val list = this.arrayForKey(inKey) ?: return null
        // The anonymous subclass keeps the generic element type for Gson at runtime.
        val listType = object : TypeToken<ArrayList<Any?>>() {

        }.type
        return GsonHelper.arrayListToJson(list, listType)

    }

    fun jsonObjectForKey(inKey: String): JsonObject? {
        val json = this.dictionaryForKey(inKey) ?: return null
        val mapType = object : TypeToken<HashMap<String, Any?>>() {

        }.type
        return GsonHelper.mapToJson(json, mapType)

    }

    @Suppress("MemberVisibilityCanPrivate")
    fun longForKey(inKey: String): Long {
        return (valueForKey(inKey, androidConfig) as Long?) ?: (valueForKey(inKey, iosConfig) as Long?) ?: 0L
    }

    fun stringForKey(inKey: String): String? {
        // as? turns a non-string Android value into null, which, like a value isNullOrEmpty
        // accepts, falls back to the iOS dictionary. The iOS value is cast with a plain as.
        val returnValue = valueForKey(inKey, androidConfig) as? String?
        return if (returnValue.isNullOrEmpty()) {
            valueForKey(inKey, iosConfig) as String?
        } else {
            returnValue
        }
    }

    /**
     * The loop keeps overwriting its result, so it returns the last scheme not starting with "fb",
     * in lower case. For example, ["fb123", "MyApp"] gives "myapp". It returns null when there is
     * no list or every scheme starts with "fb".
     */
    fun urlScheme(): String? {
        val schemes = this.urlSchemes()
        var scheme: String? = null
        if (schemes != null) {
            for (s in schemes) {
                if (!s.startsWith("fb")) {
                    scheme = s.lowercase(Locale.US)
                }
            }
        }
        return scheme
    }

    fun urlSchemes(): List<String>? {
        return this.arrayForKey("urlSchemes") as List<String>?
    }

    /**
     * Locale.US keeps the SDK number in ASCII digits.
     */
    fun formattedAndroidVersion(): String {
        return String.format(Locale.US, "(Android %s, SDK %d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
    }

    fun formattedAppVersion(): String {
        return String.format(
            Locale.US, "%s %s build %d", PlatformHelper.appName,
            PlatformHelper.appVersionString, PlatformHelper.buildNumber
        )
    }

    fun formattedDeviceVersion(): String {
        return String.format("Device: %s %s", Build.MANUFACTURER, Build.MODEL)
    }

}
