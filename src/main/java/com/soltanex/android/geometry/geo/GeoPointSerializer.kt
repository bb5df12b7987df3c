/*
 * Gson adapter that writes a GeoPoint as a two-element [longitude, latitude] array and reads one
 * back. It returns null rather than throwing when the element is not an array. The companion
 * helpers wrap the adapter for single points, strings and arrays. Single points go through
 * GsonHelper, while the array helpers build a Gson with the adapter registered for GeoPoint, so
 * each element passes through it.
 */
package com.soltanex.android.geometry.geo

import com.soltanex.android.utils.extensions.asJsonArrayNullable
import com.soltanex.android.utils.extensions.toJsonArrayNullable
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * A JSON converter for Latitude/Longitude points
 * Latitude and Longitude coordinates are stored as arrays
 * of values with (longitude, latitude) order.
 */
class GeoPointSerializer: JsonSerializer<GeoPoint>, JsonDeserializer<GeoPoint> {

    override fun deserialize(inJson: JsonElement?, inType: Type,
                             inContext: JsonDeserializationContext): GeoPoint? {
        if (inJson == null) return null
        return try {
            val ja = inJson.asJsonArray
            GeoPoint(ja)
        } catch (ise: IllegalStateException) {
            null
        }
    }

    override fun serialize(inObject: GeoPoint?, inType: Type,
                           inContext: JsonSerializationContext): JsonElement? {
        if (inObject == null) return null
        val ja = JsonArray()
        // Longitude goes first, matching the index order that GeoPoint's JsonArray constructor
        // reads.
        ja.add(inObject.longitude)
        ja.add(inObject.latitude)
        return ja
    }

    companion object {
        fun deserialize(inJson: JsonArray?): GeoPoint? {
            if (inJson == null) return null
            return GsonHelper.deserialize(
                inJson,
                GeoPoint::class.java,
                GeoPointSerializer()
            ) as GeoPoint?
        }

        fun deserializeFromString(inJsonString: String?): GeoPoint? {
            if (inJsonString == null) return null
            val ja: JsonArray? = inJsonString.toJsonArrayNullable()
            return deserialize(ja)
        }

        fun deserializeArray(inGeoArray: JsonArray): Array<GeoPoint?>? {
            val gosBuilder = GsonBuilder()
            gosBuilder.registerTypeAdapter(GeoPoint::class.java, GeoPointSerializer())
            val gozGSON = gosBuilder.create()
            // The anonymous TypeToken subclass keeps the element type, so Gson routes each element
            // to the registered adapter.
            val type: Type = object : TypeToken<Array<GeoPoint?>?>() {}.type
            return gozGSON.fromJson(inGeoArray, type)
        }

        fun serialize(inObject: GeoPoint?): JsonArray? {
            if (inObject == null) return null
            return GsonHelper.serialize(inObject, GeoPoint::class.java,
                GeoPointSerializer()).asJsonArrayNullable()
        }

        fun serializeToString(inObject: GeoPoint?): String? {
            if (inObject == null) return null
            return serialize(inObject)?.toString()
        }

        /**
         * Serialize an array of [GeoPoint] objects to a JSON array.
         * @param inGeoArray The [Array] of [GeoPoint] objects to serialize.
         * @return A [JsonArray] of the array of [GeoPoint] objects.
         */
        fun serializeArray(inGeoArray: Array<GeoPoint?>?): JsonArray {
            // A null or empty input returns a new empty array without building a Gson.
            if (inGeoArray == null || inGeoArray.isEmpty())
                return JsonArray()
            val gosBuilder = GsonBuilder()
            gosBuilder.registerTypeAdapter(GeoPoint::class.java, GeoPointSerializer())
            val gozGSON = gosBuilder.create()
            // Writes the array to text and parses it back to get a JsonArray tree.
            val gozString = gozGSON.toJson(inGeoArray)
            return JsonParser.parseString(gozString).asJsonArray
        }
    }
}
