/*
 * Returns the entry for the fixed key in the inner map under the given outer key, or empty text
 * when either lookup misses.
 */
package com.soltanex.android.maps.frame

class MappedValueLookup(private val nestedMap: Map<String, Map<String, String>>, val key: String, @get:JvmName("getMode") val mode: Int) : (String) -> CharSequence {

    override fun invoke(value: String): CharSequence {
        return when (mode) {
            0 -> nestedMap[value]?.get(key) ?: ""
            else -> nestedMap[value]?.get(key) ?: ""
        }
    }
}
