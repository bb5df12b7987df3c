package com.soltanex.android.utils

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
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.lang.reflect.Type
import java.util.Hashtable

/**
 * Gson
 * - `Gson` methods wrapper, which operates [String] or `JsonElement`.
 * - Deserializing an object. Some [JsonSyntaxException]s are swallowed and `null` is returned.
 * - Serializing an object.
 */
object GsonHelper {

    /**
     * [String] to [ArrayList<String>].
     *
     * @property inJson [String]
     * @return [ArrayList<String>].
     */
    fun arrayListFromJson(inJson: String?): ArrayList<String> {
        // A null input yields an empty list rather than null, so callers can iterate without a
        // check.
        if (inJson == null) {
            return ArrayList()
        }
        val type = ArrayListFromJsonListType().type
        // Not wrapped in a try, so malformed JSON here throws JsonSyntaxException instead of
        // returning null like the deserialize overloads.
        return Gson().fromJson(inJson, type)
    }

    /**
     * [JsonArray] to [ArrayList<String>].
     *
     * @property inJson [JsonArray]
     * @return [ArrayList<String>].
     */
    fun arrayListFromJson(inJson: JsonArray?): ArrayList<String> {
        // Round-trips through the array's JSON text so both overloads share one parsing path.
        return inJson?.let { arrayListFromJson(inJson.toString()) } ?: ArrayList()
    }

    /**
     * [List] to [JsonArray].
     *
     * @property inList [List]
     * @return [JsonArray].
     */
    fun arrayListToJson(inList: List<String>?): JsonArray {
        if (inList == null) {
            return JsonArray()
        }
        val type = ArrayListToJsonListType().type
        // If the serialized text does not parse back to an array, an empty JsonArray is returned
        // rather than null.
        return Gson().toJson(inList, type).toJsonElementNullable().asJsonArrayNullable() ?: JsonArray()
    }

    /**
     * `ByteArray` to [JsonArray].
     *
     * @property inData `ByteArray`
     * @return [JsonArray].
     */
    fun jsonArrayFromData(inData: ByteArray?): JsonArray {
        if (inData == null) {
            return JsonArray()
        }
        // String(ByteArray) decodes with the platform default charset, which must match how the
        // bytes were produced.
        return String(inData).toJsonArrayValue()
    }

    /**
     * [Set] to [JsonArray].
     *
     * @property inSet [Set]
     * @return [JsonArray].
     */
    fun jsonArrayFromSet(inSet: Set<String>?): JsonArray {
        if (inSet == null) {
            return JsonArray()
        }
        val jsonArray = JsonArray()
        // Each string is added as a JSON string element; the iteration order follows the Set's
        // own order.
        inSet.iterator().forEach { jsonArray.add(it) }
        return jsonArray
    }

    /**
     * `ByteArray` to [JsonObject].
     *
     * @property inData `ByteArray`
     * @return [JsonObject].
     */
    fun jsonObjectFromData(inData: ByteArray?): JsonObject {
        if (inData == null) {
            return JsonObject()
        }
        // Uses the same default-charset decoding as jsonArrayFromData.
        return String(inData).toJsonObjectValue()
    }

    /**
     * `Map<String, Any>` to
     * [JsonObject].
     *
     * @property inMap `Map<String, Any>`
     * @return [JsonObject].
     */
    fun mapToJson(inMap: Map<String, Any>?): JsonObject {
        if (inMap == null) {
            return JsonObject()
        }
        val type = MapToJsonMapType().type
        // The declared map type controls how values are serialized; a result that is not an object
        // falls back to an empty JsonObject.
        return Gson().toJson(inMap, type).toJsonElementNullable().asJsonObjectNullable() ?: JsonObject()
    }

    /**
     * [String] to `HashMap<String, Any>`.
     *
     * @property inJsonString [String]
     * @return [HashMap].
     */
    fun mapFromJson(inJsonString: String): HashMap<String, Any> {
        // Unlike the JsonObject overload, a non-null string is required; text that is not an
        // object is passed on as whatever toJsonObjectNullable returns.
        val jsonObject = inJsonString.toJsonObjectNullable()
        val type = MapFromJsonStringType().type
        // The safe cast turns any null or non-HashMap result into an empty map, so this never
        // returns null.
        return deserialize(jsonObject, type) as? HashMap<String, Any> ?: HashMap()
    }

    /**
     * [JsonObject] to
     * `HashMap<String, Any>`.
     *
     * @property inObj [JsonObject]
     * @return [HashMap].
     */
    fun mapFromJson(inObj: JsonObject?): HashMap<String, Any> {
        if (inObj == null) {
            return HashMap()
        }
        val type = MapFromJsonObjectType().type
        return GsonHelper.deserialize(inObj, type) as? HashMap<String, Any> ?: HashMap()
    }

    /**
     * [JsonObject] to [Hashtable].
     *
     * @property inObj [JsonObject]
     * @return [Hashtable].
     */
    fun hashTableFromJson(inObj: JsonObject?): Hashtable<String, Any>? {
        // Returns null for null input, unlike the map overloads, which return an empty map.
        if (inObj == null) {
            return null
        }
        val type = HashtableFromJsonMapType().type
        // Not guarded by a try, so a type mismatch throws rather than returning null.
        return Gson().fromJson<Hashtable<String, Any>>(inObj, type)
    }

    /**
     * [JsonObject] to [Set<String>].
     *
     * @property inObj [JsonObject]
     * @return [Set<String>].
     */
    fun keySet(inObj: JsonObject?): Set<String> {
        if (inObj == null) {
            return HashSet()
        }
        val entries = inObj.entrySet()
        // The set is presized to the entry count to avoid rehashing while collecting keys.
        return entries.mapTo(HashSet(entries.size)) { it.key }
    }

    /**
     * [List] to [JsonArray],
     * based on type.
     *
     * @property inList [List]
     * @property inListType [Type]
     * @return [JsonArray].
     */
    fun arrayListToJson(inList: List<*>?, inListType: Type): JsonArray {
        if (inList == null) {
            return JsonArray()
        }
        return Gson().toJson(inList, inListType).toJsonElementNullable().asJsonArrayNullable() ?: JsonArray()
    }

    /**
     * [String] to [List],
     * based on object type.
     *
     * @property inJson [String]
     * @property inListType [Type]
     * @return [List] or `null`.
     */
    fun arrayListFromJson(inJson: String?, inListType: Type): List<*>? {
        if (inJson == null) {
            return null
        }
        // Malformed input throws here; only the null case returns null.
        return Gson().fromJson<List<*>?>(inJson, inListType)
    }

    /**
     * `Map<K, V>` to [JsonObject],
     * based on object type.
     *
     * @property inMap `Map<K, V>`
     * @property inMapType [Type]
     * @return [JsonObject].
     */
    fun mapToJson(inMap: Map<*, *>?, inMapType: Type): JsonObject {
        if (inMap == null) {
            return JsonObject()
        }
        return Gson().toJson(inMap, inMapType).toJsonElementNullable().asJsonObjectNullable() ?: JsonObject()
    }

    /**
     * `ByteArray` from [JsonObject].
     *
     * @property inObj [JsonObject]
     * @return [ByteArray] or `null`.
     */
    fun dataFromJsonObject(inObj: JsonObject?): ByteArray? {
        // toByteArray encodes as UTF-8, which may differ from the default charset used by
        // jsonObjectFromData.
        return inObj?.toString()?.toByteArray()
    }

    /**
     * Deserialize the value stored under a key of a [JsonObject].
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @property inMap [JsonObject]
     * @property inKey [String]
     * @property inClass [Class]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inMap: JsonObject?, inKey: String, inClass: Class<*>): Any? {
        // A missing key gives null from get, which the delegate turns into a null result.
        return deserialize(inMap?.get(inKey), inClass)
    }

    /**
     * Deserialize a [JsonElement] based on type.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @property inJson [JsonElement]
     * @property inType [Type]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inJson: JsonElement?, inType: Type): Any? {
        if (inJson == null) {
            return null
        }
        return try {
            // Only JsonSyntaxException is caught; other runtime failures from Gson still
            // propagate.
            Gson().fromJson(inJson, inType)
        } catch (error: JsonSyntaxException) {
            null
        }
    }

    /**
     * Deserialize a [String] based on type, parsing it leniently.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @property inJson [String]
     * @property inType [Type]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inJson: String?, inType: Type): Any? {
        if (inJson == null) {
            return null
        }
        val reader = JsonReader(StringReader(inJson))
        // Lenient mode accepts relaxed JSON such as unquoted names or single-quoted strings, which
        // the JsonElement overloads never see as text.
        reader.isLenient = true
        return try {
            Gson().fromJson(reader, inType)
        } catch (error: JsonSyntaxException) {
            null
        }
    }

    /**
     * Deserialize a `JsonElement` into an object of the specified class.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @property inElement [JsonElement]
     * @property inClass [Class]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inElement: JsonElement?, inClass: Class<Any>): Any? {
        return try {
            // There is no null check here, so a null element is handed straight to Gson.
            Gson().fromJson(inElement, inClass)
        } catch (error: JsonSyntaxException) {
            null
        }
    }

    /**
     * Deserialize the specified parse tree into an object of the
     * specified class, using the given type adapter.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @property inElement [JsonElement]
     * @property inClass [Class]
     * @property inTypeAdapter [Any]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inElement: JsonElement?, inClass: Class<*>, inTypeAdapter: Any): Any? {
        if (inElement == null) {
            return null
        }
        var output: Any? = null
        // A fresh Gson is built on every call, so the adapter applies only to this
        // deserialization.
        val gson = gsonWithTypeAdapter(inClass, inTypeAdapter)
        try {
            // Cast to Type so the Type overload of fromJson is selected for the wildcard class.
            output = gson.fromJson(inElement, inClass as Type)
        } catch (error: JsonSyntaxException) {
            // Swallowed; null is returned.
        }
        return output
    }

    /**
     * Deserialize a JSON [String] into an object of the
     * specified class.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @param inJsonElement The [String] type containing the JSON data structure.
     * @property inClass [Class]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inJsonElement: String?, inClass: Class<*>): Any? {
        // Conversion happens first; a null or unparseable string reaches the element overload as
        // whatever toJsonElementNullable returns.
        return deserialize(inJsonElement.toJsonElementNullable(), inClass)
    }

    /**
     * Deserialize a JSON [String] into an object of the
     * specified class, using the given type adapter.
     *
     * Some [JsonSyntaxException]s are swallowed and `null` is returned.
     *
     * @param inJsonElement The [String] type containing the JSON data structure.
     * @property inClass [Class]
     * @property inTypeAdapter [Any]
     * @return The deserialized object or `null`.
     */
    fun deserialize(inJsonElement: String?, inClass: Class<*>, inTypeAdapter: Any): Any? {
        return deserialize(inJsonElement.toJsonElementNullable(), inClass, inTypeAdapter)
    }

    /**
     * Serialize an object into a [JsonElement].
     *
     * @property inObj [Any]
     * @return [JsonElement].
     */
    fun serialize(inObj: Any): JsonElement {
        return Gson().toJsonTree(inObj)
    }

    /**
     * Serialize an object based on type.
     *
     * @property inObj [Any]
     * @property inTypeToken [Type]
     * @return [JsonElement].
     */
    fun serialize(inObj: Any, inTypeToken: Type): JsonElement {
        return Gson().toJsonTree(inObj, inTypeToken)
    }

    /**
     * Serialize an object based on a `Gson` type adapter.
     *
     * @property inObj [Any]
     * @property inClass [Class]
     * @property inTypeAdapter [Any]
     * @return [JsonElement].
     */
    fun serialize(inObj: Any, inClass: Class<*>, inTypeAdapter: Any): JsonElement {
        val gson = gsonWithTypeAdapter(inClass, inTypeAdapter)
        // Uses the runtime class of inObj, so the adapter applies only when that class matches
        // inClass.
        return gson.toJsonTree(inObj)
    }

    /**
     * Set an object property based on a [String].
     *
     * @property inObj [JsonObject]
     * @property inProperty [String]
     * @param inValue [String]
     */
    fun setProperty(inObj: JsonObject?, inProperty: String, inValue: String) {
        if (inObj == null) {
            return
        }
        // Removing first makes the replacement explicit; addProperty would overwrite the value
        // anyway.
        if (inObj.has(inProperty)) {
            inObj.remove(inProperty)
        }
        // A null receiver is silently ignored rather than reported.
        inObj.addProperty(inProperty, inValue)
    }

    /**
     * Set an object property based on a [JsonObject].
     *
     * @property inObj [JsonObject]
     * @property inProperty [String]
     * @property inValue [JsonObject]
     */
    fun setProperty(inObj: JsonObject?, inProperty: String, inValue: JsonObject) {
        if (inObj == null) {
            return
        }
        if (inObj.has(inProperty)) {
            inObj.remove(inProperty)
        }
        // The JsonObject is added by reference, so later changes to inValue show up in inObj.
        inObj.add(inProperty, inValue)
    }

    /**
     * Return a `Gson` based on a `Type` adapter.
     *
     * @property inClass [Class]
     * @property inTypeAdapter [Any]
     * @return `Gson`.
     */
    fun gsonWithTypeAdapter(inClass: Class<*>, inTypeAdapter: Any): Gson {
        val gsonBuilder = GsonBuilder()
        // inTypeAdapter must be a serializer, deserializer, instance creator or TypeAdapter, or
        // registration throws IllegalArgumentException.
        gsonBuilder.registerTypeAdapter(inClass, inTypeAdapter)
        return gsonBuilder.create()
    }
}
