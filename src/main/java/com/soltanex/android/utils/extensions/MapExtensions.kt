/*
 * Reads typed values out of a possibly null map with untyped values, so callers can pull Booleans,
 * numbers, strings, nested maps and JSON from parsed data without casting by hand. A getter
 * returns null, or the given default, when the map is null, the key is absent or the value has the
 * wrong type. The numeric getters accept both Number and numeric String values, and each
 * WithDefault variant falls back to its default wherever the plain getter would give null.
 */
package com.soltanex.android.utils.extensions

import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject

////////////////////////////
// Boolean
////////////////////////////

fun <K, V> Map<K, V>?.booleanForKey(key: K): Boolean? {
    val nonNullSelf = this ?: return null
    return nonNullSelf[key] as? Boolean
}

fun <K, V> Map<K, V>?.booleanForKeyWithDefault(key: K, default: Boolean): Boolean {
    val nonNullSelf = this ?: return default
    // A stored false is returned as false; only a missing or non-Boolean value yields the default.
    return nonNullSelf[key] as? Boolean ?: default
}

////////////////////////////
// Double
////////////////////////////

fun <K, V> Map<K, V>?.doubleForKey(key: K): Double? {
    val nonNullSelf = this ?: return null
    // A Number is converted and a String is parsed, so 2 and "2.5" give 2.0 and 2.5, while "abc"
    // or a Boolean gives null.
    return when (val value: Any? = nonNullSelf[key]) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }
}

fun <K, V> Map<K, V>?.doubleForKeyWithDefault(key: K, default: Double): Double {
    return doubleForKey<K, V>(key) ?: default
}

////////////////////////////
// Float
////////////////////////////

fun <K, V> Map<K, V>?.floatForKey(key: K): Float? {
    val nonNullSelf = this ?: return null
    return when (val value: Any? = nonNullSelf[key]) {
        is Number -> value.toFloat()
        is String -> value.toFloatOrNull()
        else -> null
    }
}

fun <K, V> Map<K, V>?.floatForKeyWithDefault(key: K, default: Float): Float {
    return floatForKey<K, V>(key) ?: default
}

////////////////////////////
// Integer
////////////////////////////

fun <K, V> Map<K, V>?.integerForKey(key: K): Int? {
    val nonNullSelf = this ?: return null
    // Number.toInt truncates, so 3.9 gives 3, but the string "3.9" fails toIntOrNull and gives
    // null.
    return when (val value: Any? = nonNullSelf[key]) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
}

fun <K, V> Map<K, V>?.integerForKeyWithDefault(key: K, default: Int): Int {
    return integerForKey<K, V>(key) ?: default
}

////////////////////////////
// JsonArray
////////////////////////////

fun <K, V> Map<K, V>?.jsonArrayForKey(key: K): JsonArray? {
    val nonNullSelf = this ?: return null
    val value: Any? = nonNullSelf[key]

    // Only the List type is checked here; its elements go to GsonHelper.arrayListToJson as they
    // are.
    return when (value) {
        is List<*> -> GsonHelper.arrayListToJson(value as List<String>)
        else -> null
    }
}

////////////////////////////
// JsonObject
////////////////////////////

fun <K, V> Map<K, V>?.jsonObjectForKey(key: K): JsonObject? {
    val nonNullSelf = this ?: return null
    val value: Any? = nonNullSelf[key]

    return when (value) {
        is Map<*, *> -> GsonHelper.mapToJson(value as Map<String, Any>)
        else -> null
    }
}

////////////////////////////
// Long
////////////////////////////

fun <K, V> Map<K, V>?.longForKey(key: K): Long? {
    val nonNullSelf = this ?: return null
    return when (val value: Any? = nonNullSelf[key]) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

fun <K, V> Map<K, V>?.longForKeyWithDefault(key: K, default: Long): Long {
    return longForKey<K, V>(key) ?: default
}

////////////////////////////
// String
////////////////////////////

fun <K, V> Map<K, V>?.mapForKey(key: K): Map<String, Any>? {
    val nonNullSelf = this ?: return null
    // The cast checks only that the value is a Map; its key and value types are not inspected.
    return nonNullSelf[key] as? Map<String, Any>
}

fun <K, V> Map<K, V>?.reversed(): Map<V, K> {
    val nonNullSelf = this ?: return emptyMap()
    // Values become keys, so duplicate values collapse and the last entry wins: {a=1, b=1}
    // reverses to {1=b}.
    return nonNullSelf.entries.associateBy({ it.value }) { it.key }.toMap()
}

fun <K, V> Map<K, V>?.stringForKey(key: K): String? {
    val nonNullSelf = this ?: return null
    // No conversion is done, so a stored number gives null rather than its text.
    return nonNullSelf[key] as? String
}

fun <K, V> Map<K, V>?.stringForKeyWithDefault(key: K, default: String): String {
    return stringForKey<K, V>(key) ?: default
}
