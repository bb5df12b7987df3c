package v2

/**
 * State of the alert audio player in AudioPlaybackService.
 */
enum class PlaybackState {
    PAUSE, PREPARING, PLAYING
}
