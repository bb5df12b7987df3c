/*
 * Extension helpers for arrays, lists, sets and byte arrays: null-tolerant conversions and joins,
 * hex formatting, and treating a FloatArray as interleaved x,y pairs for points, bounds and
 * closure checks. The JSON helpers decode bytes as UTF-8 text, or serialize typed collections with
 * Gson, and parse the result through String extensions such as toJsonObjectValue and
 * toJsonArrayValue.
 */
package com.soltanex.android.utils.extensions

import android.graphics.PointF
import android.graphics.RectF
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.Locale

/**
 * Scans the whole array and returns true if at least one element is null; an empty array gives
 * false.
 */
fun <T> Array<T>.containsNull(): Boolean {
    var totalNull = 0
    for (value in this) {
        if (value == null) totalNull++
    }
    return totalNull > 0
}

/**
 * Returns the same array instance when it holds no nulls; otherwise it builds a new array sized to
 * the non-null count.
 */
inline fun <reified T> Array<T>.filterNotNull(): Array<T> {
    if (!containsNull()) return this
    var count = 0
    for (element in this) if (element != null) count++
    var index = -1
    // index persists across initializer calls, so each call resumes after the previous hit and
    // keeps the order. Example: [a, null, b] gives count 2, then a, then b once the null is
    // skipped.
    return Array(count) {
        var element: T?
        do {
            index++
            element = this[index]
        } while (element == null)
        requireNotNull(element)
    }
}

/**
 * Null gives an empty list; otherwise the result is a new ArrayList holding the elements.
 */
fun <T> Array<T>?.toList(): List<T> {
    if (this == null) return emptyList()
    return ArrayList(listOf(*this))
}

fun <T> Array<T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun <T> List<T>.suffix(numElements: Int): List<T> {
    if (this.isEmpty()) return emptyList()
    // The result is a subList view of this list, or the list itself when it has no more than
    // numElements elements. Example: size 5 and numElements 2 give subList(3, 5).
    return if (this.size <= numElements) this else this.subList(this.size - numElements, this.size)
}

inline fun <reified T> List<T>?.toArray(): Array<T> {
    return if (this == null) emptyArray() else this.toTypedArray()
}

// Formats the bytes as uppercase hex pairs separated by ':'
fun ByteArray.toHexidecimal(): String {
    val str = StringBuilder(size * 2)
    for (i in indices) {
        // toHexString sign-extends negative bytes to eight digits, so only the last two are kept.
        // Example: -1 gives ffffffff, then ff, then FF; 10 gives a, then 0a.
        var h = Integer.toHexString(this[i].toInt())
        val length = h.length
        if (length == 1) h = "0$h"
        if (length > 2) h = h.substring(length - 2, length)
        str.append(h.uppercase(Locale.ROOT))
        if (i < size - 1) str.append(':')
    }
    return str.toString()
}

/**
 * Returns HashSet.add's result, which is false for a duplicate, or false when the element is null.
 */
inline fun <reified T> HashSet<T>.addIfNotNull(element: T?) = element?.let { add(element) } ?: false

/**
 * Each element is checked against the receiver as it grows, so duplicates inside collection are
 * also added only once.
 */
inline fun <reified T> MutableCollection<T>.addIfNeeded(collection: Collection<T>) {
    collection.forEach { if (!this.contains(it)) this.add(it) }
}

inline fun <reified T> MutableCollection<T>.addIfNeeded(element: T) {
    if (!this.contains(element)) this.add(element)
}

/**
 * Null and empty arrays both give ""; otherwise the delimiter goes between elements, with none
 * trailing.
 */
fun Array<out String>?.joined(delimiter: String): String {
    if (this == null) return ""
    return when (size) {
        0 -> ""
        else -> {
            val buffer = StringBuffer()
            buffer.append(this[0])
            for (i in 1 until this.size) {
                buffer.append(delimiter)
                buffer.append(this[i])
            }
            buffer.toString()
        }
    }
}

fun <T> List<T>?.joined(delimiter: String): String {
    if (this == null) return ""
    val stringBuilder = StringBuilder()

    stringBuilder.apply {
        this@joined.forEachIndexed { index, it ->
            append(it)
            if (index < this@joined.size - 1) {
                append(delimiter)
            }
        }
    }

    return stringBuilder.toString()
}

/**
 * Same joining rule as the List version; element order follows the set's iteration order.
 */
fun <T> Set<T>?.joined(delimiter: String): String {
    if (this == null) return ""
    val stringBuilder = StringBuilder()

    stringBuilder.apply {
        this@joined.forEachIndexed { index, it ->
            append(it)
            if (index < this@joined.size - 1) {
                append(delimiter)
            }
        }
    }

    return stringBuilder.toString()
}

/**
 * Empty or odd-length input gives an empty array rather than dropping the last value. Example:
 * [1,2,3,4] gives (1,2) and (3,4).
 */
fun FloatArray.toPoints(): Array<PointF> = when {
    this.isEmpty() || (this.size % 2 != 0) -> emptyArray()
    else -> {
        val pointCount = this.size / 2
        Array<PointF>(pointCount) { i ->
            val j = (i * 2)
            PointF(this[j], this[j + 1])
        }
    }
}

/**
 * Needs at least four values; with an odd length, the trailing value is ignored by size / 2.
 */
fun FloatArray?.calcBounds(): RectF? = when {
    this == null || this.size <= 3 -> null
    else -> {
        var fMaxX = -10_000_000.0f
        var fMinX = +100_000_000.0f
        var fMaxY = -10_000_000.0f
        var fMinY = +100_000_000.0f

        val count = this.size / 2
        for (i in 0 until count) {
            val x = this[2 * i + 0]
            val y = this[2 * i + 1]

            if (x < fMinX) fMinX = x
            if (x > fMaxX) fMaxX = x
            if (y > fMaxY) fMaxY = y
            if (y < fMinY) fMinY = y
        }
        // top takes the largest y and bottom the smallest. Example: [0,5,10,1] gives left 0, top
        // 5, right 10, bottom 1.
        RectF(fMinX, fMaxY, fMaxX, fMinY)
    }
}

/**
 * Compares the first x,y pair with the last one using PointF equality. Example: [0,0,5,5,0,0]
 * gives true; null or fewer than four values give false.
 */
fun FloatArray?.arePointsClosed(): Boolean {
    val count = this?.size ?: 0
    return this?.takeIf { count > 3 }?.let { arr ->
        PointF(arr[0], arr[1]) == PointF(arr[count - 2], arr[count - 1])
    } ?: false
}

fun ByteArray?.toJsonObject(): JsonObject = when {
    this == null -> JsonObject()
    else -> String(this).toJsonObjectValue()
}

/**
 * Same as toJsonObject, except that null input stays null instead of becoming an empty object.
 */
fun ByteArray?.toJsonObjectNullable(): JsonObject? = when {
    this == null -> null
    else -> String(this).toJsonObjectValue()
}

/**
 * Null gives an empty JsonArray here and null in the Nullable variant.
 */
fun ByteArray?.toJsonArray(): JsonArray = when {
    this == null -> JsonArray()
    else -> String(this).toJsonArrayValue()
}

fun ByteArray?.toJsonArrayNullable(): JsonArray? = when {
    this == null -> null
    else -> String(this).toJsonArrayValue()
}

inline fun <reified T> Array<T>?.toJsonArray(): JsonArray {
    if (this == null) return JsonArray()
    // The reified T lets the TypeToken carry the element type to Gson; the JSON text is then
    // parsed back into a JsonArray.
    val type = object : TypeToken<Array<T>>() {}.type
    return Gson().toJson(this, type).toJsonElementNullable().asJsonArrayValue()
}

inline fun <reified T> List<T>?.toJsonArray(): JsonArray {
    if (this == null) return JsonArray()
    val type = object : TypeToken<List<T>>() {}.type
    return Gson().toJson(this, type).toJsonElementNullable().asJsonArrayValue()
}

/**
 * Any count other than four, or an unparsable value, yields an all-zero rect. Example:
 * ["1","2","3","4"] gives left 2, top 1, right 4, bottom 3.
 */
fun Array<String>.toRectF() = try {
    if (this.size == 4) {
        val first = this[0].toFloat()
        val second = this[1].toFloat()
        val third = this[2].toFloat()
        val fourth = this[3].toFloat()
        // Each pair of values goes into the rect in swapped order
        RectF(
            second,
            first,
            fourth,
            third
        )
    } else {
        RectF(0f, 0f, 0f, 0f)
    }
} catch (e: NumberFormatException) {
    RectF(0f, 0f, 0f, 0f)
}
