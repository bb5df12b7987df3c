/*
 * Pairs a tile path with its world-space bounds, computed once at construction by SwarmProjection.
 */
package com.soltanex.android.maps.tile

import com.soltanex.android.maps.utils.RectD
import com.soltanex.android.maps.utils.SwarmProjection

class SwarmTile ( val path: SwarmTilePath ) {

    val worldBounds: RectD = SwarmProjection.tilePathToWorldRect( path )

}
