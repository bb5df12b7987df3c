package com.soltanex.android.utils.helpers

import com.soltanex.android.utils.extensions.asJsonArrayNullable
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.toJsonArrayValue
import com.soltanex.android.utils.extensions.toJsonElementNullable
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.lang.reflect.Type
import java.util.Hashtable

/**
 * Helper functions for converting between JSON and other values with Gson.
 */
object GsonHelper {
	/**
	 * Converts the JSON value to an ArrayList.
	 */
	fun arrayListFromJson(inJson : String?) : ArrayList<String> {
		if (inJson == null) {
			return ArrayList()
		} else {
			// An anonymous TypeToken subclass keeps the generic element type that erasure would
			// otherwise lose.
			val type = object : TypeToken<ArrayList<String>>() {}.type
			
			// Malformed input is not caught here, so a JsonSyntaxException reaches the caller; the
			// literal JSON "null" may yield null despite the non-null return type.
			return Gson().fromJson(inJson, type)
		}
	}
	
	/**
	 * Converts the ArrayList to a JSON value.
	 */
	fun arrayListToJson(inList : List<String>?) : JsonArray {
		if (inList == null) {
			return JsonArray()
		} else {
			val type = object : TypeToken<List<String>>() {}.type
			
			// The list is written to text and parsed again; if the result is not an array, an
			// empty one is returned.
			return Gson().toJson(inList, type).toJsonElementNullable().asJsonArrayNullable() ?: JsonArray()
		}
	}
	
	/**
	 * Deserializes the JSON data.
	 */
	fun deserialize(inJson : JsonElement?, inType : Type) : Any? =
		if (inJson == null) null else try {
			Gson().fromJson(inJson, inType)
		} catch (ex : JsonSyntaxException) {
			null
		}
	
	/**
	 * Converts the JSON value to a HashMap.
	 */
	fun mapFromJson(inObj : JsonObject?) : HashMap<String, Any> {
		if (inObj == null) {
			return HashMap()
		} else {
			val type = object : TypeToken<HashMap<String, Any>>() {}.type
			
			// Gson maps untyped JSON numbers to Double, so integers come back as values like 1.0
			// in the map.
			return deserialize(inObj, type) as? HashMap<String, Any> ?: HashMap()
		}
	}
	
	/**
	 * Converts the Map to a JSON value.
	 */
	fun mapToJson(inMap : Map<String, Any?>?) : JsonObject {
		if (inMap == null) {
			return JsonObject()
		} else {
			val type = object : TypeToken<HashMap<String, Any>>() {}.type
			
			return Gson().toJson(inMap, type).toJsonElementNullable().asJsonObjectNullable() ?: JsonObject()
		}
	}
	
	/**
	 * Serializes the provided JSON object.
	 *
	 * @param inObj
	 *            The object to serialize.
	 * @return The JSON data.
	 */
	fun serialize(inObj : Any) : JsonElement = Gson().toJsonTree(inObj)
	
	fun setProperty(inObj : JsonObject?, inProperty : String, inValue : String) {
		if (inObj == null) {
			return
		}
		
		// Removing first is redundant with addProperty's replace but keeps the new key at the end
		// of the member order.
		if (inObj.has(inProperty)) {
			inObj.remove(inProperty)
		}
		
		inObj.addProperty(inProperty, inValue)
	}
	
	/**
	 * Deserializes the JSON data.
	 */
	fun deserialize(inJson : String?, inType : Type) : Any? = if (inJson == null) {
		null
	} else {
		val reader = JsonReader(StringReader(inJson))
		// Lenient mode accepts unquoted names, single quotes and similar non-standard JSON that
		// strict parsing rejects.
		reader.isLenient = true
		
		try {
			Gson().fromJson(reader, inType)
		} catch (ex : JsonSyntaxException) {
			null
		}
	}
	
	/**
	 * Serializes the provided JSON object.
	 *
	 * @param inObj
	 *            The object to serialize.
	 * @return The JSON data.
	 */
	fun serialize(inObj : Any, inTypeToken : Type) : JsonElement = Gson().toJsonTree(inObj, inTypeToken)
	
	/**
	 * Serializes the provided JSON object.
	 *
	 * @param inObj
	 *            The object to serialize.
	 * @return The JSON data.
	 */
	fun serialize(inObj : Any, inClass : Class<*>, inTypeAdapter : Any) : JsonElement {
		val gson = GsonBuilder()
			.registerTypeAdapter(inClass, inTypeAdapter).create()
		
		return gson.toJsonTree(inObj)
	}
	
	/**
	 * Converts the JSON value to a String list.
	 */
	fun arrayListFromJson(inJson : JsonArray?) : ArrayList<String> =
		if (inJson != null) arrayListFromJson(inJson.toString()) else ArrayList()
	
	fun setProperty(inObj : JsonObject?, inProperty : String, inValue : JsonObject) {
		if (inObj == null) {
			return
		}
		
		if (inObj.has(inProperty)) {
			inObj.remove(inProperty)
		}
		
		inObj.add(inProperty, inValue)
	}
	
	/**
	 * Deserializes the JSON data.
	 */
	fun deserialize(inElement : JsonElement?, inClass : Class<Any>) : Any? = try {
		// A null element passes straight to Gson rather than being returned early as in the other
		// overloads.
		Gson().fromJson<Any>(inElement, inClass)
	} catch (ex : JsonSyntaxException) {
		null
	}
	
	/**
	 * Converts the JSON string to a HashMap.
	 *
	 * @param inJsonString
	 *            The JSON string value.
	 * @return The converted map.
	 */
	fun mapFromJson(inJsonString : String) : HashMap<String, Any> {
		val obj : JsonObject? = inJsonString.toJsonObjectNullable()
		val type = object : TypeToken<HashMap<String, Any>>() {}.type
		
		// Unparseable strings produce a null object and thus an empty map rather than an
		// exception.
		return deserialize(obj, type) as? HashMap<String, Any> ?: HashMap()
	}
	
	/**
	 * Converts the JSON value to an ArrayList.
	 */
	fun arrayListFromJson(inJson : String?, inListType : Type) : List<*>? =
		if (inJson == null) null else Gson().fromJson<List<*>>(inJson, inListType)
	
	/**
	 * Converts the List to a JSON value.
	 */
	fun arrayListToJson(inList : List<*>?, inListType : Type) : JsonArray =
		if (inList == null) {
			JsonArray()
		} else {
			Gson().toJson(inList, inListType).toJsonElementNullable().asJsonArrayNullable() ?: JsonArray()
		}
	
	/**
	 * Deserializes the JSON data.
	 *
	 * @param inJsonElement
	 *            The JSON element to deserialize.
	 */
	fun deserialize(inJsonElement : String?, inClass : Class<*>) : Any? =
		deserialize(inJsonElement.toJsonElementNullable(), inClass)
	
	/**
	 * Converts the Map to a JSON value.
	 */
	fun mapToJson(inMap : Map<*, *>?, inMapType : Type) : JsonObject = if (inMap == null) {
		JsonObject()
	} else {
		Gson().toJson(inMap, inMapType).toJsonElementNullable().asJsonObjectNullable() ?: JsonObject()
	}
	
	/**
	 * Deserializes the JSON data.
	 */
	fun deserialize(inMap : JsonObject?, inKey : String, inClass : Class<*>) : Any? =
		deserialize(inMap?.get(inKey), inClass)
	
	/**
	 * Deserializes the JSON data.
	 */
	fun deserialize(inElement : JsonElement?, inClass : Class<*>, inTypeAdapter : Any) : Any? {
		if (inElement == null) {
			return null
		} else {
			val gson = GsonBuilder()
				.registerTypeAdapter(inClass, inTypeAdapter).create()
			
			try {
				
				return gson.fromJson<Any>(inElement, inClass)
			} catch (ex : JsonSyntaxException) {
				
				return null
			}
			
		}
	}
	
	/**
	 * Deserializes the JSON data.
	 *
	 * @param inJsonElement
	 *            The JSON element to deserialize.
	 */
	fun deserialize(inJsonElement : String?, inClass : Class<*>, inTypeAdapter : Any) : Any? =
		deserialize(inJsonElement.toJsonElementNullable(), inClass, inTypeAdapter)
	
	/**
	 * Returns a byte array representation of the provided JSON object.
	 *
	 * @param inObj
	 *            The JSON object.
	 * @return The byte data.
	 */
	fun dataFromJsonObject(inObj : JsonObject?) : ByteArray? = inObj?.toString()?.toByteArray()
	
	/**
	 * Creates a Gson instance with the type adapter registered for the class.
	 */
	fun gsonWithTypeAdapter(inClass : Class<*>, inTypeAdapter : Any) : Gson =
		GsonBuilder().registerTypeAdapter(inClass, inTypeAdapter).create()
	
	/**
	 * Converts the JSON value to a Hashtable.
	 */
	fun hashTableFromJson(inObj : JsonObject?) : Hashtable<String, Any>? =
		if (inObj == null) {
			null
		} else {
			val type = object : TypeToken<Hashtable<String, Any>>() {}.type
			
			Gson().fromJson(inObj, type)
		}
	
	/**
	 * Returns a JSON array representation of the provided byte data.
	 *
	 * @param inData
	 *            The byte data.
	 * @return The JSON array.
	 */
	@Deprecated("Use extension ByteArray.toJsonArray instead")
	fun jsonArrayFromData(inData : ByteArray?) : JsonArray = inData?.let { data ->
		String(data).toJsonArrayValue()
	} ?: JsonArray()
	
	/**
	 * Converts the set to a JSON array.
	 */
	fun jsonArrayFromSet(inSet : Set<String>?) : JsonArray = if (inSet == null) {
		JsonArray()
	} else {
		// Each string is added as a JSON string element.
		val iter = inSet.iterator()
		val array = JsonArray()
		
		while (iter.hasNext()) {
			array.add(iter.next())
		}
		
		array
	}
	
	/**
	 * Converts the provided data to a JSON object.
	 *
	 * @param inData
	 *            The byte array.
	 * @return The JSON object.
	 */
	@Deprecated("Use extension ByteArray.toJsonObject instead")
	fun jsonObjectFromData(inData : ByteArray?) : JsonObject = inData?.let { data ->
		String(data).toJsonObjectValue()
	} ?: JsonObject()
}
