/*
 * Converts CustomAlert objects to and from Gson JSON trees, with static helpers that register this
 * adapter for single objects and lists. Deserializing passes the JSON object to the CustomAlert
 * constructor. Serializing rebuilds the nested layout that constructor reads: top-level id,
 * eventKey, title, text and expireTime, plus an eventType object holding type, title and a
 * metadata object with the color.
 */
package com.soltanex.android.location.feeds.model.locationalert

import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class CustomAlertSerializer : JsonSerializer<CustomAlert?>, JsonDeserializer<CustomAlert?> {

    companion object {
        fun deserialize(inObj : JsonObject?) : CustomAlert? {
            inObj ?: return null

            // The as? cast turns a result that is not a CustomAlert into null.
            return GsonHelper.deserialize(inObj, CustomAlert::class.java, CustomAlertSerializer()) as? CustomAlert
        }

        fun deserializeArray(inAlertArray : JsonArray) : List<CustomAlert> {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(CustomAlert::class.java, CustomAlertSerializer())
            // The TypeToken keeps ArrayList<CustomAlert> at runtime, so each element goes through
            // the registered adapter.
            val arrayType = object : TypeToken<ArrayList<CustomAlert>>() {}.type
            return gsonBuilder.create().fromJson(inAlertArray, arrayType)
        }

        fun serialize(inAlert : CustomAlert?) : JsonObject? {
            inAlert ?: return null

            return GsonHelper.serialize(inAlert, CustomAlert::class.java, CustomAlertSerializer()).asJsonObject
        }

        fun serializeArray(inAlertArray : List<CustomAlert>?) : JsonArray {
            // Null and empty lists return a new empty array. Otherwise the list is written to a
            // JSON string and parsed back into a JsonArray tree.
            inAlertArray ?: return JsonArray()
            if (inAlertArray.isEmpty()) return JsonArray()

            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(CustomAlert::class.java, CustomAlertSerializer())
            return JsonParser.parseString(gsonBuilder.create().toJson(inAlertArray)).asJsonArray
        }
    }

    override fun deserialize(inJson : JsonElement?, inType : Type, inContext : JsonDeserializationContext) : CustomAlert? {
        inJson ?: return null

        // A non-object element, or an IllegalStateException from the constructor, yields null;
        // other exceptions propagate.
        return try {
            CustomAlert(inJson.asJsonObject)
        }
        catch (e : IllegalStateException) {
            null
        }
    }

    override fun serialize(inObject : CustomAlert?, inType : Type, inContext : JsonSerializationContext) : JsonElement? {
        inObject ?: return null

        // metadata is null when the alert has no color, so no metadata key is written.
        val metadata = inObject.colorString()?.let {
            JsonObject().apply {
                addProperty(CustomAlert.JSON_COLOR, it)
            }
        }

        // This object is always added, even when empty, in the place where the constructor reads
        // the type, title and metadata.
        val eventDict = JsonObject().apply {
            inObject.eventType()?.let {
                addProperty(CustomAlert.JSON_EVENT_TYPE, it)
            }
            inObject.eventTitle()?.let {
                addProperty(CustomAlert.JSON_EVENT_TITLE, it)
            }
            metadata?.let { add(CustomAlert.JSON_METADATA, it) }
        }

        return JsonObject().apply {
            inObject.eventId()?.let {
                addProperty(CustomAlert.JSON_ID, it)
            }
            inObject.eventKey()?.let {
                addProperty(CustomAlert.JSON_EVENT_KEY, it)
            }
            // subject is written under the top-level title key, which the constructor reads first
            // when it restores subject.
            inObject.subject()?.let {
                addProperty(CustomAlert.JSON_TITLE, it)
            }
            // The constructor reads this text key back into mFullText.
            inObject.alertText()?.let {
                addProperty(CustomAlert.JSON_MESSAGE, it)
            }
            add(CustomAlert.JSON_EVENT_DICT, eventDict)

            // The expiration is formatted with a literal Z suffix and the US locale. When
            // stringFromDate returns null, no expireTime key is added.
            val formatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", null, Locale.US)
            formatter.stringFromDate(inObject.expirationDate())?.let {
                addProperty(CustomAlert.JSON_EXPIRE, it)
            }
        }
    }
}
