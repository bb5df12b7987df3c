/*
 * Holds one alert range setting and converts it to and from JSON: a name, a radius in km, an
 * all-clear timeout and a JSON array of types. Instances are immutable; the with* methods return a
 * copy with one field changed. There are three ways to parse one: from a loosely typed map, from a
 * JSON object keyed "types", or from an array whose entries may use "eventTypes" instead. Each
 * returns null, or skips that entry, when a required field is missing or has the wrong type.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.floatForKey
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class RangeSetting(
        val name: String,
        val radiusKm: Float,
        val allClearTimeout: Int,
        val types: JsonArray) {

    /**
     * Uses the same keys that deserialize() reads, so a payload can be parsed back into an equal
     * setting.
     */
    fun payload(): JsonObject {
        return JsonObject().apply {
            addProperty("name", name)
            addProperty("allClearTimeout", allClearTimeout)
            addProperty("radius", radiusKm)
            add("types", types)
        }
    }

    // region CONVENIENCE ACCESSORS

    fun withName(name: String): RangeSetting {
        return RangeSetting(name, radiusKm, allClearTimeout, types)
    }

    fun withTimeout(timeout: Int): RangeSetting {
        return RangeSetting(name, radiusKm, timeout, types)
    }

    fun withRadius(radius: Float): RangeSetting {
        return RangeSetting(name, radius, allClearTimeout, types)
    }

    // endregion

    // region STATIC HELPERS

    companion object {

        /**
         * Shared empty setting with a blank name, zero radius and timeout, and no types. It is
         * built on first use and returned by getDefaultSetting().
         */
        private val defaultSettingHolder by lazy { RangeSetting("", 0f, 0, JsonArray()) }

        // region DESERIALIZE SINGLE

        fun createFromDictionary(dictionary: HashMap<String, Any>): RangeSetting? {
            // Each field must be present with exactly this runtime type, or the safe cast fails
            // and the whole setting is rejected. For example, a radius stored as a Double does not
            // pass the Float cast.
            val dictionaryName = dictionary["name"] as? String ?: return null
            val allClearTimeout = dictionary["allClearTimeout"] as? Int ?: return null
            val radius = dictionary["radius"] as? Float ?: return null
            val eventTypes = dictionary["eventTypes"] as? List<*> ?: return null

            // Copies only the String entries. If any entry was not a String, the sizes differ and
            // the setting is rejected. For example, ["a", 3] keeps one of two entries and returns
            // null.
            val eventTypesList: ArrayList<String> = eventTypes.filterIsInstanceTo(ArrayList<String>())
            if (eventTypesList.size != eventTypes.size) return null

            val jsonTypes = GsonHelper.arrayListToJson(eventTypesList)

            return RangeSetting(name = dictionaryName,
                                radiusKm = radius,
                                allClearTimeout = allClearTimeout,
                                types = jsonTypes)
        }

        fun deserialize(jsonObject: JsonObject): RangeSetting? {
            val aName = jsonObject.stringForKey("name") ?: return null
            val aRadius = jsonObject.floatForKey("radius") ?: return null
            val aClearTimeout = jsonObject.integerForKey("allClearTimeout") ?: return null
            val aTypes = jsonObject.arrayForKey("types") ?: return null

            return RangeSetting(name = aName, radiusKm = aRadius, allClearTimeout = aClearTimeout, types = aTypes)
        }

        // endregion

        // region DESERIALIZE ARRAY

        fun deserializeArray(inSettingArray: JsonArray): List<RangeSetting> {
            // Each entry is read through deserialize(). The push server's entries name their types
            // "eventTypes", which deserialize() reads as "types".
            return inSettingArray.mapNotNull { element ->
                (element as? JsonObject)?.deepCopy()?.let { entry ->
                    if (!entry.has("types")) entry.arrayForKey("eventTypes")?.let { entry.add("types", it) }
                    // The entry is a deep copy, so adding "types" here never changes the caller's
                    // array.
                    deserialize(entry)
                }
            }
        }

        // endregion

        // region MISC

        internal fun getDefaultSetting(): RangeSetting {
            return defaultSettingHolder
        }

        // endregion
    } // endregion
}
