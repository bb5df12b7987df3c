package com.valteno.android.weatherops.managers

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.feeds.ConfigurationFeed
import com.soltanex.android.location.feeds.events.EventConfigurationFeedUpdated
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.GsonHelper
import com.valteno.android.weatherops.authentication.LoginManager
import java.util.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***************************************************************************************************
 Media station config manager.
 */

object MediaConfigManager : Observable(), Runnable {
    /**
     * Ten minutes between background refreshes of the configuration feed.
     */
    private val refreshIntervalMillis = DateHelper.MILLIS_PER_MINUTE * 10L
    private var refreshTimer: Timer? = null
    private var stationId: String? = null
    private var mediaConfig = mapOf<String, Any?>()
    /**
     * Live data is enabled so refreshes fetch from the feed rather than only local media config.
     */
    private var configurationFeed: ConfigurationFeed? = ConfigurationFeed().apply { setUseLiveData(true) }

    fun stationIdentifier(): String? = stationId

    /**
     * A null id always passes through, so clearing repeats the reset even when already cleared.
     */
    fun setStationIdentifier(inStationIdentifier: String?) {
        // See if station id is changing.
        if (inStationIdentifier != null && inStationIdentifier == stationId) return
        stationId = inStationIdentifier

        // Update feed's station id.
        configurationFeed?.stationId = inStationIdentifier

        // Clear config if station id cleared. Refresh if station id set.
        if (stationId == null) {
            // Dropping the timer reference is the only step taken to stop periodic refreshes when
            // the station is cleared.
            refreshTimer = null
            mediaConfig = mutableMapOf()
            configurationFeed?.loadLocalMediaConfig()
        } else {
            // Only one timer is created; changing between two non-null stations reuses it and just
            // forces a refresh.
            if (refreshTimer == null) {
                refreshTimer = Timer(refreshIntervalMillis, 0, false, this)
            }
            configurationFeed?.refresh(true)
        }

        // Update persistence.
        Prefs.setStringForKey(stationId ?: "", "MEDIA_STATION_ID")
        Prefs.synchronize()

        // Get ready for push notifications.
        PushManager.updateMediaPartner(stationId, null)
    }

    val interfaceSections: List<Any>?
        get() =  mediaConfig["sections"] as? List<Any>

    const val INTERFACE_GATEKEEPER = "gatekeeper"

    /**
     * Registering on the event bus before setting the station lets the forced refresh deliver
     * updates to this object.
     */
    init {
        // Register for events.
        EventBusHelper.register(this)

        // Set up media station id, starting with saved id. If not found, use the default id from the app config.
        var mediaStationId = Prefs.stringForKey("MEDIA_STATION_ID")
        // The app config default is used only when nothing was saved; a saved but invalid id is
        // neither replaced nor applied.
        if (mediaStationId == null) {
            mediaStationId = ConfigManager.stringForKey("defaultStationId")
        }
        if (mediaStationId.isValid()) {
            setStationIdentifier(mediaStationId)
        }

        // Init config.
        initMediaConfig()
    }

    fun initMediaConfig() {
        // Set up media config.
        var lJsonString = Prefs.stringForKey("jsonconfig_2")

        // If we didn't get anything, look for default media config.
        if (lJsonString == null) {
            // Falls back to the bundled default only when no config was ever saved.
            val lConfigData = FileHelper.readAsset("plist/default.json")
            if (lConfigData != null) {
                lJsonString = String(lConfigData, Charsets.UTF_8)
            }
        }

        // Set up config with JSON.
        if (lJsonString != null) {
            mediaConfig = GsonHelper.mapFromJson(lJsonString.toJsonObjectValue())
        }
    }

    fun rootInterface(): String {
        // Unauthenticated users always land on the gatekeeper, regardless of config.
        if (!LoginManager.isAuthenticated) return INTERFACE_GATEKEEPER

        // If root interface defined in config feed, use it. Otherwise, use default defined in app config.
        val lRootInterface = mediaConfig.stringForKey("rootInterface")
        // If neither config defines a root interface, the string template yields "null".
        return "${lRootInterface ?: ConfigManager.stringForKey("rootInterface")}"
    }

    fun mapForIndexedSection(inSectionIndex: Int): Map<String, Any>? {
        @Suppress("UNCHECKED_CAST")
        return this.interfaceSections?.get(inSectionIndex) as? Map<String, Any>
    }

    fun setUnloadFragmentsOnSuspend(inFlag: Boolean) {
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventConfigurationFeedUpdated) {
        // Handle feed update only if in foreground.
        if (!DispatchHelper.inForeground()) return

        // Config updated?
        val lNewConfig = inEvent.data()
        val lConfigMap = GsonHelper.mapFromJson(lNewConfig)
        // Observers are notified and the config persisted only when the parsed map actually
        // differs.
        if (lConfigMap != mediaConfig) {
            // Set up media config.
            mediaConfig = lConfigMap

            // Save to persistence.
            Prefs.setStringForKey(lNewConfig.toString(), "jsonconfig_2")
            Prefs.synchronize()

            // Broadcast the config has changed.
            setChanged()
            notifyObservers()
        }
    }

    /**
     * Timer callback; a non-forced refresh.
     */
    override fun run() {
        configurationFeed?.refresh(false)
    }
}
