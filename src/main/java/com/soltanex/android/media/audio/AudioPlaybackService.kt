/*
 * Plays one audio stream at a time through a MediaPlayer held in the companion object. Its static
 * methods are called directly, while a started service instance supplies the player callbacks and
 * reacts to headset, phone-call and user-seek events. setupUri or setupUrl loads a source with
 * prepareAsync, moves playbackState to PREPARING and broadcasts a buffering code; onPrepared then
 * starts playback. playAudio instead prepares and starts in one step. Once playback starts, a
 * handler runnable broadcasts position and duration every second until stopMedia, stopAudio or
 * onDestroy removes it. The service must be created, as start does, before onPrepared,
 * onCompletion or onError can fire, because onCreate is where it registers itself on the player.
 */
package com.soltanex.android.media.audio

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnSeekCompleteListener
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.widget.Toast

import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.soltanex.android.utils.helpers.ResourceHelper

import java.io.IOException


class AudioPlaybackService : Service(), OnCompletionListener, OnPreparedListener, OnErrorListener, OnSeekCompleteListener, OnInfoListener, OnBufferingUpdateListener {
    companion object {
        /**
         * The four status codes are sent as the data of BROADCAST_AUDIO_BUFFERING_ACTION: 1 when
         * asynchronous preparation begins, 0 when onPrepared starts playback, 3 from onError and 2
         * from onCompletion.
         */
        const val AUDIO_PLAY_DONE = 2
        const val BUFFERING_COMPLETE = 0
        const val BUFFERING_IN_PROGRESS = 1
        const val BUFFERING_COMPLETED_WITH_ERROR = 3
        const val SERVICE_NAME = "AlertPlaybackService"
        /**
         * All three actions are built on the app's package name, so the receivers of the seekbar
         * and buffering broadcasts, and the sender of user seeks, must use these same strings.
         */
        val BROADCAST_SEEKBAR_ACTION: String = PlatformHelper.packageName + ".alerts.seekprogress"
        val BROADCAST_AUDIO_BUFFERING_ACTION: String = PlatformHelper.packageName + ".alerts.broadcastbuffer"
        val BROADCAST_SEEKBAR_CHANGE_ON_USER_ACTION: String = PlatformHelper.packageName + ".alerts.sendseekbar"
        /**
         * Shared by the static controls and the service callbacks; PREPARING is set only by
         * setupUri and setupUrl, and onPrepared starts playback only while the state still holds
         * that value.
         */
        private var playbackState: PlaybackState = PlaybackState.PAUSE
        /**
         * One player lives in the companion, so it outlives any single service instance; onDestroy
         * resets it to idle, so a later service instance can reuse it.
         */
        private val mediaPlayer = MediaPlayer()
        /**
         * Created with the no-argument constructor, so it posts to the Looper of the thread that
         * first initialises the companion, and the seekbar runnable runs on that thread.
         */
        private val handler = Handler()

        @JvmStatic
        var serviceIntent: Intent? = null
        fun isPlaying(): Boolean {
            return playbackState == PlaybackState.PLAYING
        }

        @JvmStatic
        var playerUrl: String? = null
        fun isPreparing(): Boolean {
            return playbackState == PlaybackState.PREPARING
        }

        @JvmStatic
        var mediaPosition = 0

        @JvmStatic
        var mediaMax = 0

        @JvmStatic
        var serviceStarted = false
        /**
         * Sets PAUSE whatever the previous state. Called during asynchronous preparation, it
         * cancels the automatic start, because onPrepared then finds the state is no longer
         * PREPARING. The seekbar runnable is not removed here and keeps rescheduling itself.
         */
        fun pauseMedia() {
            if (playbackState == PlaybackState.PLAYING)
                if (mediaPlayer.isPlaying) mediaPlayer.pause()
            playbackState = PlaybackState.PAUSE
        }

        /**
         * Prepares synchronously, so playback starts before this returns, and playbackState is set
         * to PLAYING once it has started.
         */
        fun playAudio(inFd: AssetFileDescriptor) {
            try {
                // Reset returns the player to idle, so setDataSource is allowed whatever the
                // player was doing; any failure below is logged and leaves playbackState as it
                // was.
                mediaPlayer.reset()
                if (!mediaPlayer.isPlaying) {
                    try {
                        mediaPlayer.setDataSource(inFd.fileDescriptor, inFd.startOffset, inFd.length)
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                        playbackState = PlaybackState.PLAYING
                        startSeekbarUpdates()
                    } catch (e: IllegalArgumentException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalArgumentException: " + e.message)
                    } catch (e: IllegalStateException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalStateException: " + e.message)
                    } catch (e: IOException) {
                        DebugHelper.log(SERVICE_NAME, "IOException: " + e.message)
                    } catch (e: SecurityException) {
                        DebugHelper.log(SERVICE_NAME, "SecurityException: " + e.message)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * Resumes from the current position without touching the data source; the call-state
         * listener and onSeekComplete use it, and it does nothing when the state is already
         * PLAYING.
         */
        fun playMedia() {
            if (playbackState != PlaybackState.PLAYING) {
                mediaPlayer.start()
                playbackState = PlaybackState.PLAYING
                startSeekbarUpdates()
            }
        }

        fun setupUri(inUri: Uri?) {
            // A null URI is ignored and leaves the current playback untouched.
            if (inUri == null) return
            playerUrl = inUri.path
            try {
                mediaPlayer.reset()
                if (!mediaPlayer.isPlaying) {
                    try {
                        val context = ResourceHelper.appContext()
                        // Without an application context the player stays reset and idle, and no
                        // buffering broadcast or state change happens.
                        if (context != null) {
                            mediaPlayer.setDataSource(context, inUri)
                            IntentHelper.broadcastLocalMessageWithData(BROADCAST_AUDIO_BUFFERING_ACTION, BUFFERING_IN_PROGRESS)
                            // Returns at once; onPrepared, registered in onCreate, finishes the
                            // job by broadcasting 0 and starting playback.
                            mediaPlayer.prepareAsync()
                            playbackState = PlaybackState.PREPARING
                        }
                    } catch (e: IllegalArgumentException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalArgumentException: " + e.message)
                    } catch (e: IllegalStateException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalStateException: " + e.message)
                    } catch (e: IOException) {
                        DebugHelper.log(SERVICE_NAME, "IOException: " + e.message)
                    } catch (e: SecurityException) {
                        DebugHelper.log(SERVICE_NAME, "SecurityException: " + e.message)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * Same flow as setupUri, but the string goes straight to setDataSource, so no context is
         * needed.
         */
        fun setupUrl(inUrl: String?) {
            if (inUrl == null) return
            playerUrl = inUrl
            try {
                mediaPlayer.reset()
                if (!mediaPlayer.isPlaying) {
                    try {
                        mediaPlayer.setDataSource(playerUrl)
                        IntentHelper.broadcastLocalMessageWithData(BROADCAST_AUDIO_BUFFERING_ACTION, BUFFERING_IN_PROGRESS)
                        mediaPlayer.prepareAsync()
                        playbackState = PlaybackState.PREPARING
                    } catch (e: IllegalArgumentException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalArgumentException: " + e.message)
                    } catch (e: IllegalStateException) {
                        DebugHelper.log(SERVICE_NAME, "IllegalStateException: " + e.message)
                    } catch (e: IOException) {
                        DebugHelper.log(SERVICE_NAME, "IOException: " + e.message)
                    } catch (e: SecurityException) {
                        DebugHelper.log(SERVICE_NAME, "SecurityException: " + e.message)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun start() {
            // Guards against a second startService; the flag is cleared by stop() and when the
            // headset receiver stops the service, not when the system ends it.
            if (!serviceStarted) {
                val context = ResourceHelper.appContext()
                if (context != null) {
                    serviceStarted = true
                    serviceIntent = Intent(context, AudioPlaybackService::class.java)
                    context.startService(serviceIntent)
                }
            }
        }

        /**
         * Acts only if start succeeded; clearing the flag lets a later start launch the service
         * again.
         */
        fun stop() {
            try {
                if (serviceStarted) {
                    val context = ResourceHelper.appContext()
                    context?.stopService(serviceIntent)
                    serviceIntent = null
                    serviceStarted = false
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Unlike stopMedia, this stops the player, which then needs a new prepare, and it leaves
         * playbackState untouched. When nothing is playing it does nothing, and the seekbar
         * runnable keeps running.
         */
        fun stopAudio() {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                handler.removeCallbacks(mBroadcastSeekbarUpdatesToUI)
            }
        }

        /**
         * Pauses rather than stops, so playMedia can resume, and always cancels the seekbar
         * runnable.
         */
        fun stopMedia() {
            pauseMedia()
            handler.removeCallbacks(mBroadcastSeekbarUpdatesToUI)
        }

        private fun startSeekbarUpdates() {
            // Removing first keeps a single runnable chain; the first broadcast comes one second
            // after playback starts.
            handler.removeCallbacks(mBroadcastSeekbarUpdatesToUI)
            handler.postDelayed(mBroadcastSeekbarUpdatesToUI, 1000)
        }

        // Sends the current position and duration to the UI once a second
        private val mBroadcastSeekbarUpdatesToUI: Runnable = object : Runnable {
            override fun run() {
                if (mediaPlayer.isPlaying) {
                    mediaPosition = mediaPlayer.currentPosition
                    mediaMax = mediaPlayer.duration
                    val bundleSeekbar = Bundle()
                    // Receivers must read these values under the keys counter and mediamax.
                    bundleSeekbar.putInt("counter", mediaPosition)
                    bundleSeekbar.putInt("mediamax", mediaMax)
                    IntentHelper.broadcastLocalMessageWithData(BROADCAST_SEEKBAR_ACTION, bundleSeekbar)
                }
                // Reposts unconditionally, so the runnable keeps waking every second while paused,
                // sending nothing, until a removeCallbacks ends the chain.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Set only when the phone listener paused playing audio, so the end of a call resumes only
     * what the call interrupted, not a pause made by the user.
     */
    private var pausedByCall = false
    private var phoneStateListener: PhoneStateListener? = null
    /**
     * Lets onDestroy unregister the seek receiver only if onStartCommand registered it.
     */
    private var seekReceiverRegistered = false
    private var telephonyManager: TelephonyManager? = null
    /**
     * A value of 0 makes the headset receiver stop the service; onCreate sets it to 1.
     */
    private var headsetState = 0
    /**
     * Binding is not supported; the service can only be started.
     */
    override fun onBind(arg0: Intent): IBinder? {
        return null
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    /**
     * Reports the end of playback, then pauses and cancels seekbar updates, leaving playbackState
     * at PAUSE.
     */
    override fun onCompletion(mp: MediaPlayer) {
        IntentHelper.broadcastLocalMessageWithData(BROADCAST_AUDIO_BUFFERING_ACTION, AUDIO_PLAY_DONE)
        stopMedia()
    }

    override fun onCreate() {
        headsetState = 1
        seekReceiverRegistered = false
        pausedByCall = false
        // Each new service instance registers itself here on the shared player, replacing the
        // listeners of any earlier instance.
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnBufferingUpdateListener(this)
        mediaPlayer.setOnSeekCompleteListener(this)
        mediaPlayer.setOnInfoListener(this)
        // Registered for the instance's whole life, which is why onDestroy unregisters it
        // unconditionally.
        registerReceiver(mHeadsetReceiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer.isPlaying) mediaPlayer.stop()
        mediaPlayer.reset()
        // Stops call-state callbacks; both fields are null if onStartCommand never ran.
        if (phoneStateListener != null && telephonyManager != null) telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        unregisterReceiver(mHeadsetReceiver)
        if (seekReceiverRegistered) unregisterReceiver(mSeekbarPositionChangedByUserBroadcastReceiver)
        handler.removeCallbacks(mBroadcastSeekbarUpdatesToUI)
    }

    /**
     * Shows a toast for three known codes and nothing for any other, sets the state to PAUSE and
     * reports code 3. Returning false makes MediaPlayer call onCompletion as well, so a code 2
     * broadcast follows.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> Toast.makeText(this, "MEDIA ERROR SERVER DIED", Toast.LENGTH_LONG).show()
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> Toast.makeText(this, "MEDIA ERROR UNKNOWN, PLEASE TRY AGAIN", Toast.LENGTH_LONG).show()
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> Toast.makeText(this, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK", Toast.LENGTH_LONG).show()
        }
        playbackState = PlaybackState.PAUSE
        IntentHelper.broadcastLocalMessageWithData(BROADCAST_AUDIO_BUFFERING_ACTION, BUFFERING_COMPLETED_WITH_ERROR)
        return false
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Starts only if the state is still PREPARING; after a pauseMedia during preparation, the
     * prepared player waits for playMedia.
     */
    override fun onPrepared(mp: MediaPlayer) {
        if (playbackState == PlaybackState.PREPARING) {
            if (playbackState == PlaybackState.PREPARING) IntentHelper.broadcastLocalMessageWithData(BROADCAST_AUDIO_BUFFERING_ACTION, BUFFERING_COMPLETE)
            mediaPlayer.start()
            playbackState = PlaybackState.PLAYING
            startSeekbarUpdates()
        }
    }

    /**
     * A finished seek leaves the player playing, through playMedia.
     */
    override fun onSeekComplete(mp: MediaPlayer) {
        if (!mediaPlayer.isPlaying) {
            playMedia()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every startService call, including START_STICKY restarts where the intent may be
        // null; the intent is never read.
        registerReceiver(mSeekbarPositionChangedByUserBroadcastReceiver, IntentFilter(BROADCAST_SEEKBAR_CHANGE_ON_USER_ACTION))
        seekReceiverRegistered = true
        telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String) {
                when (state) {
                    // Ringing or an active call pauses only audio that is playing and marks it;
                    // returning to idle resumes only audio that this listener paused.
                    TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_RINGING -> if (isPlaying()) {
                        pauseMedia()
                        pausedByCall = true
                    }
                    TelephonyManager.CALL_STATE_IDLE -> if (pausedByCall) {
                        pausedByCall = false
                        playMedia()
                    }
                }
            }
        }
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * headsetConnected starts false, so a state 0 intent changes nothing and headsetState stays 1,
     * and the service keeps running without a headset. Only a 1 followed later by a 0 sets
     * headsetState to 0; the service then pauses, clears serviceStarted and stops itself. Intents
     * without a state extra only re-run the final check.
     */
    private val mHeadsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        private var headsetConnected = false
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false
                    headsetState = 0
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true
                    headsetState = 1
                }
            }
            if (headsetState == 0) {
                stopMedia()
                serviceStarted = false
                stopSelf()
            }
        }
    }
    private val mSeekbarPositionChangedByUserBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateSeekPos(intent)
        }
    }

    /**
     * Reads seekpos in milliseconds, defaulting to 0. The new position is stored even while
     * paused, but it is applied to the player only while the player is playing; an
     * IllegalStateException from the player is ignored.
     */
    fun updateSeekPos(intent: Intent) {
        try {
            mediaPosition = intent.getIntExtra("seekpos", 0)
            if (mediaPlayer.isPlaying) {
                mediaPlayer.seekTo(mediaPosition)
            }
        } catch (e: IllegalStateException) {
        }
    }
}
