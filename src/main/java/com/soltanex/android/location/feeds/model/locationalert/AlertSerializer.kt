/*
 * Converts Alert objects to and from Gson JSON trees by pairing a Gson adapter with static
 * helpers. The helpers register this adapter with Gson, either directly or through GsonHelper, so
 * single objects and lists all pass through the two override methods below. Deserializing hands
 * the whole JSON object to the Alert constructor. Serializing builds a flat object with upper-case
 * keys from the alert's accessors.
 */
package com.soltanex.android.location.feeds.model.locationalert

import com.soltanex.android.utils.extensions.joined
import com.soltanex.android.utils.helpers.GsonHelper
import com.soltanex.android.utils.helpers.StringHelper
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

class AlertSerializer : JsonSerializer<Alert?>, JsonDeserializer<Alert> {

    companion object {
        fun deserialize(inObj : JsonObject?) : Alert? {
            inObj ?: return null

            // The as? cast turns a result from GsonHelper that is not an Alert into null instead
            // of throwing.
            return GsonHelper.deserialize(inObj, Alert::class.java, AlertSerializer()) as? Alert
        }

        fun deserializeArray(inAlertArray : JsonArray) : List<Alert> {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Alert::class.java, AlertSerializer())
            // The anonymous TypeToken subclass keeps the generic ArrayList<Alert> type at runtime,
            // so Gson uses the registered adapter for each element.
            val arrayType = object : TypeToken<ArrayList<Alert>>() {}.type
            return gsonBuilder.create().fromJson(inAlertArray, arrayType)
        }

        fun serialize(inAlert : Alert?) : JsonObject? {
            inAlert ?: return null

            return GsonHelper.serialize(inAlert, Alert::class.java, AlertSerializer()).asJsonObject
        }

        fun serializeArray(inAlertArray : List<Alert>?) : JsonArray {
            // Null and empty lists both yield a new empty array without building a Gson instance.
            inAlertArray ?: return JsonArray()
            if (inAlertArray.isEmpty()) { return JsonArray() }

            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Alert::class.java, AlertSerializer())
            // Gson writes the list to a JSON string, which is parsed back to get a JsonArray tree.
            return JsonParser.parseString(gsonBuilder.create().toJson(inAlertArray)).asJsonArray
        }
    }

    override fun deserialize(inJson : JsonElement?, inType : Type, inContext : JsonDeserializationContext) : Alert? {
        inJson ?: return null

        // asJsonObject throws IllegalStateException when the element is not a JSON object. That
        // case, and the same exception from the Alert constructor, yields null, while other
        // exceptions still propagate.
        return try {
            Alert(inJson.asJsonObject)
        }
        catch (e : IllegalStateException) {
            null
        }
    }

    override fun serialize(inObject : Alert?, inType : Type, inContext : JsonSerializationContext) : JsonElement? {
        inObject ?: return null

        // Bounds become the strings from StringHelper.rectFtoStringArray joined by commas, or null
        // when the alert has no bounds.
        val stringBounds     = inObject.bounds()?.let { bounds ->
            StringHelper.rectFtoStringArray(bounds).joined(",")
        }

        // Only ID is always added; each other key is written only when its value is non-null.
        return JsonObject().apply {
            addProperty("ID", inObject.alertId())
            if (stringBounds != null) { addProperty("BOUNDS", stringBounds) }
            inObject.type()?.let { type -> addProperty("TYPE", type) }
            inObject.audioUrl()?.let { audioUrl -> addProperty("AUDIO", audioUrl.toString()) }
            inObject.expirationDate()?.timestamp()?.let { date -> addProperty("END", date.toString()) }
            inObject.type()?.let { type -> addProperty("TYPE", type) }
        }
    }
}
