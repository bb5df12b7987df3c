package app.weather

import com.soltanex.android.location.feeds.location.DeviceAlertsFeedManager
import com.soltanex.android.media.audio.TextToSpeech
import com.soltanex.android.utils.extensions.zeroIfNull
import com.soltanex.android.utils.helpers.IntentHelper

/**
 * Mode 0 removes the cached text stored under the key; any other mode moves on to the
 * next utterance once the one named by the key is done.
 */
internal class TextTask(private val key: String, private val mode: Int) : Runnable {
    /**
     * The speak path does nothing once speech is stopped, so a late callback cannot restart it.
     */
    override fun run() {
        when (mode) {
            0 -> {
                DeviceAlertsFeedManager.mCachedText.remove(key)
            }
            else -> {
                if (!TextToSpeech.paused) {
                    TextToSpeech.segmentIndex++
                    if (TextToSpeech.segments?.size.zeroIfNull() > TextToSpeech.segmentIndex) {
                        TextToSpeech.speakNextSegment(key)
                    } else {
                        // After the last segment, listeners are told, then the callback runs once
                        // with the speech id and is cleared so it cannot fire twice.
                        IntentHelper.broadcastLocalMessage("ttsSpeechCompleted")
                        TextToSpeech.callback?.invoke(key)
                        TextToSpeech.callback = null
                    }
                }
            }
        }
    }
}
