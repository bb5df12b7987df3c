package com.soltanex.android.maps.one_tile.listener

import com.soltanex.android.maps.one_tile.OneTileRequest

/**
 * Receives tile fetch results from OneTileServer; called on a worker thread, with null data when
 * the tile could not be obtained.
 */
interface OneTileServerListener {
    /**
     * Runs on a worker thread; move to the main thread before touching UI.
     */
    fun onTileAvailable(request: OneTileRequest, data: ByteArray?)
}
