package com.soltanex.android.media.audio

/**
 * State of the alert audio player in AudioPlaybackService.
 */
enum class PlaybackState {
    /**
     * There is no stopped value; a player that is neither preparing nor playing is PAUSE.
     */
    PAUSE, PREPARING, PLAYING
}
