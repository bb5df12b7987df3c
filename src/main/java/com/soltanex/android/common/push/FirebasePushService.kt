/*
 * Turns incoming Firebase data messages into weather alerts shown to the user. onMessageReceived
 * parses the payload entry into a PushAlert. When the app is in the foreground, a FragmentActivity
 * is current and no push dialog is open, the alert appears as a PushDialogFragment; otherwise
 * postLocalNotificationForAlert posts a system notification if the app's notifications are
 * enabled. The companion holds state shared by all instances: a count of notifications posted
 * since clearUnhandledNotifications, a flag for an open push dialog, and pushListener, which
 * supplies the activity opened from a notification and an optional channel.
 */
package com.soltanex.android.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.soltanex.android.application.BaseApplication
import com.soltanex.android.push.PushAlert
import com.soltanex.android.utils.extensions.areNotificationsEnabledForApp
import com.soltanex.android.utils.extensions.notificationService
import com.soltanex.android.utils.extensions.vibrationService
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale
import kotlin.reflect.KClass

class FirebasePushService : FirebaseMessagingService() {

    /**
     * Provided by the host app through pushListener; the result of notificationChannel is used
     * only on Oreo and later, and only if it is a NotificationChannel.
     */
    interface WDTFirebasePushListener {
        fun notificationActivityClass(): KClass<*>
        fun notificationChannel(pushAlert: PushAlert): Any?
    }
    override fun onMessageReceived(message: RemoteMessage) {
        // Messages with no data, or with no payload entry, are ignored here.
        if (message.data.isNotEmpty()) {
            val payLoadString: String? = message.data[KEY_PAYLOAD]
            if (payLoadString != null) {
                val inForeground = DispatchHelper.inForeground()
                val pushAlert = PushAlert.pushAlertFromNotificationPayload(payLoadString)
                // While a push dialog is open, even foreground alerts take the notification branch
                // below.
                if (inForeground && !handlingPushModalDialog) {
                    val application = application
                    // If the application is not a BaseApplication, a foreground alert produces
                    // neither a dialog nor a notification.
                    if (application is BaseApplication) {
                        // If the current activity is not a FragmentActivity, the alert is posted
                        // as a notification instead.
                        val activity = application.currentActivity as? FragmentActivity
                        if (activity != null) {
                            val fragment: PushDialogFragment = PushDialogFragment.Companion.newInstance(pushAlert)
                            // Show DialogFragment
                            fragment.show(activity.supportFragmentManager, "PushDialogFragment")
                            // Stays true until setHandlingPushModalDialog(false) is called, so
                            // only one push dialog is shown at a time.
                            handlingPushModalDialog = true
                        } else {
                            val notificationManager = applicationContext.notificationService()
                            if (notificationManager != null && notificationManager.areNotificationsEnabledForApp()) {
                                postLocalNotificationForAlert(applicationContext, pushAlert)
                            }
                        }
                    }
                } else {
                    val baseContext = applicationContext
                    val notificationManager = baseContext.notificationService()
                    if (notificationManager != null && notificationManager.areNotificationsEnabledForApp()) {
                        postLocalNotificationForAlert(baseContext, pushAlert)
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Subscribers of EventPushTokenChanged receive the new token.
        EventPushTokenChanged.postEvent(token)
    }

    companion object {
        const val CHANNEL_ID = "miscellaneous"
        const val KEY_PAYLOAD = "payload"
        const val GCM_ACTION = "gcmAction"
        const val INTENTKEY_PUSH_ALERT = "pushAlert"
        /**
         * Number of notifications posted since the last clearUnhandledNotifications call; it
         * drives the summary text and the badge number.
         */
        private var notificationCount = 0
        private var handlingPushModalDialog = false
        var pushListener: WDTFirebasePushListener? = null

        fun clearUnhandledNotifications() {
            notificationCount = 0
        }

        fun setHandlingPushModalDialog(inStatus: Boolean) {
            handlingPushModalDialog = inStatus
        }

        fun postLocalNotificationForAlert(context: Context, pushAlert: PushAlert) {

            // Looked up by name; this id is also the notification id passed to notify, so each new
            // alert replaces the previous one in the shade.
            val smallIconResID = ResourceHelper.getDrawableId("appicon_statusbar")
            var notificationChannel: NotificationChannel? = null
            if (PlatformHelper.hasOreo()) {
                notificationChannel = pushListener?.notificationChannel(pushAlert) as? NotificationChannel
            }
            // Before Oreo, or when the listener gives no channel, the constant channel id is used.
            val channelId = notificationChannel?.id ?: CHANNEL_ID
            var resultPendingIntent: PendingIntent? = null
            if (context != null) {
                val notificationClass = pushListener?.notificationActivityClass()
                // Without a listener class there is no content intent, so tapping only dismisses
                // the notification.
                if (notificationClass!=null) {
                    val notifIntent = Intent(IntentHelper.fullActionName(GCM_ACTION))
                    notifIntent.putExtra(IntentHelper.fullExtraName(INTENTKEY_PUSH_ALERT), pushAlert.toString())
                    notifIntent.setClass(context, notificationClass.java)
                    notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras, so a tap opens the latest alert; Android 12 and later
                    // require the mutability flag.
                    resultPendingIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }
            }
            val appName = PlatformHelper.appName
            // Incremented before posting, even if no notification manager is found later.
            notificationCount++
            val currentCount = notificationCount
            // Because notifications replace each other, a count above one shows a summary; for
            // example, the third alert before a clear reads "Multiple weather alerts (3)" with
            // number 3.
            val messageToShow = if (currentCount > 1) {
                String.format(Locale.US, "Multiple weather alerts (%d)", currentCount)
            } else {
                pushAlert.message
            }

            val notificationBuilder = NotificationCompat.Builder(context, channelId!!)
                .setContentTitle(appName)
                .setContentText(messageToShow)
                .setSmallIcon(smallIconResID)
                .setNumber(currentCount)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageToShow))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
            val soundUri = PushAlertHelper.getAudioUri(pushAlert = pushAlert)
            // Timings in milliseconds alternate off and on: wait 0, vibrate 100, pause 200,
            // vibrate 300.
            val vibratePattern = longArrayOf(0, 100, 200, 300)
            // From Oreo on, the channel governs notification sound and vibration, so the code
            // vibrates directly and plays the alert sound through PushAlertSoundService.
            if (PlatformHelper.hasOreo()) {
                val vibrator = context.vibrationService()
                // The -1 repeat index plays the waveform once.
                vibrator?.vibrate(VibrationEffect.createWaveform(vibratePattern, -1))
                if (soundUri != null) {
                    // Start sound playback as a foreground service
                    val foregroundIntent = Intent(context, PushAlertSoundService::class.java)
                    foregroundIntent.setAction("ACTION_START_PLAYBACK")
                    foregroundIntent.putExtra("SOUND_URI", soundUri.toString())
                    // Android expects the started service to call startForeground shortly
                    // afterwards, or the system stops it.
                    context.startForegroundService(foregroundIntent)

                    // Create a PendingIntent to stop the service when the
                    // notification is dismissed
                    val deleteIntent = Intent(context, PushAlertSoundService::class.java)
                    deleteIntent.setAction("ACTION_STOP_PLAYBACK")
                    val stopServicePendingIntent = PendingIntent.getService(
                        context,
                        0,
                        deleteIntent,
                        PendingIntent.FLAG_IMMUTABLE)
                    notificationBuilder.setDeleteIntent(stopServicePendingIntent)
                }
            } else {
                // Before Oreo, sound and vibration are set on the notification itself.
                notificationBuilder.setVibrate(vibratePattern)
                if (soundUri != null) {
                    notificationBuilder.setSound(soundUri)
                }
            }

            val notification = notificationBuilder.build()
            notification.flags = notification.flags.or(Notification.FLAG_AUTO_CANCEL)
            val notificationManager = context.notificationService()
            // Nothing is posted if the notification manager cannot be obtained.
            notificationManager?.notify(smallIconResID, notification)
        }
    }

}
