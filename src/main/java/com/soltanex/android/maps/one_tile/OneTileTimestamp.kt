/*
 * Carries runtime, status and type strings plus a list of timestamp strings.
 */
package com.soltanex.android.maps.one_tile

data class OneTileTimestamp(
    val runtime: String,
    val status: String,
    val type: String,
    val timestamps: List<String>
)
