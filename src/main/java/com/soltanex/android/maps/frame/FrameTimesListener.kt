package com.soltanex.android.maps.frame

/**
 * A listener interface that works in conjunction with [SwarmFrameTimes], allowing for retrieval of
 * valid image frame times for a set of map layers from the image frame times server.
 */
interface FrameTimesListener {

    /**
     * Invoked when the image frame times retrieval operation completes successfully.
     *
     * @param validTimes The [SwarmFrameTimes] instance that contains the requested image frame
     * times.
     */
    fun onFrameTimesTaskDidComplete(validTimes: Any?)


    /**
     * Invoked when the image frame times retrieval operation fails.
     *
     * @param errMessage The image frame times retrieval operation failure message.
     */
    fun onFrameTimesTaskDidFail(errMessage: String)
}
