package com.valteno.android.weatherops.application

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.lifecycle.LifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import app.dispatch.CallbackDispatcher
import com.google.gson.JsonArray
import com.soltanex.android.application.BaseApplication
import com.soltanex.android.common.push.EventPushTokenChanged
import com.soltanex.android.common.push.FirebasePushService
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.LocationManager
import com.soltanex.android.media.audio.TextToSpeech
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.push.PushAlert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.notificationService
import com.soltanex.android.utils.helpers.GsonHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.helpers.Migrator
import com.valteno.android.weatherops.managers.ConfigurationManager
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.worker.initialiseMapAuthToken
import com.valteno.android.weatherops.worker.startScheduleRenewMapAuthToken
import kotlin.reflect.KClass
import org.greenrobot.eventbus.Subscribe

/**
 * The app's Application: starts the push, login, migration, speech and map-token pieces, and moves the
 * location and data managers between foreground and background with the process.
 */
class WxOpsApplication : BaseApplication(),
                         PushManager.PushManagerListener,
                         FirebasePushService.WDTFirebasePushListener {

    override fun onCreate() {
        super.onCreate()
        // androidx.startup's provider does this on a device; a host that starts no providers needs it here.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer::class.java)
        // A first install has nothing to migrate.
        Migrator.performFirstLaunchCheck()
        // PushManager is set up before the Firebase listener and the token subscription below can
        // call into it.
        PushManager.initialize(this, HttpHelper.userAgent())
        FirebasePushService.pushListener = this
        // The Application lives as long as the process, so this subscription is never removed.
        EventBusHelper.register(this)
        LoginManager.startCheckingLogin()
        TextToSpeech.startup(this)

        // getInstance relies on the initializer call above having run first.
        val workManager = WorkManager.getInstance(this)
        workManager.initialiseMapAuthToken()
        // The token is set up before its renewal is scheduled.
        workManager.startScheduleRenewMapAuthToken()
    }

    /**
     * Process-wide: onStart runs when the app comes to the foreground and onStop when it leaves,
     * not for each activity.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        LocationManager.onEnterForeground(this)
        DataManager.onResume()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        LocationManager.onEnterBackground(this)
        DataManager.onPause()
    }

    /** The alert types the app turns on by default, from the config or the built-in list. */
    fun alertTypesToAdd(): JsonArray = GsonHelper.arrayListToJson(ConfigurationManager.defaultNotifications())

    // PushManager.PushManagerListener: once the device is known to the push server, its types
    // are set from the company (CallbackDispatcher kind 8).
    override fun onDeviceRegistered() {
        WxOpsSession.refreshCompany(CallbackDispatcher(this, 8))
    }

    /**
     * A migrated device gets the same company refresh as a newly registered one.
     */
    override fun onDeviceMigrated() {
        WxOpsSession.refreshCompany(CallbackDispatcher(this, 8))
    }

    /**
     * The push manager gets the same list that alertTypesToAdd builds.
     */
    override fun defaultAlertTypes(): JsonArray? = alertTypesToAdd()

    // A new Firebase token (FirebasePushService.onNewToken) goes to the device on the push server.
    @Subscribe
    fun onEvent(event: EventPushTokenChanged) {
        // No callback is passed, so nothing here waits on the update's result.
        PushManager.updatePushToken(event.pushToken, null)
    }

    // The app's locations are its assets and the user's own; none is made by default.
    override fun defaultAlertLocations(): JsonArray? = null

    // FirebasePushService.WDTFirebasePushListener
    override fun notificationActivityClass(): KClass<*> = MainActivity::class

    /**
     * Android treats creating an existing channel id as an update of its name and description, not
     * as a second channel, so this can run for every alert.
     */
    override fun notificationChannel(pushAlert: PushAlert): Any? {
        val channel = NotificationChannel(getString(R.string.channelId), getString(R.string.channelName),
            NotificationManager.IMPORTANCE_HIGH)
        channel.description = getString(R.string.channelDescription)
        notificationService()?.createNotificationChannel(channel)
        return channel
    }
}
