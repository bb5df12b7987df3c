package com.soltanex.android.maps.one_tile.listener

import java.util.Calendar

/**
 * Optional listener for callers tracking how a OneTileOverlay builds its content, like
 * SwarmOverlayListener for the older Swarm overlay.
 */
interface OneTileOverlayListener {

    // Called as each animation frame arrives.
    fun onOverlayFrameProcessed(numFrame: Int, totalFrames: Int)

    // The imagery for a new time is showing.
    fun onOverlayDateChanged(frameDate: Calendar)

    // The overlay could not be built, e.g. the frame times request failed.
    fun onOverlayCreationFailed(errString: String)
}
