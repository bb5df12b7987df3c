/*
 * Wraps the app's default SharedPreferences in one object with typed getters and setters, adding
 * encodings the platform lacks: doubles as scaled integers, dates and maps as JSON strings, lists
 * as comma-joined strings, and strings passed through CryptoHelper layers. Getters read straight
 * from the preferences, while every setter and removeKey only stages a change on one shared
 * editor. Those changes reach storage only when synchronize() or commitSynchronously() is called,
 * so callers call one of them after their writes, as PrefsHelper does. Until initialize() or
 * ResourceHelper supplies a context, getters return their fallbacks and setters do nothing.
 */
package com.soltanex.android.core.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateSerializer
import com.soltanex.android.utils.extensions.isNotEmpty
import com.soltanex.android.utils.extensions.joined
import com.soltanex.android.utils.extensions.splitToArray
import com.soltanex.android.utils.extensions.splitToSet
import com.soltanex.android.utils.extensions.toJsonArrayNullable
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.soltanex.android.utils.helpers.CryptoHelper
import com.soltanex.android.utils.helpers.GsonHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object Prefs {

    /**
     * Opened by initialize() or lazily from ResourceHelper.appContext(). While neither has given a
     * context this is null, so reads return their fallbacks and writes are dropped.
     */
    private var sharedPreferences: SharedPreferences? = null
        get() {
            // Retried on every access while null, so preferences open as soon as ResourceHelper
            // has a context; once set, the instance is cached.
            if (field == null) {
                val context = ResourceHelper.appContext() ?: return null
                field = PreferenceManager.getDefaultSharedPreferences(context)
            }
            return field
        }

    private var editor: SharedPreferences.Editor? = null
        get() {
            val preferences = sharedPreferences ?: return null
            // The editor is created once and shared by all setters, so their staged changes pile
            // up on it until apply or commit.
            if (field == null) {
                field = preferences.edit()
            }
            return field
        }

    @JvmStatic
    fun booleanForKey(inKey: String) : Boolean {
        return sharedPreferences?.getBoolean(inKey, false) ?: false
    }

    @JvmStatic
    fun doubleForKey(inKey: String) : Double {
        // Reads the integer written by setDoubleForKey and scales it back, e.g. 12250000 becomes
        // 12.25; a missing key reads as 0 and gives 0.0.
        val doubleValue = sharedPreferences?.getInt(inKey, 0)
        if (doubleValue != null) {
            return doubleValue / (1e6)
        }

        return 0.0
    }

    @JvmStatic
    fun stringForKey(inKey: String) : String? {
        return sharedPreferences?.getString(inKey, null)
    }

    fun booleanForKeyWithDefault(inKey: String, inDefault: Boolean) : Boolean {
        // Unlike the other WithDefault getters, this returns false rather than inDefault when no
        // preferences are open.
        return sharedPreferences?.getBoolean(inKey, inDefault) ?: false
    }

    fun booleanObjectForKey(inKey: String) : Boolean? {
        // The contains check lets callers tell a missing key (null) from a stored false; the other
        // ObjectForKey getters follow the same pattern.
        return if (contains(inKey)) booleanForKey(inKey) else null
    }

    fun commitSynchronously() {
        // commit() writes to storage on the calling thread and blocks until it is done, unlike
        // synchronize().
        editor?.commit()
    }

    fun contains(inKey: String) : Boolean {
        return sharedPreferences?.contains(inKey) ?: false
    }

    fun dateForKey(inKey: String) : Date? {
        if (contains(inKey)) {
            // Dates are stored as a JSON object string by setDateForKey; a value that
            // jsonObjectForKey rejects gives null.
            val jsonObject = jsonObjectForKey(inKey)

            return jsonObject?.let {
                DateSerializer.deserialize(it)
            }
        }

        return null
    }

    fun decodeStringForKey(inKey: String) : String? {
        val encodedString = stringForKey(inKey)
        return encodedString?.let {
            CryptoHelper.decryptStringBase64(it)
        }
    }

    fun decryptStringForKey(inKey: String) : String? {
        // Reverses encryptStringForKey in the opposite order: first the Base64 layer through
        // decodeStringForKey, then DESede.
        val encryptedString = decodeStringForKey(inKey)
        return encryptedString?.let {
            CryptoHelper.decryptStringDESede(it)
        }
    }

    fun doubleForKeyWithDefault(inKey: String, inDefault: Double) : Double {
        // Checks contains first so a missing key returns inDefault instead of 0.0.
        val doubleValue = if (contains(inKey)) sharedPreferences?.getInt(inKey, 0) else null
        if (doubleValue != null) {
            return doubleValue / (1e6)
        }

        return inDefault
    }

    fun doubleObjectForKey(inKey: String) : Double? {
        return if (contains(inKey)) doubleForKey(inKey) else null
    }

    fun encodeStringForKey(inString: String, inKey: String) {
        val encodedString = CryptoHelper.encryptStringBase64(inString)
        encodedString?.let {
            setStringForKey(it, inKey)
        }
    }

    fun encryptStringForKey(inString: String, inKey: String) {
        // Encrypts with DESede, then hands the result to encodeStringForKey for Base64, so the
        // stored string carries both layers; a null from either helper writes nothing.
        val encryptedString = CryptoHelper.encryptStringDESede(inString)
        encryptedString?.let {
            encodeStringForKey(it, inKey)
        }
    }

    fun floatForKey(inKey: String) : Float {
        return sharedPreferences?.getFloat(inKey, 0.0f) ?: 0.0f
    }

    fun floatForKeyWithDefault(inKey: String, inDefault: Float) : Float {
        return sharedPreferences?.getFloat(inKey, inDefault) ?: inDefault
    }

    fun floatObjectForKey(inKey: String) : Float? {
        return if (contains(inKey)) floatForKey(inKey) else null
    }

    fun initialize(inContext: Context) {
        // Only the first call takes effect; if the lazy getter has already opened preferences,
        // inContext is ignored.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(inContext)
            editor = sharedPreferences?.edit()
        }
    }

    fun integerForKey(inKey: String) : Int {
        return sharedPreferences?.getInt(inKey, 0) ?: 0
    }

    fun integerForKeyWithDefault(inKey: String, inDefault: Int) : Int {
        return sharedPreferences?.getInt(inKey, inDefault) ?: inDefault
    }

    fun integerObjectForKey(inKey: String) : Int? {
        return if (contains(inKey)) integerForKey(inKey) else null
    }

    fun jsonArrayForKey(inKey: String) : JsonArray? {
        val jsonArray = stringForKey(inKey).toJsonArrayNullable()
        // A missing key gives null before parsing, and a parsed array that fails isNotEmpty is
        // also returned as null.
        return if (jsonArray.isNotEmpty()) jsonArray else null
    }

    fun jsonObjectForKey(inKey: String) : JsonObject? {
        val jsonObject = stringForKey(inKey).toJsonObjectNullable()
        return if (jsonObject.isNotEmpty()) jsonObject else null
    }

    fun longForKey(inKey: String) : Long {
        return sharedPreferences?.getLong(inKey, 0) ?: 0
    }

    fun longForKeyWithDefault(inKey: String, inDefault: Long) : Long {
        return sharedPreferences?.getLong(inKey, inDefault) ?: inDefault
    }

    fun longObjectForKey(inKey: String) : Long? {
        return if (contains(inKey)) longForKey(inKey) else null
    }

    fun mapForKey(inKey: String) : HashMap<String, Any?>? {
        val stringMap = stringForKey(inKey)

        return stringMap?.let {
            GsonHelper.mapFromJson(it.toJsonObjectNullable()) as HashMap<String, Any?>
        }
    }

    fun removeKey(inKey: String) {
        // Staged on the shared editor like every setter; nothing changes in storage until
        // synchronize() or commitSynchronously().
        editor?.remove(inKey)
    }

    fun setBooleanForKey(inBool: Boolean, inKey: String) {
        editor?.putBoolean(inKey, inBool)
    }

    fun setDateForKey(inDate: Date, inKey: String) {
        val dateObject = DateSerializer.serialize(inDate)
        dateObject?.let {
            setJsonObjectForKey(it, inKey)
        }
    }

    // Doubles are stored as integers scaled by 1e6
    fun setDoubleForKey(inDouble: Double, inKey: String) {
        // toInt() truncates toward zero and clamps outside the Int range, so values keep at most
        // six decimals and only values within about ±2147.48 round-trip; 12.25 is stored as
        // 12250000.
        val doubleInt = (inDouble * 1000000).toInt()
        editor?.putInt(inKey, doubleInt)
    }

    fun setFloatForKey(inFloat: Float, inKey: String) {
        editor?.putFloat(inKey, inFloat)
    }

    fun setIntegerForKey(inInteger: Int, inKey: String) {
        editor?.putInt(inKey, inInteger)
    }

    fun setJsonArrayForKey(inArray: JsonArray, inKey: String) {
        setStringForKey(inArray.toString(), inKey)
    }

    fun setJsonObjectForKey(inMap: JsonObject, inKey: String) {
        setStringForKey(inMap.toString(), inKey)
    }

    fun setLongForKey(inLong: Long, inKey: String) {
        editor?.putLong(inKey, inLong)
    }

    fun setMapForKey(inMap: HashMap<String, Any?>, inKey: String) {
        val json = GsonHelper.mapToJson(inMap)
        setJsonObjectForKey(json, inKey)
    }

    fun setStringArrayForKey(stringArray: Array<String>, key: String) {
        // Joined with commas, which stringArrayForKey splits on, so an element that itself holds a
        // comma comes back as several: ["a", "b,c"] reads back as three items.
        val stringValue = stringArray.joined(",")
        setStringForKey(stringValue, key)
    }

    fun setStringForKey(inString: String, inKey: String) {
        editor?.putString(inKey, inString)
    }

    fun setStringListForKey(inStringArray: List<String>, inKey: String) {
        val stringValue = inStringArray.joined(",")
        setStringForKey(stringValue, inKey)
    }

    fun setStringSetForKey(stringSet: Set<String>, key:String) {
        val stringValue = stringSet.joined(",")
        setStringForKey(stringValue, key)
    }

    fun stringArrayForKey(inKey: String) : Array<String>? {
        return stringForKey(inKey)?.splitToArray(",")
    }

    fun stringForKeyWithDefault(inKey: String, inDefault: String) : String {
        return sharedPreferences?.getString(inKey, inDefault) ?: inDefault
    }

    fun stringListForKey(inKey: String) : MutableList<String>? {
        return stringForKey(inKey)?.let {
            it.splitToArray(",").toMutableList()
        }
    }

    fun stringSetForKey(key: String) : MutableSet<String>? {
        return stringForKey(key)?.splitToSet(",")?.toMutableSet()
    }

    fun synchronize() {
        // apply() writes to disk in the background and returns at once; getters see the new values
        // right away.
        editor?.apply()
    }
}
