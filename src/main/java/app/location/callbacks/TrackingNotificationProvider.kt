/*
 * Builds the ongoing notification shown while LocationService tracks location, with the app's
 * status bar icon and fixed English text, and returns it from invoke.
 */
package app.location.callbacks

import android.app.Notification
import androidx.core.app.NotificationCompat
import com.soltanex.android.location.LocationService
import com.soltanex.android.utils.helpers.ResourceHelper
import kotlin.jvm.internal.Lambda

class TrackingNotificationProvider(
    @JvmField val service: LocationService
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        val iconId = ResourceHelper.getDrawableId("appicon_statusbar")

        // On Android 8 and later the channel "channelIdLocationTracking" must already exist, and
        // setOngoing(true) stops the user from swiping the notification away.
        val notification: Notification = NotificationCompat.Builder(
            this.service,
            "channelIdLocationTracking"
        )
            .setSmallIcon(iconId)
            .setContentTitle("Tracking location for severe weather alerting.")
            .setContentText("Long press to manage notification.")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .build()
        return notification
    }
}
