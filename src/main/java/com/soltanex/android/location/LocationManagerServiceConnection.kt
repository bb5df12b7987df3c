/*
 * Receives the bind result for the tracking service started by
 * LocationManager.startTrackingService. It stores the service on LocationManager, puts the service
 * into foreground or background mode to match the app, and keeps serviceBound in step so
 * stopTrackingService knows whether to unbind.
 */
package com.soltanex.android.location

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.soltanex.android.utils.helpers.DispatchHelper

class LocationManagerServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        LocationManager.serviceBinder = binder as LocationService.WDTLocationServiceBinder?
        LocationManager.service = LocationManager.serviceBinder?.serviceInstance

        if (DispatchHelper.inForeground()) {
            LocationManager.service?.onEnterForeground()
        } else {
            LocationManager.service?.onEnterBackground()
        }

        LocationManager.serviceBound = true
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The service reference is kept; only the bound flag is cleared, so a later
        // stopTrackingService skips unbinding.
        LocationManager.service?.onEnterBackground()

        LocationManager.serviceBound = false
    }
}
