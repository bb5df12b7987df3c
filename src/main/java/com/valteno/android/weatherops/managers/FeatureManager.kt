/*
 * Keeps the app's feature entitlements as one shared singleton and tells the push service and
 * location feeds about them. loadFeatures builds a feature map from the config's "free" section.
 * When the user is signed in, it lays the "authenticationRequired" section on top. It then sets
 * each cached flag from that map. When asked to re-register, it compares each flag's old and new
 * value and calls the matching update method, which adds or removes push alert types on the
 * server. Removals retry after a delay if they fail. Each load ends by notifying Observable
 * observers. The first load runs at initialization, and every authentication-change event triggers
 * another.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.feeds.location.CustomAlertsFeed
import com.soltanex.android.location.feeds.location.LightningFeed
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.booleanForKeyWithDefault
import com.soltanex.android.utils.extensions.integerForKeyWithDefault
import com.soltanex.android.utils.extensions.mapForKey
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.GsonHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.valteno.android.weatherops.application.Config
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.events.EventAuthenticationChanged
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper
import java.util.Observable
import org.greenrobot.eventbus.Subscribe

object FeatureManager : Observable() {

    enum class EnumFeature {
        NONE,
        ALERT_TYPES,
        ALL_ALERTS,
        NUM_LOCATIONS,
        FORECAST_AUDIO,
        ALERT_AUDIO,
        BACKGROUND_TRACKING,
        MAP_LAYERS,
        LIGHTNING,
        HEAVY_RAIN,
        TROPICAL_THREAT,
        HIDE_ADS
    }

    /**
     * Merged feature map from the most recent load. It is empty only until the first load in init
     * replaces it.
     */
    private var features: Map<String, Any> = mutableMapOf()

    private var maxCustomLocations: Int = 0

    private var mapLayersAllowed: Boolean = false

    private var polygonAlertsAllowed: Boolean = false

    private var lightningAllowed: Boolean = false

    private var heavyRainAlertsAllowed: Boolean = false

    private var tropicalThreatAlertsAllowed: Boolean = false

    private var backgroundTrackingAllowed: Boolean = false

    private var alertAudioAllowed: Boolean = false

    private var forecastAudioAllowed: Boolean = false

    private var allAlertsEnabled: Boolean = false

    /**
     * Replaced, not changed in place, on each load. A list reference handed out earlier by
     * availableAlertTypes keeps its old contents.
     */
    private var alertTypes = mutableListOf<String>()


    //
    // Initialization.
    //
    init {
        Config.PUSH_API_KEY?.let {
            // set before any other PushManager call
            PushManager.setAuthenticationKey(it)
        }
        // Registers before the first load, so that authentication events published afterwards
        // reach onEvent.
        EventBusHelper.register(this)
        // Passes false because the cached flags still hold their defaults. Comparing against them
        // would send add or delete calls that reflect no real change.
        loadFeatures(false)
    }


    //
    // Accessors
    //
    fun areAllAlertsEnabled(): Boolean = allAlertsEnabled

    fun areHeavyRainAlertsAllowed(): Boolean = heavyRainAlertsAllowed

    fun areMapLayersAllowed(): Boolean = mapLayersAllowed

    fun arePolygonAlertsAllowed(): Boolean = polygonAlertsAllowed

    fun areTropicalThreatAlertsAllowed(): Boolean = tropicalThreatAlertsAllowed

    fun availableAlertTypes(): List<String> = alertTypes

    fun isAlertAudioAllowed(): Boolean = alertAudioAllowed

    fun isBackgroundTrackingAllowed(): Boolean = backgroundTrackingAllowed

    fun isForecastAudioAllowed(): Boolean = forecastAudioAllowed

    fun isLightningAllowed(): Boolean = lightningAllowed

    fun maxNumberOfCustomLocations(): Int = maxCustomLocations


    //
    // Push updates
    //
    fun updateAllowedAlerts(onOleValue:Boolean){

        val pushManager = PushManager

        // Skips devices without a push registration. It also does nothing when the all-alerts
        // state has not changed, so repeated loads do not resend the type list.
        if (pushManager.deviceId == null || onOleValue == FeatureManager.allAlertsEnabled) {
            return
        }

        // Left empty unless all alerts are enabled. For example, when the state turns from true to
        // false, the server receives an empty array, while a turn from false to true sends the
        // full alertTypes list.
        var typesJson : JsonArray = JsonArray()
        val listType = object : TypeToken<List<String>>() {}.type
        if (FeatureManager.allAlertsEnabled) {
            typesJson = GsonHelper.arrayListToJson(alertTypes, listType)
        }

        // Only a failed call schedules a retry. The retry passes the same old value, so it
        // re-checks deviceId and the current state before sending again.
        pushManager.updateTypes(typesJson) { _, error -> if (error != null) retryUpdateAllowedAlerts(onOleValue) }
    }

    fun updateHeavyRainAlertsFeature(onOldValue:Boolean){

        // Acts only on a change of allowance. A removal that fails is retried, but the add passes
        // a null callback, so a failed add is not retried.
        if (onOldValue && !heavyRainAlertsAllowed) {
            PushManager.deleteType("WDT_HEAVY_RAIN") { _, error -> if (error != null) retryUpdateHeavyRainAlertsFeature(onOldValue) }

        } else if (!onOldValue && heavyRainAlertsAllowed) {
            PushManager.addType("WDT_HEAVY_RAIN", null)
        }
    }

    fun updateLightningFeature(onOldValue:Boolean){

        val pushManager = PushManager

        if (onOldValue && !lightningAllowed) {
            pushManager.disableLegacyLightningAlerts { _, error -> if (error != null) retryUpdateLightningFeature(onOldValue) }
        } else if (!onOldValue && lightningAllowed) {

            // Radius and timeout are read from preferences when enabling, so the server gets the
            // user's current settings.
            val lightningRadius = WxOpsPrefsHelper.lightningRadiusKilometers
            val lightningTimeout = WxOpsPrefsHelper.lightningTimeoutMinutes
            pushManager.enableLegacyLightningAlertsWithRadius(lightningRadius, lightningTimeout) { _, error -> if (error != null) retryUpdateLightningFeature(onOldValue) }
        }
    }

    fun updatePolygonAlertsFeature(onOldValue:Boolean){

        val pushManager = PushManager
        // The type list is built before the branch, even when neither a removal nor an add
        // follows.
        val polyTypes = pushManager.weatherOpsHaloTypes()
        val typesJson = GsonHelper.arrayListToJson(polyTypes)

        if (onOldValue && !polygonAlertsAllowed) {
            pushManager.deleteTypes(typesJson) { _, error -> if (error != null) retryUpdatePolygonAlertsFeature(onOldValue) }

        } else if (!onOldValue && polygonAlertsAllowed) {
            pushManager.addTypes(typesJson, null)
        }
    }

    fun updateTropicalThreatAlertsFeature(onOldValue: Boolean){
        if(onOldValue && !tropicalThreatAlertsAllowed){
            PushManager.deleteType("WDT_TROPICAL_THREAT") { _, error -> if (error != null) retryUpdateTropicalThreatAlertsFeature(onOldValue) }
        }else if(!onOldValue && tropicalThreatAlertsAllowed){
            PushManager.addType("WDT_TROPICAL_THREAT", null)
        }
    }

    // Each retry runs the update again on the main thread after five minutes.
    internal fun retryUpdateAllowedAlerts(onOldValue: Boolean) {
        DispatchHelper.mainThreadHandler.postDelayed({ updateAllowedAlerts(onOldValue) }, 300000L)
    }

    internal fun retryUpdateHeavyRainAlertsFeature(onOldValue: Boolean) {
        DispatchHelper.mainThreadHandler.postDelayed({ updateHeavyRainAlertsFeature(onOldValue) }, 300000L)
    }

    internal fun retryUpdateLightningFeature(onOldValue: Boolean) {
        DispatchHelper.mainThreadHandler.postDelayed({ updateLightningFeature(onOldValue) }, 300000L)
    }

    internal fun retryUpdatePolygonAlertsFeature(onOldValue: Boolean) {
        DispatchHelper.mainThreadHandler.postDelayed({ updatePolygonAlertsFeature(onOldValue) }, 300000L)
    }

    internal fun retryUpdateTropicalThreatAlertsFeature(onOldValue: Boolean) {
        DispatchHelper.mainThreadHandler.postDelayed({ updateTropicalThreatAlertsFeature(onOldValue) }, 300000L)
    }

    fun loadFeatures(inReregisterPush: Boolean) {

        val features = ConfigManager.getFeaturesMap()

        // The "free" section is copied into a mutable map. If the section is absent, loading
        // starts from an empty map.
        val mutableFeaturesMap = features.mapForKey("free")?.toMutableMap() ?: mutableMapOf()

        if (LoginManager.isAuthenticated) {
            val authedFeatures = features.mapForKey("authenticationRequired")
            // Authenticated values replace free values under the same key. A key whose value is
            // null keeps the free value.
            authedFeatures?.keys?.forEach {
                authedFeatures[it]?.let { value ->
                    mutableFeaturesMap[it] = value
                }
            }
        }
        this.features = mutableFeaturesMap

        // Each flag's old value is captured before it is overwritten, because the update methods
        // need old and new to spot a change.
        val oldAllAlertState = allAlertsEnabled
        allAlertsEnabled = mutableFeaturesMap.booleanForKeyWithDefault("allAlerts", false)

        val pushManager = PushManager
        // Refreshed before updateAllowedAlerts runs, so any type list sent reflects this load.
        alertTypes = pushManager.availableAlertTypes().toMutableList()

        alertTypes.remove("zzz")

        if (inReregisterPush) {
            updateAllowedAlerts(oldAllAlertState)
        }

        val oldMaxLocations = maxCustomLocations
        // Falls back to the configured maximum when the feature map has no "numLocations" entry.
        maxCustomLocations = this.features.integerForKeyWithDefault("numLocations", ConfigurationManager.maxNumberOfLocations())

        // The preference is written only when the limit actually changes.
        if (maxCustomLocations != oldMaxLocations) {
            Prefs.setIntegerForKey(maxCustomLocations, "767c96368a6dc1388570c0184c57c7c3")
        }

        forecastAudioAllowed = this.features.booleanForKeyWithDefault("forecastAudio", false)
        alertAudioAllowed = this.features.booleanForKeyWithDefault("alertAudio", false)

        val oldBackgroundTrackingAllowance = backgroundTrackingAllowed
        backgroundTrackingAllowed = this.features.booleanForKeyWithDefault("backgroundTracking", false)
        mapLayersAllowed = this.features.booleanForKeyWithDefault("mapLayers", false)
        this.features.booleanForKeyWithDefault("hideAds", false)

        val oldPolygonAlertAllowance = polygonAlertsAllowed
        polygonAlertsAllowed = this.features.booleanForKeyWithDefault("polygonAlerts", false)

        if (inReregisterPush) {
            updatePolygonAlertsFeature(oldPolygonAlertAllowance)
        }

        val oldLightningAllowance = lightningAllowed
        lightningAllowed = this.features.booleanForKeyWithDefault("lightning", false)

        // The lightning feed is told on every load, whether or not push re-registration was
        // requested.
        LightningFeed.setLightningAllowed(lightningAllowed)

        if (inReregisterPush) {
            updateLightningFeature(oldLightningAllowance)
        }

        val oldHeavyRainAlertsAllowance = heavyRainAlertsAllowed
        heavyRainAlertsAllowed = this.features.booleanForKeyWithDefault("heavyRainAlerts", false)

        if (inReregisterPush) {
            updateHeavyRainAlertsFeature(oldHeavyRainAlertsAllowance)
        }

        val oldTropicalThreatAlertsAllowance = tropicalThreatAlertsAllowed
        tropicalThreatAlertsAllowed = this.features.booleanForKeyWithDefault("tropicalThreatAlerts", false)

        if (inReregisterPush) {
            updateTropicalThreatAlertsFeature(oldTropicalThreatAlertsAllowance)
        }

        // Custom alerts are allowed when any one of the polygon, heavy-rain or tropical-threat
        // features is allowed.
        val customAlertsAllowed = polygonAlertsAllowed || heavyRainAlertsAllowed || tropicalThreatAlertsAllowed
        CustomAlertsFeed.setCustomAlertsAllowed(customAlertsAllowed)

        // Location sync to the server is turned on whenever some alert source exists. It is
        // skipped when no push key is configured. The application object must implement
        // PushManager.PushManagerListener, or the cast throws.
        if (alertTypes.size > 0 || lightningAllowed || polygonAlertsAllowed || heavyRainAlertsAllowed || tropicalThreatAlertsAllowed) {
            val locationManager = LocationManager
            val pushApiKey = Config.PUSH_API_KEY
            val application = PlatformHelper.application
            if (pushApiKey != null) {
                locationManager.setSyncsToServer(true, pushApiKey, application as PushManager.PushManagerListener)
            }

            // Inside this branch, background tracking is switched off whenever it is not allowed,
            // even outside re-registration.
            if (!backgroundTrackingAllowed) {
                PrefsHelper.setBackgroundTracking(false)
            }
        }

        if (inReregisterPush) {
            if (oldBackgroundTrackingAllowance && !backgroundTrackingAllowed) {
                PrefsHelper.setBackgroundTracking(false)
            }

            // Tracking is switched on only when it becomes newly allowed during re-registration.
            // At startup it keeps the user's stored preference.
            if (!oldBackgroundTrackingAllowance && backgroundTrackingAllowed) {
                PrefsHelper.setBackgroundTracking(true)
            }
        }

        // True only when no alert, tracking or lightning feature is allowed and the type list is
        // empty. For example, with every flag false and alertTypes empty, activeState becomes
        // false.
        val notActive = (!allAlertsEnabled
                && !backgroundTrackingAllowed
                && !lightningAllowed
                && !polygonAlertsAllowed
                && !heavyRainAlertsAllowed
                && !tropicalThreatAlertsAllowed
                && alertTypes.size == 0)

        // The device is updated only when the active state actually flips, which avoids a server
        // call on each load.
        if (!notActive != pushManager.activeState) {
            pushManager.activeState = !notActive
            pushManager.updateDevice(null)
        }

        // Persists the preference writes made during this load.
        Prefs.synchronize()

        // Observable's notifyObservers does nothing unless the changed flag is set first.
        setChanged()
        notifyObservers()
    }


    //
    // EventBus
    //
    @Subscribe
    fun onEvent(inEvent: EventAuthenticationChanged) {
        // Reloads with re-registration, so that features gained or lost on sign-in or sign-out are
        // added to or removed from the push server.
        loadFeatures(true)
    }
}
