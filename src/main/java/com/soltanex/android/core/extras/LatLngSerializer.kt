/*
 * Converts a LatLng to and from a two-element JSON array through Gson, with longitude first. The
 * instance methods are the adapter that Gson calls, and the companion helpers register a fresh
 * adapter for a single value or for an array. Null single values yield null, while a null or empty
 * array becomes an empty JsonArray.
 */
package com.soltanex.android.core.extras

import com.soltanex.android.utils.extensions.asJsonArrayNullable
import com.soltanex.android.utils.extensions.toJsonArrayNullable
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LatLngSerializer : JsonSerializer<LatLng>, JsonDeserializer<LatLng> {
	
	// interface adherence
	
	@Throws(JsonParseException::class)
	override fun deserialize(inJson: JsonElement?, inType: Type, inContext: JsonDeserializationContext): LatLng? {
		if (inJson == null) { return null }
		// Any element that is not an array, such as an object or a primitive, makes asJsonArray
		// throw, and that case is reported as null instead of a parse failure.
		try {
			return LatLng.fromJson(inJson.asJsonArray)
		}
		catch (e: IllegalStateException) {	// thrown by JsonElement.asJsonArray if there's a mismatch result
			return null
		}
	}
	override fun serialize(inObject: LatLng?, inType: Type, inContext: JsonSerializationContext): JsonElement? {
		if (inObject == null) { return null }
		
		val array = JsonArray()
		array.add(inObject.longitude)
		array.add(inObject.latitude)
		return array
	}
	
	companion object {
		
		// static
		
		// deserialize
		
		fun deserialize(inJson: JsonArray?): LatLng? {
			if (inJson == null) { return null }
			// A new adapter instance is made on each call, and it holds no state.
			return GsonHelper.deserialize(inJson, LatLng::class.java, LatLngSerializer()) as LatLng?
		}
		fun deserializeArray(inGeoArray: JsonArray): Array<LatLng>? {
			val builder: GsonBuilder = GsonBuilder()
			builder.registerTypeAdapter(LatLng::class.java, LatLngSerializer())
			val gson: Gson = builder.create()
			// The TypeToken keeps the array element type at runtime, so Gson sends every element
			// through the registered adapter.
			val arrayType: Type = object : TypeToken<Array<LatLng>>() {}.type
			return gson.fromJson(inGeoArray, arrayType) as Array<LatLng>?
		}
		fun deserializeFromString(inJsonString: String?): LatLng? {
			if (inJsonString == null) { return null }
			
			val asJsonArray: JsonArray? = inJsonString.toJsonArrayNullable()
			return deserialize(asJsonArray)
		}
		
		// serialize
		
		fun serialize(inObject: LatLng?): JsonArray? {
			if (inObject == null) { return null }
			return GsonHelper.serialize(inObject, LatLng::class.java, LatLngSerializer()).asJsonArrayNullable()
		}
		fun serializeArray(inGeoArray: Array<LatLng>?): JsonArray {
			if ((inGeoArray == null) || inGeoArray.isEmpty()) { return JsonArray() }
			val builder: GsonBuilder = GsonBuilder()
			builder.registerTypeAdapter(LatLng::class.java, LatLngSerializer())
			val gson: Gson = builder.create()
			// The array is written out as text and parsed back to obtain a JsonArray tree.
			val outJson: JsonElement = JsonParser.parseString(gson.toJson(inGeoArray))
			return outJson.asJsonArray
		}
		fun serializeToString(inObject: LatLng?): String? {
			if (inObject == null) { return null }
			return serialize(inObject)?.toString()
		}
	}
}
