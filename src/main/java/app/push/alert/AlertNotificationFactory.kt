/*
 * Builds the ongoing notification shown while PushAlertSoundService plays an alert sound; the
 * class is itself a no-argument function, so each invoke() builds a new Notification.
 */
package app.push.alert

import android.app.Notification
import androidx.core.app.NotificationCompat
import com.soltanex.android.common.push.PushAlertSoundService
import com.soltanex.android.utils.helpers.ResourceHelper

class AlertNotificationFactory(
    private val service: PushAlertSoundService
) : () -> Notification {
    override fun invoke(): Notification {
        val drawableId = ResourceHelper.getDrawableId("appicon_statusbar")
        // Posts to the "channelIdAlertSound" channel, and setOngoing(true) keeps the user from
        // swiping it away.
        return NotificationCompat.Builder(service, "channelIdAlertSound")
            .setSmallIcon(drawableId)
            .setContentTitle("Playing sound for severe weather alerting.")
            .setContentText("Long press to manage notification.")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .build()
    }
}
