/*
 * Describes one tile fetch and builds its URL once at construction. Splitting layerParams on
 * commas picks the form: one part gives a path-style tile URL with an optional STYLE query; more
 * than one gives a comptile URL with LAYERS, TIMES and an optional STYLES. Equality compares path,
 * layers, times and styles, while the hash uses the path alone.
 */
package com.soltanex.android.maps.tile

import com.soltanex.android.maps.SwarmManager
import com.soltanex.android.utils.extensions.splitToArray
import java.util.Locale

class SwarmTileRequest(
    val tilePath: SwarmTilePath,
    val layerParams: String,
    private val layerStyles: String?,
    val timestamps: String,
) {

    var frameTime = ""

    /**
     * Assigned once in init, with a value from one of the two branches.
     */
    var url: String?
        private set
    /**
     * Rebuilt on each read, in x, y, zoom order. Example: x 4, y 2, zoom 3, "radar", "t" give
     * "iMapTileCache4-2-3-radar-t.gif".
     */
    val key: String
        get() {
            return String.format( Locale.US, "iMapTileCache%d-%d-%d-%s-%s.gif",
                tilePath.x, tilePath.y, tilePath.zoom, layerParams, timestamps)
        }

    init {
        val layers: Array<String> = layerParams.splitToArray( "," )
        // The server base goes in front of "/swarmweb" in both URL forms.
        val serverType: String = SwarmManager.swarmBaseUrl()
        // An empty style string counts as no style, so nothing is appended.
        val hasStyles: Boolean = (layerStyles != null && layerStyles.isNotEmpty())

        // Example: base B, "radar", times "t", zoom 3, x 4, y 2, style "s" give
        // "B/swarmweb/tile/radar/t/3/4/2.gif?STYLE=s".
        url = if ( layers.size == 1 ) {
            val stylesAppend = if (hasStyles) String.format("?STYLE=%s", layerStyles) else ""
            //noinspection HardCodedStringLiteral
            String.format( Locale.US, "%s/swarmweb/tile/%s/%s/%d/%d/%d.gif%s",
                serverType, layerParams, timestamps, tilePath.zoom, tilePath.x, tilePath.y, stylesAppend)

        } else {
            // Example: "radar,sat" with the same values gives
            // "B/swarmweb/comptile/3/4/2.gif?LAYERS=radar,sat&TIMES=t&STYLES=s".
            val stylesAppend = if (hasStyles) String.format("&STYLES=%s", layerStyles) else ""
            //noinspection HardCodedStringLiteral
            String.format( Locale.US, "%s/swarmweb/comptile/%d/%d/%d.gif?LAYERS=%s&TIMES=%s%s",
                serverType, tilePath.zoom, tilePath.x, tilePath.y, layerParams, timestamps, stylesAppend)
        }
    }

    // Hashes on the tile path only; requests that are equal always share a path
    override fun hashCode(): Int {
        // Requests for the same tile but other layers or times share a hash bucket, and equals
        // tells them apart.
        return tilePath.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        var result = false
        if (this === other) {
            result = true
        } else if (other is SwarmTileRequest) {
            val that = other
            val pathIsEqual = tilePath == that.tilePath
            val layerIsEqual = layerParams == that.layerParams
            val timestampIsEqual = timestamps == that.timestamps
            val thatStylesString = that.layerStyles

            // Null styles match only null. So null and "" are unequal, though neither adds a style
            // to the URL.
            if (layerStyles != null) {
                result = pathIsEqual && layerIsEqual && timestampIsEqual && layerStyles == thatStylesString
            } else {
                result = pathIsEqual && layerIsEqual && timestampIsEqual && thatStylesString == null
            }
        }

        return result
    }

    companion object

}
