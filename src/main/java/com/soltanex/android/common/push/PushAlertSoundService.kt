package com.soltanex.android.common.push

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import app.push.alert.AlertNotificationFactory
import app.push.alert.PlaybackCompletionListener
import com.soltanex.android.utils.extensions.createNotificationChannel

/**
 * Foreground service that plays an alert tone once. ACTION_START_PLAYBACK with the tone's URI in
 * SOUND_URI starts it; ACTION_STOP_PLAYBACK, sent when the notification is dismissed, stops it.
 * The service stops itself when the tone ends.
 */
class PushAlertSoundService : Service() {

    private var mediaPlayer: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_NOT_STICKY: the system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_PLAYBACK -> {
                // A service started with startForegroundService must enter the foreground at once.
                createNotificationChannel(CHANNEL_ID, "Alert sound")
                // Entered before the URI check, so even the no-sound path meets the foreground
                // requirement.
                startForeground(NOTIFICATION_ID, AlertNotificationFactory(this).invoke())
                val soundUri = intent.getStringExtra(SOUND_URI)
                if (soundUri == null) {
                    // With no tone to play, the service ends at once.
                    stopSelf()
                } else {
                    startPlayback(Uri.parse(soundUri))
                }
            }
            ACTION_STOP_PLAYBACK -> stopSelf()
        }
        return START_NOT_STICKY
    }

    private fun startPlayback(soundUri: Uri) {
        // A new alert replaces the tone still playing.
        mediaPlayer?.release()
        // create returns null when the URI cannot be prepared.
        mediaPlayer = MediaPlayer.create(this, soundUri)
        val player = mediaPlayer
        if (player == null) {
            stopSelf()
            return
        }
        player.setOnCompletionListener(PlaybackCompletionListener(this))
        player.start()
    }

    override fun onDestroy() {
        // Runs on every stop path: completion, stopSelf and ACTION_STOP_PLAYBACK.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_START_PLAYBACK = "ACTION_START_PLAYBACK"
        const val ACTION_STOP_PLAYBACK = "ACTION_STOP_PLAYBACK"
        const val SOUND_URI = "SOUND_URI"
        // The channel AlertNotificationFactory builds its notification on.
        private const val CHANNEL_ID = "channelIdAlertSound"
        /**
         * Must not be 0, because startForeground rejects id 0.
         */
        private const val NOTIFICATION_ID = 1
    }
}
