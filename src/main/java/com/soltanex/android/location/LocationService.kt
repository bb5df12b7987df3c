/*
 * Keeps one fused location client for LocationManager's shared callback and swaps its request as
 * the app changes visibility. onCreate gets the client and, on Oreo and later, goes foreground,
 * but it requests no updates itself, so nothing arrives until onEnterForeground or
 * onEnterBackground is called. Each switch removes the callback before requesting again. onDestroy
 * removes the callback and drops the client, after which both switches do nothing.
 */
package com.soltanex.android.location

import android.annotation.SuppressLint
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ServiceCompat
import app.location.callbacks.TrackingNotificationProvider
import com.soltanex.android.utils.extensions.createNotificationChannel
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

/**
 * Tracks the device position for LocationManager. It is started and bound by
 * LocationManager.startTrackingService; on Oreo and later it runs in the foreground with the
 * tracking notification. Updates use the short interval while the app is visible and the long
 * one in the background, and arrive at LocationManager.locationCallback.
 */
class LocationService : Service() {

    /**
     * Handed out by onBind so that a bound client in the same process can call the service
     * directly, for example its foreground and background switches.
     */
    inner class WDTLocationServiceBinder : Binder() {
        val serviceInstance: LocationService
            get() = this@LocationService
    }

    private val binder = WDTLocationServiceBinder()
    private var locationClient: FusedLocationProviderClient? = null

    override fun onCreate() {
        super.onCreate()

        locationClient = LocationServices.getFusedLocationProviderClient(this)

        if (PlatformHelper.hasOreo()) {
            createNotificationChannel(CHANNEL_ID, "Location Tracking")
            val notification = TrackingNotificationProvider(this).invoke() as Notification
            // The location service type only exists from Android 10, so earlier versions pass 0.
            val type = if (PlatformHelper.hasAndroid10()) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it, with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        locationClient?.removeLocationUpdates(LocationManager.locationCallback)
        locationClient = null
        super.onDestroy()
    }

    fun onEnterForeground() {
        requestUpdates(LocationManager.locationRequestForeground)
    }

    fun onEnterBackground() {
        requestUpdates(LocationManager.locationRequestBackground)
    }

    /**
     * Replaces any running request with [inRequest].
     */
    @SuppressLint("MissingPermission")
    private fun requestUpdates(inRequest: LocationRequest) {
        // The client is null after onDestroy, so a late switch requests nothing.
        val client = locationClient ?: return

        client.removeLocationUpdates(LocationManager.locationCallback)
        try {
            // Updates are delivered on the main thread.
            client.requestLocationUpdates(inRequest, LocationManager.locationCallback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Without location permission the request throws; the error is only logged, and no
            // request is left active.
            DebugHelper.log("location updates not permitted: " + e.message)
        }
    }

    companion object {
        const val CHANNEL_ID = "channelIdLocationTracking"
        private const val NOTIFICATION_ID = 7301
    }
}
