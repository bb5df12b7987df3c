/*
 * Describes one tile fetch from a tile path, layer parameters, optional styles and a timestamp
 * string, building a download URL once at construction and a cache key on demand. The URL uses
 * only the first comma-separated layer and a format string from OneTileManager, while the key uses
 * the full layer string. Equality compares all four inputs, but hashing uses only the tile path.
 */
package com.soltanex.android.maps.one_tile

import android.util.Log

import com.soltanex.android.utils.extensions.splitToArray

import java.util.Locale

class OneTileRequest(val tilePath: OneTilePath,
                     val layerParams: String,
                     private val layerStyles: String?,
                     val timestamps: String) {

    companion object {
        private const val URL_FORMAT_TILE = "%s/swarmweb/tile/%s/%s/%d/%d/%d.gif%s"
        private const val URL_FORMAT_COMPOSITE = "%s/swarmweb/comptile/%d/%d/%d.gif?LAYERS=%s&TIMES=%s%s"
        private const val CACHED_FILENAME_PREPEND = "iMapTileCache"
        private const val KEY_FORMAT = CACHED_FILENAME_PREPEND + "%d-%d-%d-%s-%s.gif"
    }

    /**
     * Declared without an initializer, so init has to assign it.
     */
    var frameTime: String

    var url: String? = null

        private set

    init {
        frameTime = ""

        Log.d("OneTileRequest", "timestamps = $timestamps")

        // Set the URL
        buildUrl()
    }

    private fun buildUrl() {
        // For layerParams "a,b" the URL gets only "a".
        val firstLayerParam = layerParams.splitToArray(",")[0]

        OneTileManager.swarmBaseUrl()
        val baseUrlFormat = OneTileManager.oneTileTilesUrl()

        // The format from oneTileTilesUrl must take layer, zoom, x, y and timestamps in that
        // order.
        this.url = String.format(Locale.US, baseUrlFormat,
                firstLayerParam,
                tilePath.zoom,
                tilePath.x,
                tilePath.y,
                timestamps)
    }

    /**
     * Tile x 3, y 5, zoom 4 with layers "L" and times "T" gives "iMapTileCache3-5-4-L-T.gif";
     * layerStyles is not in the key, so requests that differ only in styles share one.
     */
    fun getKey(): String {
        return String.format(Locale.US, KEY_FORMAT, tilePath.x, tilePath.y, tilePath.zoom, layerParams, timestamps)
    }

    override fun toString() = "OneTileRequest(tilePath=$tilePath, layerParams='$layerParams', layerStyles=$layerStyles, timestamps='$timestamps', frameTime='$frameTime', url=$url, key='${getKey()}')"

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        }
        else {
            other is OneTileRequest
                    && tilePath == other.tilePath
                    && layerParams == other.layerParams
                    && timestamps == other.timestamps
                    && when(layerStyles) {
                        null -> other.layerStyles == null
                        else -> layerStyles == other.layerStyles
                    }
        }
    }

    /**
     * Equal requests always share a tile path, so this agrees with equals; requests for one tile
     * with other layers or times share a hash.
     */
    override fun hashCode(): Int {
        return tilePath.hashCode()
    }

}
