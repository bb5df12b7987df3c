package com.soltanex.android.maps.frame

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar

/**
 * A listener interface for animation sequence events.
 */
interface SwarmFrameListener {



    /**
     * Invoked when a new frame in an animation sequence has been made available and is ready
     * for use.
     *
     * @param inFrameNum The number of the completed frame (index-based).
     * @param inTotalFrames The total number of frames in the animation sequence.
     * @param inBitmap The [Bitmap] is ready for use.
     * @param inLatLngBounds The frame [LatLngBounds].
     */
    fun onFrameAvailable(inFrameNum: Int, inTotalFrames: Int, inBitmap: Bitmap?,
                                        inLatLngBounds: LatLngBounds?)


    /**
     * Invoked when valid image times for a set of map layers are made available and are ready
     * for use.
     *
     * @param inImageTimes The set of [Calendar] instances representing valid image times.
     */
    fun onImageTimesAvailable(inImageTimes: List<Calendar>)
}
