/*
 * Converts Location objects to and from Gson JSON trees. The instance methods are the Gson
 * adapter: they build a Location from a JSON object on the way in and write a fixed set of keys on
 * the way out. The companion helpers wrap that adapter for a single object (through GsonHelper) or
 * for whole arrays (through a Gson built with the adapter registered). Each deserialize path also
 * drops Locations that fail Location.isValid.
 */
package com.soltanex.android.location

import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Serializes/deserializes Location object to JSON and vice versa. */
class LocationSerializer :
    JsonSerializer<Location>,
    JsonDeserializer<Location> {

    companion object {
        /**
         * Deserializes a JsonObject into a Location object.
         *
         * @param inLocationObj JsonObject to deserialize
         * @return Location object, or null if it is not valid
         */
        fun deserialize(inLocationObj: JsonObject?): Location? {
            // A null object returns null straight away, without calling GsonHelper.
            if (inLocationObj == null) {
                return null
            }
            val locationObj = GsonHelper.deserialize(
                inLocationObj,
                Location::class.java,
                LocationSerializer()
            )
            // The safe cast turns any result that is not a Location into null instead of throwing.
            val location = locationObj as? Location
            return if (Location.isValid(location)) location else null
        }

        /**
         * Deserializes a JsonArray into a list of Locations, keeping only the valid ones.
         *
         * @param inLocationArray JSON to deserialize the locations
         * @return List of valid Locations
         */
        fun deserializeArray(inLocationArray: JsonArray): List<Location> {
            val gsonBuilder = GsonBuilder()
            // Registering the adapter makes each array element go through the instance deserialize
            // below rather than reflective field mapping.
            gsonBuilder.registerTypeAdapter(Location::class.java, LocationSerializer())
            val gson = gsonBuilder.create()

            // The anonymous TypeToken subclass keeps the generic element type, which a plain Class
            // object would erase.
            val arrayType: Type = object : TypeToken<ArrayList<Location>>() {}.type
            val locations: ArrayList<Location> = gson.fromJson(inLocationArray, arrayType)

            val result = mutableListOf<Location>()
            for (location in locations) {
                // verify location object has valid properties
                if (Location.isValid(location)) {
                    result.add(location)
                }
            }
            return result
        }

        /**
         * Serializes a Location object into JSON.
         *
         * @return JSONObject containing the location
         */
        fun serialize(inLocation: Location?): JsonObject? {
            return if (inLocation == null) {
                null
            } else (
                    GsonHelper.serialize(
                        inLocation,
                        Location::class.java,
                        LocationSerializer()
                    )
                    )?.asJsonObject
        }

        /**
         * Serializes a List of Location objects into a JSON Array.
         *
         * @return JSONArray containing the location objects
         */
        fun serializeArray(inLocationArray: List<Location>?): JsonArray {
            // Null and empty input both give a new empty JsonArray, so callers never get null.
            if (inLocationArray.isNullOrEmpty()) {
                return JsonArray()
            }

            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Location::class.java, LocationSerializer())
            val gson = gsonBuilder.create()

            // The list is written to a string and parsed back to get a tree, and each element is
            // written by the instance serialize.
            val jsonAsString: String = gson.toJson(inLocationArray)
            val jsonElement = JsonParser.parseString(jsonAsString)
            return jsonElement.asJsonArray
        }
    }

    override fun deserialize(
        inJson: JsonElement?,
        inType: Type,
        inContext: JsonDeserializationContext
    ): Location? {
        if (inJson == null) {
            return null
        }
        // asJsonObject throws IllegalStateException when the element is not an object, such as an
        // array or primitive. An IllegalStateException from the Location constructor is also
        // caught, and both give null.
        return try {
            inJson.asJsonObject.let {
                Location(it)
            }
        } catch (_: IllegalStateException) {
            null
        }
    }

    override fun serialize(
        inObject: Location?,
        inType: Type,
        inContext: JsonSerializationContext
    ): JsonElement? {
        if (inObject == null) {
            return null
        }

        val name = inObject.name
        val identifier = inObject.identifier
        val assetId = inObject.assetId
        val tile = inObject.tile
        val zipCode = inObject.zipCode

        val res = JsonObject()
        // Each optional string is written only when it is non-null and passes isValid. Some keys
        // differ from the property names: identifier becomes "id", tile becomes "tileName" and
        // zipCode becomes "zip".
        name?.takeIf { it.isValid() }?.let {
            res.addProperty("name", it)
        }
        identifier.takeIf { it.isValid() }?.let {
            res.addProperty("id", it)
        }
        assetId?.takeIf { it.isValid() }?.let {
            res.addProperty("assetId", it)
        }
        tile?.takeIf { it.isValid() }?.let {
            res.addProperty("tileName", it)
        }
        zipCode?.takeIf { it.isValid() }?.let {
            res.addProperty("zip", it)
        }

        // Coordinates and the current-location flag are written on every call, even when all the
        // strings were skipped.
        res.add("latitude", JsonPrimitive(inObject.latitude))
        res.add("longitude", JsonPrimitive(inObject.longitude))

        res.addProperty("isCurrent", inObject.isCurrentLocation())

        return res
    }
}
