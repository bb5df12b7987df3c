package com.soltanex.android.maps.one_tile.listener

/**
 * Receives the result of OneTileFrameTimesTask, like FrameTimesListener for SwarmFrameTimes.
 */
interface OneTileFrameTimesListener {

    /**
     * @param validTimes The OneTileFrameTimes holding the times of every layer parsed so far.
     */
    fun onFrameTimesTaskDidComplete(validTimes: Any?)

    /**
     * Called when the task fails, with a message describing the failure.
     */
    fun onFrameTimesTaskDidFail(errMessage: String)
}
