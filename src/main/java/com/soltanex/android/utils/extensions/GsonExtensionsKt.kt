/*
 * Reads typed values out of Gson trees (arrays, single elements, objects) without throwing, so a
 * null receiver, a JSON null, a wrong type or an unparseable number gives null or a fixed default
 * instead of an exception. Object accessors look up a key and array accessors bound-check an
 * index, then check isValid and hand the element to the JsonElement converters. Those converters
 * catch the exceptions Gson raises. The "Nullable" and "ForKey" variants keep "absent" apart from
 * a real value, while the "Value" variants fold absence into 0, 0.0, false or an empty container.
 * The rest deep-copies trees, converts them to maps, sets and lists, stores them in a Bundle as
 * JSON text and wraps Gson.fromJson with a reified type.
 */
package com.soltanex.android.utils.extensions

import android.os.Bundle
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Hashtable
import java.util.LinkedHashMap

//
// JsonArray
//

fun JsonArray?.toStringArray(): Array<String> {
    // Only a non-null array reaches Gson, because fromJson on a null element returns null, which
    // the non-null Array<String> return type cannot hold.
    if (isValid()) {
        // Gson's String adapter turns numbers and booleans into their text, so [1,true,"a"]
        // becomes ["1","true","a"].
        val listType = object : TypeToken<Array<String>?>() {}.type
        return Gson().fromJson(this, listType)
    }
    return emptyArray()
}

/**
 * Like toStringArray but produces a list. A null receiver gives an empty list, never null.
 */
fun JsonArray?.toArrayList(): List<String> {
    if (isValid()) {
        val arrayType = object : TypeToken<ArrayList<String>>() {}.type
        return Gson().fromJson(this, arrayType)
    }
    return emptyList()
}

fun JsonArray?.isEmpty(): Boolean {
    return this == null || isJsonNull || this.count() == 0
}

fun JsonArray?.isNotEmpty(): Boolean {
    return this != null && !isJsonNull && this.count() > 0
}

/**
 * Differs from toArrayList only on a null receiver, which gives null here rather than an empty
 * list, so callers can tell "no array" from "empty array".
 */
fun JsonArray?.toList(): List<String>? {
    if (this == null) {
        return null
    }
    val listType = object : TypeToken<ArrayList<String>>() {}.type
    return Gson().fromJson(this, listType)
}

/**
 * Returns null for a null receiver, an empty array or a JSON-null first element. Otherwise it
 * returns the first element's text, so [5] gives "5".
 */
fun JsonArray?.firstStringOrNull(): String? {
    return if (this == null || isJsonNull) {
        null
    } else firstOrNull()?.run {
        if (isValid()) asString else null
    }
}

/**
 * The size check handles indexes past the end. A negative index passes it, and the
 * IndexOutOfBoundsException thrown by get is caught, so both give null. For example, with size 2,
 * index 2 and index -1 both return null. A non-object element also gives null.
 */
fun JsonArray?.objectAtIndex(inIndex: Int): JsonObject? {
    var obj: JsonObject? = null
    this?.let {
        if (it.size() > inIndex) {
            try {
                obj = it.get(inIndex).asJsonObjectNullable()
            } catch (ex: IndexOutOfBoundsException) {
            }
        }
    }
    return obj
}

/**
 * Same bounds handling as objectAtIndex. It returns the element only when it is a JSON array, so
 * an object or primitive at that index gives null.
 */
fun JsonArray?.arrayAtIndex(index: Int): JsonArray? {
    var array: JsonArray? = null
    this?.let {
        if (it.size() > index) {
            try {
                array = it.get(index).asJsonArrayNullable()
            } catch (ex: IndexOutOfBoundsException) {
            }
        }
    }
    return array
}

/**
 * Same bounds handling as objectAtIndex. A JSON null entry gives null, and a number or boolean
 * entry gives its text.
 */
fun JsonArray?.stringAtIndex(inIndex: Int): String? {
    var result: String? = null
    this?.let {
        if (it.size() > inIndex) {
            try {
                val value = it[inIndex]
                if (value.isValid()) {
                    result = value.stringOrNull()
                }
            } catch (ex: IndexOutOfBoundsException) {
            }
        }
    }
    return result
}

/**
 * Compares each element's text form, so the string "5" matches a numeric 5 element. JSON null
 * elements are skipped, and a null search string always gives false.
 */
fun JsonArray?.containsString(inString: String?): Boolean {
    var contains = false
    if (this != null && !isJsonNull && inString != null) {
        val all = iterator()
        // The !contains condition ends the loop at the first match instead of scanning the rest.
        while (all.hasNext() && !contains) {
            val item = all.next()
            if (item.isValid()) {
                contains = inString == item.stringOrNull()
            }
        }
    }

    return contains
}

/**
 * The conversion runs before the null check, so it happens even when the receiver is null and
 * nothing is added.
 */
fun JsonArray?.addString(string: String) {
    val value = string.toJsonElementNullable()
    this?.let { it.add(value) }
}

fun JsonArray?.doubleAtIndex(index: Int): Double? {
    var value: Double? = null
    this?.let {
        if (it.size() > index) {
            try {
                val item = it[index]
                if (item.isValid()) {
                    // An entry that is not numeric, or not a primitive, gives null.
                    value = item.asDoubleNullable()
                }
            } catch (ex: IndexOutOfBoundsException) {
            }
        }
    }
    return value
}

/**
 * Missing, out-of-range and non-numeric entries all collapse to 0.0, so the result cannot tell
 * them apart from a stored 0.
 */
fun JsonArray?.doubleValueAtIndex(index: Int): Double {
    return doubleAtIndex(index) ?: 0.0
}

fun JsonArray?.floatAtIndex(inIndex: Int): Float? {
    var value: Float? = null
    this?.let {
        if (it.size() > inIndex) {
            try {
                val item = it[inIndex]
                if (item.isValid()) {
                    value = item.asFloatNullable()
                }
            } catch (ex: IndexOutOfBoundsException) {
            }
        }
    }
    return value
}

fun JsonArray?.floatValueAtIndex(index: Int): Float {
    return floatAtIndex(index) ?: 0.0f
}

/**
 * For a null array, toList returns null, and that null is what gets passed to joined.
 */
fun JsonArray?.joined(delimiter: String): String? {
    return toList().joined(delimiter)
}

fun JsonArray?.copyNullable(): JsonArray? {
    // deepCopy builds an independent tree, so later edits to the copy never reach the source
    // array.
    return if (this != null && !isJsonNull) deepCopy() else null
}

fun JsonArray.copyValue(): JsonArray {
    return this.deepCopy()
}

//
// JsonElement
//

fun JsonElement?.isNull(): Boolean {
    return this == null || isJsonNull
}

/**
 * True for any element that is not Kotlin null and not JsonNull, including empty arrays and
 * objects. Most accessors below use it as their gate.
 */
fun JsonElement?.isValid(): Boolean {
    return !isNull()
}

fun JsonElement?.copyNullable(): JsonElement? {
    return if (this != null && !isJsonNull) deepCopy() else null
}

fun JsonElement.copyValue(): JsonElement {
    return deepCopy()
}

/**
 * JSON null and Kotlin null give null. A string primitive goes through Boolean.parseBoolean, so
 * "TRUE" gives true, while "yes" and the number 1 both give false rather than null.
 */
fun JsonElement?.asBooleanNullable(): Boolean? {
    var result: Boolean? = null
    this?.let {
        if (!it.isJsonNull) {
            try {
                result = it.asBoolean
            } catch (ex: UnsupportedOperationException) { }
        }
    }
    return result
}

/**
 * Same conversion as asBooleanNullable, but every case that would be null there gives false here.
 */
fun JsonElement?.asBooleanValue(): Boolean {
    var result = false
    this?.let {
        if (!it.isJsonNull) {
            try {
                result = it.asBoolean
            } catch (ex: UnsupportedOperationException) { }
        }
    }
    return result
}

/**
 * The isJsonPrimitive check keeps objects and arrays out. A string primitive is parsed, so "2.5"
 * gives 2.5, "abc" throws NumberFormatException and gives null, and a boolean primitive also gives
 * null.
 */
fun JsonElement?.asDoubleNullable(): Double? {
    var result: Double? = null
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asDouble
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

fun JsonElement?.asDoubleValue(): Double {
    var result = 0.0
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asDouble
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

/**
 * Same rules as asDoubleNullable with float precision, so "2.5" gives 2.5f and non-numeric text
 * gives null.
 */
fun JsonElement?.asFloatNullable(): Float? {
    var result: Float? = null
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asFloat
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

fun JsonElement?.asFloatValue(): Float {
    var result = 0f
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asFloat
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

/**
 * A string primitive is parsed as an integer, so "12" gives 12, while "12.5" throws
 * NumberFormatException and gives null.
 */
fun JsonElement?.asIntNullable(): Int? {
    var result: Int? = null
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asInt
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

/**
 * Same parsing as asIntNullable, with 0 standing in for every failure, so a result of 0 does not
 * prove the value was 0.
 */
fun JsonElement?.asIntValue(): Int {
    var result = 0
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asInt
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

fun JsonElement?.asJsonArrayNullable(): JsonArray? {
    return if (this != null && !isJsonNull && isJsonArray) {
        asJsonArray
    } else {
        null
    }
}

fun JsonElement?.asJsonArrayValue(): JsonArray {
    // The empty array returned on a mismatch is new and not attached to the receiver, so adding to
    // it never changes the source tree.
    return if (this != null && !isJsonNull && isJsonArray) { this?.asJsonArray ?: JsonArray() } else { JsonArray() }
}

fun JsonElement?.asJsonObjectNullable(): JsonObject? {
    return if (this != null && !isJsonNull && isJsonObject) { asJsonObject } else { null }
}

/**
 * As with asJsonArrayValue, a non-object gives a fresh detached JsonObject, so writes to it are
 * not reflected anywhere.
 */
fun JsonElement?.asJsonObjectValue(): JsonObject {
    return if (this != null && !isJsonNull && isJsonObject) {
        this?.asJsonObject ?: JsonObject()
    } else {
        JsonObject()
    }
}

/**
 * Long counterpart of asIntNullable, with the same primitive gate and NumberFormatException
 * fallback to null.
 */
fun JsonElement?.asLongNullable(): Long? {
    var result: Long? = null
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asLong
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

fun JsonElement?.asLongValue(): Long {
    var result: Long = 0
    this?.let {
        if (!it.isJsonNull && it.isJsonPrimitive) {
            try {
                result = it.asLong
            } catch (ex: NumberFormatException) { }
        }
    }
    return result
}

fun JsonElement?.asNumberNullable(): Number? {
    var result: Number? = null
    this?.let {
        // No isJsonPrimitive check here, so an object or array element reaches asNumber; any
        // runtime exception it throws leaves null.
        if (!it.isJsonNull) {
            try {
                result = it.asNumber
            } catch (ex: RuntimeException) { }
        }
    }
    return result
}

fun JsonElement?.asNumberValue(): Number {
    // Starts from the Int 0, so on failure the returned Number is an Int whatever the JSON would
    // have held.
    var result: Number = 0
    this?.let {
        if (!it.isJsonNull) {
            try {
                result = it.asNumber
            } catch (ex: RuntimeException) { }
        }
    }
    return result
}

/**
 * Unlike the numeric converters, this has no primitive check, so an element for which asString
 * throws UnsupportedOperationException gives null. Numbers and booleans give their text.
 */
fun JsonElement?.stringOrNull(): String? {
    var result: String? = null
    this?.let {
        if (!it.isJsonNull) {
            try {
                result = it.asString
            } catch (ex: UnsupportedOperationException) { }
        }
    }
    return result
}

//
// JsonObject
//

fun JsonObject?.toByteArray(): ByteArray? {
    // The bytes come from String.toByteArray, which uses UTF-8 by default.
    return if (this != null && !isJsonNull) {
        this.toString().toByteArray()
    } else {
        null
    }
}

/**
 * A LinkedHashMap keeps the object's member order. The values are the tree's own element
 * instances, so changing a nested object through the map changes the source.
 */
fun JsonObject?.toMap(): Map<String, JsonElement> {
    if (this != null && !isJsonNull) {
        val map: MutableMap<String, JsonElement> = LinkedHashMap()
        entrySet().forEach { entry ->
            val key = entry.key
            map[key] = this.get(key)
        }
        return map
    }
    return emptyMap()
}

fun JsonObject?.toStringMap(): Map<String, String> {
    if (this != null && !isJsonNull) {
        val map: MutableMap<String, String> = LinkedHashMap()
        entrySet().forEach { entry ->
            val key = entry.key
            map.put(key, this.get(key).asString)
        }
        return map
    }
    return emptyMap()
}

fun JsonObject?.toHashMap(): HashMap<String, Any?>? {
    return if (this != null && !isJsonNull) {
        // The TypeToken carries the full generic map type into the helper.
        val type = object : TypeToken<HashMap<String, Any?>?>() {}.type
        GsonHelper.deserialize(this, type) as HashMap<String, Any?>?
    } else {
        null
    }
}

fun JsonObject?.toHashTable(): Hashtable<String, Any?>? {
    return if (this == null || isJsonNull) { null } else {
        val hashType = object : TypeToken<HashMap<String, Any?>?>(){}.type
        // Gson builds a map first; the table is then filled from it without null values, which a
        // Hashtable cannot hold.
        val map = Gson().fromJson(this, hashType) as HashMap<String, Any?>
        Hashtable<String, Any?>(map.filterValues { it != null })
    }
}

/**
 * A null receiver counts as empty.
 */
fun JsonObject?.isEmpty(): Boolean {
    return if (this != null && !isJsonNull) entrySet().isEmpty() else true
}

fun JsonObject?.isNotEmpty(): Boolean {
    return if (this != null && !isJsonNull) entrySet().isNotEmpty() else false
}

/**
 * A null key, a missing key, a JSON null or a non-object value each give null. Only a nested
 * object is returned, and it is the live instance.
 */
fun JsonObject?.objectForKey(key: String?): JsonObject? {
    var result: JsonObject? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid() && value.isJsonObject) {
                result = value.asJsonObject
            }
        }
    }
    return result
}

fun JsonObject?.stringForKey(key: String?): String? {
    var result: String? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.stringOrNull()
            }
        }
    }
    return result
}

fun JsonObject?.stringKeySet(): Set<String> {
    if (this != null && !isJsonNull) {
        val entrySet = entrySet()
        // Sized from the entry count so the set does not need to grow while it is filled.
        val keySet: MutableSet<String> = HashSet(entrySet.size)
        entrySet.forEach { entry ->
            keySet.add(entry.key)
        }
        return keySet
    }
    return HashSet()
}

fun JsonObject?.stringValueSet(): Set<String> {
    if (this != null && !isJsonNull) {
        val entrySet = entrySet()
        val valueSet: MutableSet<String> = HashSet(entrySet.size)
        entrySet.forEach { entry ->
            val value = entry.value.asString
            valueSet.add(value)
        }
        return valueSet
    }
    return HashSet()
}

/**
 * Same rules as objectForKey, but for nested arrays.
 */
fun JsonObject?.arrayForKey(key: String?): JsonArray? {
    var result: JsonArray? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid() && value.isJsonArray) {
                result = value.asJsonArray
            }
        }
    }
    return result
}

fun JsonObject?.arrayListForKey(key: String?): List<String>? {
    return GsonHelper.arrayListFromJson(arrayForKey(key))
}

/**
 * A present string value that is not "true" in any case gives false, not null. Null is kept for a
 * null receiver, a null key, a missing key or JSON null.
 */
fun JsonObject?.booleanForKey(key: String?): Boolean? {
    var result: Boolean? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asBooleanNullable()
            }
        }
    }
    return result
}

fun JsonObject?.booleanValueForKey(key: String?): Boolean {
    var result = false
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asBooleanValue()
            }
        }
    }
    return result
}

fun JsonObject?.doubleForKey(key: String?): Double? {
    var result: Double? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asDoubleNullable()
            }
        }
    }
    return result
}

/**
 * The default is used only for a null receiver, a null key, a missing key or JSON null. A present
 * value that is not numeric goes through asDoubleValue and gives 0.0, so with a default of 5.0 the
 * value "abc" returns 0.0.
 */
fun JsonObject?.doubleForKeyWithDefault(key: String?, defaultValue: Double = 0.0): Double {
    var result = defaultValue
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asDoubleValue()
            }
        }
    }
    return result
}

/**
 * The this?. guard and the elvis give 0.0 on a null receiver, the same value
 * doubleForKeyWithDefault would give.
 */
fun JsonObject?.doubleValueForKey(key: String?): Double {
    return this?.doubleForKeyWithDefault(key) ?: 0.0
}

fun JsonObject?.floatForKey(key: String?): Float? {
    var result: Float? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asFloatNullable()
            }
        }
    }
    return result
}

/**
 * Same default rules as doubleForKeyWithDefault: a present non-numeric value gives 0f, not
 * defaultValue.
 */
fun JsonObject?.floatForKeyWithDefault(key: String?, defaultValue: Float = 0f): Float {
    var result = defaultValue
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asFloatValue()
            }
        }
    }
    return result
}

fun JsonObject?.floatValueForKey(key: String): Float {
    return this?.floatForKeyWithDefault(key) ?: 0f
}

/**
 * A string value "12" gives 12. "12.5", a boolean or a nested object gives null.
 */
fun JsonObject?.integerForKey(key: String?): Int? {
    var result: Int? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asIntNullable()
            }
        }
    }
    return result
}

/**
 * The default applies only when the key is absent or null. An unparseable present value gives 0.
 */
fun JsonObject?.integerForKeyWithDefault(key: String?, defaultValue: Int = 0): Int {
    var result = defaultValue
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asIntValue()
            }
        }
    }
    return result
}

fun JsonObject?.integerValueForKey(key: String): Int {
    return this?.integerForKeyWithDefault(key) ?: 0
}

/**
 * Long counterpart of integerForKey, with the same null cases.
 */
fun JsonObject?.longForKey(key: String?): Long? {
    var result: Long? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asLongNullable()
            }
        }
    }
    return result
}

/**
 * No default parameter. Every failure case returns 0.
 */
fun JsonObject?.longValueForKey(key: String?): Long {
    var result: Long = 0
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asLongValue()
            }
        }
    }
    return result
}

/**
 * Goes through asNumberNullable, which has no primitive check and catches any runtime exception,
 * so a non-numeric value gives null instead of throwing.
 */
fun JsonObject?.numberForKey(key: String?): Number? {
    var result: Number? = null
    if (this != null && !isJsonNull) {
        key?.let {
            val value = get(it)
            if (value.isValid()) {
                result = value.asNumberNullable()
            }
        }
    }
    return result
}

fun JsonObject?.mapForKey(key: String?): Map<String, Any?> {
    return GsonHelper.mapFromJson(objectForKey(key))
}

/**
 * Removing first puts the property at the end of the member order. A plain add on an existing key
 * would replace the value in place. A null or JSON-null receiver is left untouched.
 */
fun JsonObject?.setProperty(property: String, value: JsonObject) {
    if (this != null && !isJsonNull) {
        if (has(property)) {
            remove(property)
        }
        add(property, value)
    }
}

/**
 * Same replace-at-end behaviour as the JsonObject overload, storing the value as a string
 * primitive.
 */
fun JsonObject?.setProperty(property: String, value: String) {
    if (this != null && !isJsonNull) {
        if (has(property)) {
            remove(property)
        }
        addProperty(property, value)
    }
}

fun JsonObject?.copyNullable(): JsonObject? {
    return if (this != null && !isJsonNull) deepCopy() else null
}

fun JsonObject.copyValue(): JsonObject {
    return deepCopy()
}

//
// Bundle
//

fun Bundle?.getJsonArray(key: String): JsonArray? {
    // The tree is kept as JSON text under the key, matching putJsonArray.
    if (this == null) {
        return null
    }
    return getString(key)?.toJsonArrayNullable()
}

fun Bundle?.getJsonObject(key: String): JsonObject? {
    if (this == null) {
        return null
    }
    return getString(key)?.toJsonObjectNullable()
}

/**
 * A null value leaves any earlier entry under the key in place rather than removing it.
 */
fun Bundle?.putJsonArray(key: String, value: JsonArray?) {
    if (this == null) {
        return
    }
    value?.let {
        putString(key, it.toString())
    }
}

/**
 * Stores the object as its JSON text so that getJsonObject can rebuild it. As with putJsonArray, a
 * null value writes nothing.
 */
fun Bundle?.putJsonObject(key: String, value: JsonObject?) {
    if (this == null) {
        return
    }
    value?.let {
        putString(key, it.toString())
    }
}

//
// Gson
//

inline fun <reified T> Gson.fromJson(json: String): T {
    //
    // Consider barfing if GSON was initialized with custom type adapters that don't appear in this call
    //
    return this.fromJson(json, object : TypeToken<T>() {}.type)
}

/**
 * The reified T lets the TypeToken keep generic arguments, so fromJson<List<Foo>>(element) builds
 * Foo instances instead of untyped maps.
 */
inline fun <reified T> Gson.fromJson(json: JsonElement): T {
    //
    // Consider barfing if GSON was initialized with custom type adapters that don't appear in this call
    //
    return this.fromJson(json, object : TypeToken<T>() {}.type)
}
