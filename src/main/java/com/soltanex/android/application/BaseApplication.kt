/*
 * Base Application that installs multidex before anything else runs, then sets up shared helpers
 * and preferences in onCreate. After setup it registers itself as a process-wide lifecycle
 * observer and as an activity callback listener, so neither kind of callback arrives before
 * onCreate finishes. Process foreground and background changes are posted as
 * EventProcessLifecycleChanged events. currentActivity follows whichever activity is currently
 * resumed.
 */
package com.soltanex.android.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.soltanex.android.core.events.EventProcessLifecycleChanged
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.utils.helpers.DeviceHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.soltanex.android.utils.helpers.ResourceHelper

abstract class BaseApplication : Application(),
                                 DefaultLifecycleObserver,
                                 Application.ActivityLifecycleCallbacks {

    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is null between one activity
     * pausing and the next resuming, and whenever nothing is in the foreground.
     */
    var currentActivity: Activity? = null
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, ahead of onCreate, so classes in secondary dex files can be
        // loaded by the initializers in onCreate.
        MultiDex.install(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // The helpers below are initialized in this order before any observer is registered; code
        // relying on them from lifecycle callbacks depends on that.
        PlatformHelper.initClasses()
        ResourceHelper.initialize(this)
        Prefs.initialize(this)
        DeviceHelper.initialize(this, getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        // Touch ConfigManager so its object gets initialized here
        ConfigManager.javaClass
        // ProcessLifecycleOwner reports the whole app, so onStart and onStop fire when the first
        // activity starts and after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // STARTED marks the app coming to the foreground.
        EventProcessLifecycleChanged.postEvent(Lifecycle.State.STARTED)
    }

    override fun onStop(owner: LifecycleOwner) {
        // A process stop is reported as CREATED, meaning the app is now in the background but
        // still alive.
        EventProcessLifecycleChanged.postEvent(Lifecycle.State.CREATED)
    }

    fun pushNetworkActivity() {
    }

    fun popNetworkActivity() {
    }
}
