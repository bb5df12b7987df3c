/*
 * Callback for a finished tile fetch, where data is null when no bytes were obtained.
 */
package com.soltanex.android.maps.tile

interface SwarmTileServerListener {
    fun onTileAvailable(request: SwarmTileRequest, data: ByteArray?)
}
