package com.soltanex.android.maps.one_tile.listener

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar

/**
 * Receives the frames of an animation sequence from a OneTileLayerProvider, like
 * SwarmFrameListener for the older Swarm providers.
 */
interface OneTileFrameListener {

    /**
     * A frame is ready. The bitmap is recycled when this returns, so copy any pixels to keep.
     *
     * @param timestamp The frame's timestamp, as the server gave it.
     * @param inFrameNum The frame's index in the sequence.
     * @param inTotalFrames The number of frames in the sequence.
     */
    fun onFrameAvailable(timestamp: String, inFrameNum: Int, inTotalFrames: Int, inBitmap: Bitmap, inLatLngBounds: LatLngBounds?)

    /**
     * The valid image times of the sequence are known.
     */
    fun onImageTimesAvailable(inImageTimes: List<Calendar>)
}
