package com.soltanex.android.common.push

import android.content.Intent
import android.net.Uri
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.LocationManager
import com.soltanex.android.push.PushAlert
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.managers.DataManager
import java.util.Locale

object PushAlertHelper {

    /**
     * Reads the alert that FirebasePushService.postLocalNotificationForAlert puts into the
     * notification's intent as its payload text. Null when the intent carries none.
     */
    fun getPushAlertFromIntent(intent: Intent?): PushAlert? {
        // This must be the same full extra name FirebasePushService writes.
        val extraName = IntentHelper.fullExtraName(FirebasePushService.INTENTKEY_PUSH_ALERT)
        val payload = intent?.getStringExtra(extraName)
        // An empty payload counts as none, like a missing extra or a null intent.
        if (payload.isNullOrEmpty()) return null
        return PushAlert.pushAlertFromNotificationPayload(payload)
    }

    /**
     * The location the alert was sent for: the asset that holds its alertable location, else the
     * saved location as LocationManager matches it (by location ID or tile); media and test alerts
     * have none.
     */
    fun getLocationForPushAlert(pushAlert: PushAlert?): LocationTileInterface? {
        // An asset match wins; otherwise LocationManager decides, even for a null alert.
        return pushAlert?.let { DataManager.assetLocationManager.locationForPushAlert(it) }
            ?: LocationManager.selectLocationFromPushAlert(pushAlert)
    }

    /**
     * The tone in res/raw named by the alert's sound, for example "ffw" for raw/ffw.wav. Null when
     * the alert names no sound or the app has no such tone.
     */
    fun getAudioUri(pushAlert: PushAlert): Uri? {
        // Locale.US keeps lowercasing stable; a Turkish locale would turn "I" into a dotless i.
        val soundName = pushAlert.sound?.lowercase(Locale.US)
        // A null sound name or an unknown tone gives no resource, and so a null URI.
        val resId = ResourceHelper.getResourceIdByName(soundName, "raw")
        return ResourceHelper.uriForResId(resId)
    }
}
