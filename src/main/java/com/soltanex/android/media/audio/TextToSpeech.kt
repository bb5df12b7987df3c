/*
 * Speaks text through the platform text-to-speech engine, one segment at a time, from a single
 * shared object. startup creates the engine, and onInit selects US English. If that language is
 * usable, onInit registers this object for utterance progress; otherwise it opens the engine's
 * data-install screen. play splits new text into segments and speaks the current one, broadcasting
 * which segment is playing. When an utterance carrying the current speech id finishes, onDone
 * posts a TextTask to the main thread. shutdown releases the engine so a later startup can create
 * a new one.
 */
package com.soltanex.android.media.audio

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.speech.tts.UtteranceProgressListener
import com.soltanex.android.utils.extensions.falseIfNull
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.extensions.zeroIfNull
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import java.lang.ref.WeakReference
import java.util.Locale
import app.weather.TextTask
import android.speech.tts.TextToSpeech as AndroidTextToSpeech

@SuppressLint("NewApi")
object TextToSpeech : UtteranceProgressListener(), AndroidTextToSpeech.OnInitListener {
    /**
     * Held weakly so this long-lived object does not keep the Context alive.
     */
    private var contextRef: WeakReference<Context>? = null
    private var tts: AndroidTextToSpeech? = null
    /**
     * Becomes true only in onInit, when US English has neither missing data nor an unsupported
     * status.
     */
    private var available = false
    internal var segments: Array<String>? = null
    internal var paused = false

    const val MSG_SPEECH_PROGRESS = "ttsSpeechSegmentNum"
    const val MSG_SPEECH_COMPLETED = "ttsSpeechCompleted"

    var callback: ((String) -> Unit)? = null
    var currentSpeechId: String? = null
    var segmentIndex = 0

    val isAvailable: Boolean
        get() = tts != null && available

    fun play(inText: String, inSpeechId: String?) {
        if (isAvailable && inSpeechId != null) {
            // Speech in progress is stopped first, so the new utterance does not overlap it.
            if (tts?.isSpeaking.falseIfNull()) {
                tts?.stop()
            }
            // A repeated id keeps its segments and segmentIndex, so playback resumes at the saved
            // segment; a new id re-splits the text and restarts at 0.
            if (inSpeechId != currentSpeechId) {
                prepareText(inText)
                segmentIndex = 0
            }
            currentSpeechId = inSpeechId
            paused = false
            speakNextSegment(inSpeechId)
        }
    }

    fun play(inText: String, inSpeechId: String?, inCallback: (String) -> Unit) {
        if (isAvailable && inSpeechId != null) {
            if (tts?.isSpeaking.falseIfNull()) {
                tts?.stop()
            }
            if (inSpeechId != currentSpeechId) {
                prepareText(inText)
                segmentIndex = 0
            }
            currentSpeechId = inSpeechId
            callback = inCallback
            paused = false
            speakNextSegment(inSpeechId)
        }
    }

    /**
     * Like the callback form: onSuccess runs when the last segment has been spoken.
     */
    fun play(inText: String, inSpeechId: String?, inListener: PlaybackListener) =
        play(inText, inSpeechId) { inListener.onSuccess() }

    @Suppress("UNUSED_PARAMETER")
    fun pause(inSpeechId: String?) {
        if (!isAvailable) {
            return
        }
        // segmentIndex is left unchanged, so the next play with the same id repeats the
        // interrupted segment.
        tts?.stop()
        paused = true
    }

    fun prepareText(inText: String) {
        // Splits on a period followed by whitespace and drops trailing empty pieces, so "One. Two.
        // " becomes ["One", "Two"] and "A. B." becomes ["A", "B."].
        segments = inText.split("\\.\\s".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    internal fun speakNextSegment(inSpeechId: String) {
        // Does nothing once segmentIndex has reached the end of segments or no text has been
        // prepared.
        segments?.takeIf { it.size > segmentIndex }?.let {
            // Progress is one-based: index 0 of three segments broadcasts 1 and 3.
            IntentHelper.broadcastLocalMessageWithData(MSG_SPEECH_PROGRESS, segmentIndex + 1, it.size.zeroIfNull())
            speakText(tts, it[segmentIndex], inSpeechId)
        }
    }

    override fun onInit(inInitStatus: Int) {
        if (inInitStatus == AndroidTextToSpeech.SUCCESS) {
            // A missing engine counts as an unsupported language, so available stays false.
            val result = tts?.setLanguage(Locale.US) ?: AndroidTextToSpeech.LANG_NOT_SUPPORTED
            available = result != AndroidTextToSpeech.LANG_MISSING_DATA && result != AndroidTextToSpeech.LANG_NOT_SUPPORTED
            if (!available) {
                // language data is missing, ask the engine to install it
                val installIntent = Intent().apply {
                    action = AndroidTextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                contextRef?.get()?.startActivity(installIntent)
            } else {
                tts?.setOnUtteranceProgressListener(this)
            }
        }
    }

    override fun onError(inUtteranceId: String) {
    }

    override fun onStart(inUtteranceId: String) {
    }

    override fun onDone(inUtteranceId: String) {
        // Finished utterances with any other id are ignored.
        if (inUtteranceId == currentSpeechId) {
            TextTask(inUtteranceId, 1).performOnMainThread()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun speakText(inTextToSpeech: AndroidTextToSpeech?, inTextToSpeak: String, inSpeechId: String) {
        // Before Lollipop, the utterance id travels in the params map instead of the fourth
        // argument.
        if (PlatformHelper.hasLollipop()) {
            inTextToSpeech?.speak(inTextToSpeak, AndroidTextToSpeech.QUEUE_FLUSH, null, inSpeechId)
        } else {
            val hashMap = HashMap<String, String>()
            hashMap[AndroidTextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = inSpeechId
            inTextToSpeech?.speak(inTextToSpeak, AndroidTextToSpeech.QUEUE_FLUSH, hashMap)
        }
    }

    fun startup(inContext: Context) {
        contextRef = WeakReference(inContext)
        // Repeated calls only refresh the context and keep the existing engine.
        if (tts == null) {
            tts = AndroidTextToSpeech(inContext, this)
        }
    }

    fun shutdown() {
        tts?.run {
            stop()
            shutdown()
            // Clearing tts lets a later startup build a new engine.
            tts = null
        }
    }

    interface PlaybackListener {
        fun onSuccess()

        fun onError(e: Throwable)
    }
}
