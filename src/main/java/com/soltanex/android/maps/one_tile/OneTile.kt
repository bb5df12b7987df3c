/*
 * Holds a tile path with its world rectangle, computed once on construction.
 */
package com.soltanex.android.maps.one_tile

import com.soltanex.android.maps.utils.RectD

data class OneTile(val path: OneTilePath) {
    val worldBounds: RectD = OneTileProjection.tilePathToWorldRect(path)
}
