package com.soltanex.android.location.feeds.model.mediaalert

import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Serializer and deserializer implementation. Convert from Json object to [MediaAlertItem].
 */
class MediaAlertSerializer : JsonSerializer<MediaAlertItem>, JsonDeserializer<MediaAlertItem> {

    companion object {

        /**
         * Deserialize a single [JsonObject] into a [MediaAlertItem] with the
         * registered serializer.
         *
         * @param inObject The JSON encoded [MediaAlertItem] object.
         *
         * @return A MediaAlertItem or null if it's not valid
         */
        fun deserialize(inObject: JsonObject?): MediaAlertItem? =
            if (inObject != null) {
                // A result of any type other than MediaAlertItem becomes null rather than
                // throwing.
                GsonHelper.deserialize(inObject, MediaAlertItem::class.java, MediaAlertSerializer()) as? MediaAlertItem
            } else {
                null
            }

        /**
         * Deserialize an array of [JsonObject]s into a list of [MediaAlertItem]s
         * with the registered serializer.
         *
         * @param inArray A JSON encoded array of [MediaAlertItem] objects.
         *
         * @return A list of MediaAlertItems.
         */
        fun deserializeArray(inArray: JsonArray): List<MediaAlertItem>? {
            // A fresh Gson with this adapter is built on each call, so items inside the array go
            // through deserialize below.
            val builder = GsonBuilder()
            builder.registerTypeAdapter(MediaAlertItem::class.java, MediaAlertSerializer())
            val gson = builder.create()
            // The element type is ArrayList, so an empty JSON array gives an empty list.
            return gson.fromJson(inArray, object : TypeToken<ArrayList<MediaAlertItem>>() {}.type)
        }

        /**
         * Serialize a [MediaAlertItem] into a [JsonObject] with the
         * registered serializer.
         *
         * @param inItem The MediaAlertItem to serialize
         *
         * @return A JSON encoded object
         */
        fun serialize(inItem: MediaAlertItem?): JsonObject? =
            inItem?.let { GsonHelper.serialize(inItem, MediaAlertItem::class.java, MediaAlertSerializer()).asJsonObject }

        /**
         * Serializes and array of [MediaAlertItem]s into a [JsonArray]
         * with the media alert serializer.
         *
         * @param inArray A Collection of [MediaAlertItem]s
         *
         * @return A [JsonArray] that contains [JsonObject]s for the
         * [MediaAlertItem]s.
         */
        fun serializeArray(inArray: List<MediaAlertItem>?): JsonArray =
            if (!inArray.isNullOrEmpty()) {
                // The array is written to a string and parsed back to get a JsonArray, with each
                // item passed through serialize below.
                val builder = GsonBuilder()
                builder.registerTypeAdapter(MediaAlertItem::class.java, MediaAlertSerializer())
                val gson = builder.create()
                JsonParser.parseString(gson.toJson(inArray)).asJsonArray
            } else {
                // Both null and empty input give an empty JsonArray, never null.
                JsonArray()
            }

    }

    /**
     * Deserialize a JSON encoded object into a [MediaAlertItem]
     * object.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(inJson: JsonElement?, inType: Type, inContext: JsonDeserializationContext): MediaAlertItem? =
        try {
            // asJsonObject throws IllegalStateException for an element that is not an object; that
            // element becomes null instead of stopping the parse.
            inJson?.let { MediaAlertItem(it.asJsonObject) }
        } catch (excp: IllegalStateException) {
            null
        }

    /**
     * Serialize a [MediaAlertItem] object into a JSON [JsonObject].
     */
    override fun serialize(inObject: MediaAlertItem?, inType: Type, inContext: JsonSerializationContext): JsonElement? =
        inObject?.let {
            val lExpiry = it.expireTime()
            val lCreation = it.creationTime()
            val lId = it.identifier()
            val lSubject = it.subject()

            val lResult = JsonObject()

            // Milliseconds are divided by 1000 to get back the seconds that init reads, so
            // 1700000000500 ms is written as 1700000000; any sub-second part is dropped.
            lExpiry?.let { expiry ->
                lResult.addProperty(MediaAlertItem.JSON_EXPIRY, expiry.timeInMillis() / 1000)
            }

            lCreation?.let { creation ->
                lResult.addProperty(MediaAlertItem.JSON_CREATION, creation.timeInMillis() / 1000)
            }

            // An id of 0 is left out, and reading it back then gives whatever integerValueForKey
            // returns for a missing key.
            if (lId != 0) {
                lResult.addProperty(MediaAlertItem.JSON_ID, lId)
            }

            // A subject that fails isValid is left out instead of being written as null or an
            // empty value.
            if (lSubject.isValid()) {
                lResult.addProperty(MediaAlertItem.JSON_SUBJECT, lSubject)
            }

            lResult
        }

}
