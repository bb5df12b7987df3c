/*
 * Holds x, y and zoom; as a data class it compares and hashes by all three, which SwarmTileRequest
 * relies on.
 */
package com.soltanex.android.maps.tile

data class SwarmTilePath( val x: Int, val y: Int, val zoom: Int )
