package com.soltanex.android.maps.one_tile

/**
 * OneTilePath definition
 * - location for retrieving map tiles
 *
 * @property x: The x coordinate in tile layout.
 * @property y  The y coordinate in tile layout.
 * @property zoom  The zoom level.
 *
 */
data class OneTilePath(val x: Int, val y: Int, val zoom: Int)
