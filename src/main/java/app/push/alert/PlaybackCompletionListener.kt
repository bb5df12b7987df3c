/*
 * Stops PushAlertSoundService when the MediaPlayer this listener is attached to reaches the end of
 * playback.
 */
package app.push.alert

import android.media.MediaPlayer
import com.soltanex.android.common.push.PushAlertSoundService

class PlaybackCompletionListener(
    private val service: PushAlertSoundService
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        service.stopSelf()
    }
}
