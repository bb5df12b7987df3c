/*
 * Shows one weather location as a screen. It stacks child fragments (alert lists, hourly threats,
 * current conditions, a forecast and, where allowed, an audio forecast) into a content layout,
 * draws the location with a radar overlay and lightning on a map, and requests weather data.
 * Everything turns on the location field: newInstance sets it, saved state restores it from JSON
 * plus a class name, and updateView replaces it, dropping the location-bound children when the
 * identifier changes. onResume embeds the children, calls updateView, builds the map layers,
 * starts a two-minute refresh timer and registers for events, and onPause tears these down again.
 * Event bus events either refresh the visible children or open a pushed alert's details in the
 * matching list.
 */
package com.valteno.android.weatherops.fragments.location

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.location.callbacks.AstronomicalWorkObserver
import app.location.callbacks.DailyWeatherWorkObserver
import app.location.callbacks.HourlyWeatherWorkObserver
import app.location.callbacks.WeatherConditionsWorkObserver
import app.popup.ClickDispatcher
import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.common.push.PushAlertHelper
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.extras.RecurringTimer
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.location.LocationHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.FeedManager
import com.soltanex.android.location.feeds.events.EventMegaFeedUpdated
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.location.maps.lightning.LightningController
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.push.PushAlert.Category
import com.soltanex.android.utils.extensions.inflate
import com.soltanex.android.utils.helpers.DeviceHelper
import com.soltanex.android.utils.helpers.DispatchHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.events.EventDataManagerUpdated
import com.valteno.android.weatherops.events.EventSharedLocationsUpdated
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.fragments.asset.ForecastAssetFragment
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatFragment
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertListFragment
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDefaultFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertListFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment
import com.valteno.android.weatherops.fragments.map.MapLocationGroup
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.FeatureManager
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper
import com.valteno.android.weatherops.worker.getAstronomicalData
import com.valteno.android.weatherops.worker.getWeatherConditions
import com.valteno.android.weatherops.worker.getWeatherDailyConditions
import com.valteno.android.weatherops.worker.getWeatherHourlyConditions
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity must be an AppCompatActivity, because updateTitle casts it without a check.
 * Children are kept in fields, so re-embedding uses the same instances rather than new ones.
 */
class LocationFragment : Fragment() {

    /**
     * Built only for a WxOpsCompanyAsset location, and dropped when updateView gets another
     * location.
     */
    private var hourlyThreatFragment: Fragment? = null
    var conditionsSummaryFragment: CurrentConditionsSummaryFragment? = null
    /**
     * Holds a ForecastAssetFragment for company assets and a ForecastDefaultFragment otherwise. It
     * is reset to null on hide and on a change of location, so the next embed builds the kind that
     * matches.
     */
    var forecastFragment: Fragment? = null
    private var locationAlertListFragment: LocationAlertListFragment? = null
    private var customAlertListFragment: CustomAlertListFragment? = null
    private var heavyRainAlertListFragment: HeavyRainAlertListFragment? = null
    private var tropicalAlertListFragment: TropicalAlertListFragment? = null
    private var lightningAlertListFragment: LightningAlertListFragment? = null
    private var audioForecastFragment: AudioForecastFragment? = null
    /**
     * Parent column for one generated container per child. While it is null, the children are
     * created but embedFragment is never reached.
     */
    private var contentLayout: LinearLayout? = null /* TODO: use android.view viewbinder */
    private var mapView: MapView? = null
    /**
     * Set only from the getMapAsync callback. Until then refreshMapLayers adds no location group
     * and no radar overlay.
     */
    private var googleMap: GoogleMap? = null
    private var radarOverlay: OneTileOverlay? = null
    /**
     * Built lazily in refreshMapLayers and dropped in onPause, so each resume builds a fresh
     * controller.
     */
    private var lightningController: LightningController? = null
    private var mapLocationGroup: MapLocationGroup? = null
    internal var location: LocationTileInterface? = null
    /**
     * Created on the first onResume. After that it is only paused and resumed, never rebuilt.
     */
    private var refreshTimer: RecurringTimer? = null
    /**
     * Seed for the ids of generated containers. Each new container takes the next value.
     */
    private var viewIdCounter = 0x76B3EF
    /**
     * Maps each child instance to the id of the container made for it, so re-embedding reuses that
     * container instead of adding another. Entries for the location-bound children are removed
     * when the location changes.
     */
    private val fragmentContainerIds = HashMap<Fragment?, Int>()
    /** View lifecycle owner that the work observers are currently registered with. */
    private var observedViewOwner: LifecycleOwner? = null

    // Events
    @Subscribe
    fun onEvent(inEvent: EventPushAlertReceived?) {
        // onResume calls this with the sticky event, so a null argument means there is nothing to
        // route.
        if (inEvent == null) return

        // Returning here skips clearEvent, so an alert that arrives while the fragment is inactive
        // is left uncleared.
        if (!FragmentHelper.isActive(this)) {
            return
        }

        val alert = inEvent.pushAlert()

        // Switches to the alert's location first, which rebuilds the location-bound children if it
        // differs. If the helper yields null, updateView returns at once and the current location
        // stays.
        updateView(PushAlertHelper.getLocationForPushAlert(alert))

        if (alert != null) {
            // Routes the alert by category to the list that owns it. Categories not listed open
            // nothing but are still cleared below.
            when (alert.alertCategory) {
                Category.WWA -> alert.alertId?.let {
                    locationAlertListFragment?.openDetailsForAlertId(it)
                }

                // Gets the location as updated just above, not the one shown before the alert.
                Category.LIGHTNING -> lightningAlertListFragment?.openDetailsForAlert(alert, location)
                Category.CUSTOM -> {
                    val customType: String? = alert.customType

                    // Heavy-rain and tropical alerts each match either of two type strings. Any
                    // other custom type, null included, goes to the general custom list.
                    val isHeavyRain = "WDT_HEAVY_RAIN" == customType
                            || "HEAVY_RAIN" == customType
                    val isTropical = "WDT_TROPICAL_THREAT" == customType
                            || "TROPICAL_THREAT" == customType
                    if (isHeavyRain) {
                        heavyRainAlertListFragment?.openDetailsForAlertId(alert.eventId)
                    } else if (isTropical) {
                        tropicalAlertListFragment?.openDetailsForAlertId(alert.eventId)
                    } else {
                        customAlertListFragment?.openDetailsForAlertId(alert.eventId)
                    }
                }

                else -> {}
            }
        }

        // Runs once the alert is routed, even when no list matched or the list fragment was null.
        inEvent.clearEvent()
    }

    /**
     * Delivered on the main thread because refreshIfVisible touches child views. All three update
     * events lead to the same refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventMegaFeedUpdated) {
        refreshIfVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventDataManagerUpdated) {
        refreshIfVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventSharedLocationsUpdated) {
        refreshIfVisible()
    }

    /**
     * Every child goes into a single transaction committed at the end, so all of them are added
     * together. Each fragment is created once and kept until it is dropped (the forecast on hide,
     * the location-bound ones when updateView takes another location), so calling this again from
     * onResume or onHiddenChanged re-embeds the same instances.
     */
    private fun embedChildFragments() {
        // One transaction for every child, committed once at the end.
        val transaction = childFragmentManager.beginTransaction()

        // The alert lists do not depend on the kind of location, so they are built once and kept
        // across location changes.
        if (customAlertListFragment == null) {
            customAlertListFragment = CustomAlertListFragment()
        }
        customAlertListFragment?.let { customFragment ->
            contentLayout?.let {
                embedFragment(
                    transaction, customFragment,
                    it, CustomAlertListFragment.TAG, null
                )
            }
        }
        if (heavyRainAlertListFragment == null) {
            heavyRainAlertListFragment = HeavyRainAlertListFragment()
        }

        heavyRainAlertListFragment?.let {
            contentLayout?.let { it1 ->
                embedFragment(
                    transaction, it,
                    it1, "locationHeavyRainAlertList", null
                )
            }
        }

        if (tropicalAlertListFragment == null) {
            tropicalAlertListFragment = TropicalAlertListFragment()
        }

        tropicalAlertListFragment?.let {
            contentLayout?.let { it1 ->
                embedFragment(
                    transaction, it,
                    it1, TropicalAlertListFragment.TAG, null
                )
            }
        }

        if (locationAlertListFragment == null) {
            locationAlertListFragment = LocationAlertListFragment()
        }

        locationAlertListFragment?.let {
            contentLayout?.let { it1 ->
                embedFragment(
                    transaction, it,
                    it1, "locationAlertList", null
                )
            }
        }

        if (lightningAlertListFragment == null) {
            lightningAlertListFragment = LightningAlertListFragment()
        }

        lightningAlertListFragment?.let {
            contentLayout?.let { it1 ->
                embedFragment(
                    transaction, it,
                    it1, "lightningAlertList", null
                )
            }
        }

        // Only a WxOpsCompanyAsset gets an hourly threat fragment. For other locations it stays
        // null and the embed below is skipped.
        if (hourlyThreatFragment == null) {
            hourlyThreatFragment = when (location) {
                is WxOpsCompanyAsset -> HourlyThreatFragment.newInstance(location as WxOpsCompanyAsset)
                else -> null
            }
        }

        val fragmentTag = when (location) {
            is WxOpsCompanyAsset -> "hourlyThreat"
            else -> ""
        }

        hourlyThreatFragment?.let { hourlyThreatFragment ->
            contentLayout?.let {
                // Passes WRAP_CONTENT, so the device-dependent default width in embedFragment does
                // not apply.
                embedFragment(
                    transaction,
                    hourlyThreatFragment,
                    it,
                    fragmentTag,
                    WRAP_CONTENT
                )
            }
        }

        if (conditionsSummaryFragment == null) {
            conditionsSummaryFragment = CurrentConditionsSummaryFragment()
        }

        // MATCH_PARENT keeps the summary full width on phones and tablets alike.
        conditionsSummaryFragment?.let {
            contentLayout?.let { it1 ->
                embedFragment(
                    transaction,
                    it,
                    it1,
                    "currentConditionsHeader",
                    MATCH_PARENT
                )
            }
        }

        // No location gives no forecast, an asset gets ForecastAssetFragment, and anything else
        // gets ForecastDefaultFragment built for that location. The tag below follows the same
        // split.
        if (forecastFragment == null) {
            val currentLocation = location
            forecastFragment = when {
                currentLocation == null -> null
                currentLocation is WxOpsCompanyAsset -> ForecastAssetFragment()
                else -> ForecastDefaultFragment.newInstance(currentLocation)
            }
        }

        val forecastTag = when (location) {
            is WxOpsCompanyAsset -> "forecastAsset"
            else -> "forecastDefaultFragment"
        }

        forecastFragment?.let { forecastFragment ->
            contentLayout?.let {
                embedFragment(
                    transaction,
                    forecastFragment,
                    it,
                    forecastTag,
                    WRAP_CONTENT
                )
            }
        }

        // The audio forecast needs the feature flag, a location that is not a company asset, and a
        // non-null location to build from.
        if (FeatureManager.isForecastAudioAllowed() && location !is WxOpsCompanyAsset) {
            if (audioForecastFragment == null) {
                audioForecastFragment = location?.let { AudioForecastFragment.newInstance(it) }
            }
            audioForecastFragment?.let { audioFragment ->
                contentLayout?.let { embedFragment(transaction, audioFragment, it, AudioForecastFragment.TAG, null) }
            }
        }

        // commit only schedules the adds, so the children are not yet attached when this returns.
        transaction.commit()
    }

    /**
     * Rebuilds the map layers for the current location. The old location group and radar overlay
     * are removed first, so repeated calls from onResume, the map callback and a location change
     * never stack layers. Both googleMap and location are needed before a new group or overlay is
     * made.
     */
    internal fun refreshMapLayers() {
        mapLocationGroup?.remove()

        val map = googleMap
        val currentLocation = location

        if (map != null && currentLocation != null) {
            mapLocationGroup = MapLocationGroup(map, currentLocation)
        }

        radarOverlay?.remove()
        radarOverlay = null

        if (map != null && currentLocation != null) {
            // The overlay draws on the map OneTileManager holds, so this map is handed over first.
            OneTileManager.setMap(context, map, null)
            radarOverlay = WxOpsLocationHelper.radarOverlayForLocation(currentLocation)
        }

        val overlay = radarOverlay

        // Lightning is enabled only with a context, an overlay already attached to a map, and the
        // feature allowed. Otherwise any existing controller is left as it is.
        if (context != null && overlay?.map != null && FeatureManager.isLightningAllowed()) {
            if (lightningController == null) {
                // The timeout preference is read only when the controller is built. Since onPause
                // drops the controller, a changed preference takes effect on the next resume.
                val timeout = WxOpsPrefsHelper.lightningTimeoutMinutes
                lightningController = LightningController().apply {
                    setExpireInterval(timeout)
                }
            }

            // The clusterer is attached again on every call because the radar overlay was just
            // replaced.
            lightningController?.setClusterer(LightningStrikeClusterer(), overlay)
            lightningController?.setEnabled(true)
        }
    }

    /**
     * Gives inFragment its own LinearLayout inside inContainer and embeds it there through the
     * shared transaction. A recorded container is reused only while inContainer still holds a view
     * with that id. Otherwise a new container is appended, so a child embedded after the layout
     * was rebuilt gets a fresh slot at the end.
     */
    private fun embedFragment(
        inTransaction: FragmentTransaction,
        inFragment: Fragment,
        inContainer: LinearLayout,
        inFragmentName: String,
        inWidth: Int?
    ) {
        // An explicit inWidth wins. Otherwise phones get MATCH_PARENT and other devices get 300
        // run through devicePixelsToPixels and truncated, so a result of 787.5 becomes 787 pixels.
        val addWidth: Int = inWidth ?: if (DeviceHelper.isPhone) {
            MATCH_PARENT
        } else {
            DeviceHelper.devicePixelsToPixels(300f).toInt()
        }

        // Zero marks "no usable container". Generated ids start far above zero.
        var containerId = 0

        fragmentContainerIds[inFragment]?.let {
            if (inContainer.findViewById<View>(it) != null) {
                containerId = it
            }
        }

        if (containerId == 0) {
            // The counter goes up before use, so the first container gets the seed plus one.
            ++viewIdCounter
            val newContainer = LinearLayout(activity)
            // Height is always WRAP_CONTENT, so the children stack down the column at their
            // natural height.
            newContainer.layoutParams = LinearLayout.LayoutParams(addWidth, WRAP_CONTENT)
            newContainer.id = viewIdCounter
            inContainer.addView(newContainer)
            fragmentContainerIds.put(inFragment, viewIdCounter)
            containerId = newContainer.id
        }

        FragmentHelper.embedChildFragment(
            inTransaction,
            this,
            inFragment,
            inFragmentName,
            containerId
        )
    }

    /**
     * The menu appears only because updateTitle calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(inMenu: Menu, inInflater: MenuInflater) {
        inInflater.inflate(R.menu.menu_location, inMenu)
    }

    override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?
    ): View? {
        // Restored before inflating because the layout depends on whether the location is a
        // company asset. Without saved state, the location from newInstance stays.
        restoreLocation(inSavedInstanceState)

        // Only a parent container is inflated into, so a null inContainer makes this return a null
        // view.
        val rootView: View? = inContainer?.inflate(
            when (location) {
                is WxOpsCompanyAsset -> R.layout.fragment_weather_asset
                else -> R.layout.fragment_weather_location
            }
        )

        if (rootView != null) {
            contentLayout = rootView.findViewById(R.id.contentLayout)
            val alertMapView = rootView.findViewById<FrameLayout>(R.id.map_area)
            // A tap on the map area opens the full map for this location.
            alertMapView?.setOnClickListener(ClickDispatcher(this, 9))
        }

        return rootView
    }

    /**
     * MapView needs the host's lifecycle calls forwarded to it. onPause, onResume and onLowMemory
     * do the same.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        if (isHidden != false) {
            // Remove child fragments before hiding
            FragmentHelper.removeChildFragment(this, forecastFragment)
            FragmentHelper.removeChildFragment(this, null)
            // Clearing the field makes the next embedChildFragments build a new forecast when the
            // fragment is shown again.
            forecastFragment = null
        } else {
            // Re-embed child fragments
            embedChildFragments()
            updateTitle()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
        // Lightning data is purged as well as the map's memory.
        lightningController?.purgeMemory()
    }

    override fun onOptionsItemSelected(inItem: MenuItem): Boolean {
        if (inItem.itemId == R.id.actionViewInRadarScope) {
            // latLng is null when no location is set.
            LocationHelper.viewInRadarScope(activity, location?.latLng)
        }

        return super.onOptionsItemSelected(inItem)
    }

    override fun onPause() {

        super.onPause()
        // Unregistering first keeps bus events from reaching the fragment while its layers are
        // removed.
        EventBusHelper.unregister(this)
        lightningController?.setEnabled(false)
        // Nulled so that refreshMapLayers builds a new controller on the next resume.
        lightningController = null

        radarOverlay?.remove()
        radarOverlay = null

        // The group is removed but its reference is kept. refreshMapLayers removes it again before
        // replacing it.
        mapLocationGroup?.remove()

        mapView?.onPause()

        location?.let {
            // The location's feed is removed. updateView asks FeedManager for it again on resume.
            FeedManager.remove(it)
        }

        // Paused rather than dropped, so onResume can resume the same timer.
        refreshTimer?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Embedding happens here because updateView with an unchanged location, as in the first
        // resume after newInstance, does not embed.
        embedChildFragments()
        updateView(location)
        mapView?.onResume()
        // If the map has not arrived yet, nothing is drawn now and the getMapAsync callback builds
        // the layers later.
        refreshMapLayers()

        val timer = refreshTimer

        if (timer == null) {
            // 2 × 60,000 ms gives a 120,000 ms period calling refreshCallback.
            refreshTimer = RecurringTimer(2 * DateUtils.MINUTE_IN_MILLIS, true, refreshCallback)
        } else {
            timer.resume()
        }

        EventBusHelper.register(this)
        // The sticky alert is handled directly after registering, so an alert posted while the
        // fragment was paused is still routed.
        onEvent(EventPushAlertReceived.stickyEvent)

        SegmentAnalytics.trackViewLocation(location)
    }

    /**
     * The location is saved as JSON together with the name of its serializer class.
     * restoreLocation reads both keys back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        MapHelper.onSaveInstanceState(this.mapView, outState)

        location?.let { loc ->
            val kClass = loc.jsonSerializer().qualifiedName
            outState.putString("location", "${loc.toJson()}")
            // The class name is stored with putSerializable, and restoreLocation reads it back
            // with getSerializable as a String.
            outState.putSerializable("locationClass", kClass)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(inView: View, inSavedInstanceState: Bundle?) {
        super.onViewCreated(inView, inSavedInstanceState)

        // Runs the same restore as onCreateView with the same bundle, so both see the same
        // location.
        restoreLocation(inSavedInstanceState)
        val fragmentAttachedStatus = activity
        if (fragmentAttachedStatus is FragmentAttachedInterface) {
            fragmentAttachedStatus.onFragmentAttached(this)
        }
        updateTitle()

        val foundMapView: MapView? = view?.findViewById(R.id.mapView)
        mapView = foundMapView

        if (foundMapView != null) {
            MapHelper.onCreate(foundMapView, inSavedInstanceState)
            // The map arrives asynchronously. The callback stores it and builds the layers, since
            // the refresh from onResume may have run before any map existed.
            mapView?.getMapAsync { pGoogleMap ->
                googleMap = pGoogleMap
                refreshMapLayers()
            }
        }
    }

    // Private
    private fun refreshIfVisible() {
        // Nothing is refreshed while the app is in the background or this fragment is inactive.
        // The data waits for the next update event or resume.
        if (!DispatchHelper.inForeground() || !FragmentHelper.isActive(this)) {
            return
        }

        conditionsSummaryFragment?.updateView(location)

        (forecastFragment as? ForecastDisplayInterface)?.updateView(location)

        updateChildViews()
    }

    /**
     * Pushes the current location to the summary and the five alert lists. The hourly threat,
     * forecast and audio fragments are not included.
     */
    private fun updateChildViews() {

        conditionsSummaryFragment?.updateView(location)
        locationAlertListFragment?.updateView(location)
        customAlertListFragment?.updateView(location)
        lightningAlertListFragment?.updateView(location)
        heavyRainAlertListFragment?.updateView(location)
        tropicalAlertListFragment?.updateView(location)
    }

    /**
     * Acts only when there is a bundle. Even a bundle without the two keys passes nulls to
     * deserializeLocation, and location is overwritten with its result.
     */
    private fun restoreLocation(inBundle: Bundle?) {
        if (inBundle != null) {
            val locationBundleString: String? = inBundle.getString("location")
            val locationClassString: String? = inBundle.getSerializable("locationClass") as? String
            location = LocationFeedManager.deserializeLocation(
                locationBundleString,
                locationClassString
            )
        }
    }

    /**
     * The title is the location's name, or empty with no location. It is set on both the action
     * bar and the collapsing toolbar when that toolbar is present.
     */
    private fun updateTitle() {
        this.setHasOptionsMenu(true)
        val name: String? = location?.name ?: ""

        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = name
        }

        view?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = name
    }

    companion object {

        const val TAG = "locationFragment"

        /**
         * The location is set on the instance, not in arguments, so it survives recreation only
         * through onSaveInstanceState.
         */
        fun newInstance(inLocation: LocationTileInterface): LocationFragment {
            return LocationFragment().apply {
                location = inLocation
            }
        }
    }

    /**
     * updateView update fragment data with the appropriate location from worker
     */
    fun updateView(inLocation: LocationTileInterface?) {

        // A null location changes nothing and keeps the current one.
        if (inLocation == null) {
            return
        }

        updateTitle()
        // The children built for one location are dropped when another location comes in, so
        // embedChildFragments builds them for it.
        val isOtherLocation = inLocation.identifier != location?.identifier
        if (isOtherLocation) {
            // Removing each child and its container entry lets the next embed build new children
            // in new containers.
            listOf(hourlyThreatFragment, forecastFragment, audioForecastFragment).forEach {
                FragmentHelper.removeChildFragment(this, it)
                fragmentContainerIds.remove(it)
            }
            hourlyThreatFragment = null
            forecastFragment = null
            audioForecastFragment = null
        }
        // The location is stored even while inactive, so the embed and updateView(location) in
        // onResume pick it up.
        location = inLocation

        // An inactive fragment stops here. Work requests and map layers wait until onResume calls
        // updateView again.
        if (!FragmentHelper.isActive(this)) {
            return
        }
        if (isOtherLocation) {
            // A new location needs its own children and map layers. The same location skips both.
            embedChildFragments()
            refreshMapLayers()
        }

        // Work observers are attached only on the first call for a given view lifecycle owner.
        // Later calls still enqueue the work but rely on the observers already attached, so
        // observers do not pile up on the same tags.
        val observeWork = observedViewOwner !== viewLifecycleOwner
        observedViewOwner = viewLifecycleOwner

        locationAlertListFragment?.updateView(inLocation)
        customAlertListFragment?.updateView(inLocation)
        lightningAlertListFragment?.updateView(inLocation)
        heavyRainAlertListFragment?.updateView(inLocation)
        tropicalAlertListFragment?.updateView(inLocation)
        conditionsSummaryFragment?.updateView(inLocation)

        // The range runs from today to six days later as ISO local dates, for example 2000-01-01
        // to 2000-01-07. The date comes from the device clock's local time, only labelled UTC.
        val startAstroDate = OffsetDateTime.of(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS),
            ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE).toString()
        val endAstroDate = OffsetDateTime.of(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS),
            ZoneOffset.UTC).plusDays(6).format(DateTimeFormatter.ISO_LOCAL_DATE).toString()
        location?.let {
            WorkManager.getInstance(requireContext()).getAstronomicalData(
                it.latitude, it.longitude, startAstroDate, endAstroDate)
        }

        val workerAstroObserver = Observer<List<WorkInfo>> { workInfos ->
            if (workInfos == null || workInfos.isEmpty()) {
                // TODO: Show an error message
                return@Observer
            }
            val workInfo: WorkInfo = workInfos[0]
            this.hourlyThreatFragment?.let { hourlyFragment ->
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val data = workInfo.outputData
                    val workerLocation = data.getString("location")
                    val activeLocation = data.getString("id")
                    val forecastText = data.getString("condition")
                    val perceived = data.getString("perceived")
                    val icon = data.getString("icon")
                }
            }
        }
        if (observeWork) {
            // Watches all work under the astronomical tag, tied to the view lifecycle. Each
            // emission is copied to a mutable list of nullable WorkInfo for
            // AstronomicalWorkObserver.
            WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(
                "REQUEST_ID_GetAstronomicalDataWorker")
                .observe(viewLifecycleOwner) { AstronomicalWorkObserver(this)(it?.toMutableList<WorkInfo?>()) }
        }

        // The daily range is built the same way as the astronomical one: today through six days
        // later.
        val startDate = OffsetDateTime.of(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS),
            ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE).toString()
        val endDate = OffsetDateTime.of(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS),
            ZoneOffset.UTC).plusDays(6).format(DateTimeFormatter.ISO_LOCAL_DATE).toString()
        location?.let {
            WorkManager.getInstance(requireContext()).getWeatherDailyConditions(
                it.latitude, it.longitude, startTime = startDate, endTime = endDate)
        }

        val dailyWeatherWorkObserver = Observer<List<WorkInfo>> { workInfos ->
            if (workInfos == null || workInfos.isEmpty()) {
                // TODO: Show an error message
                return@Observer
            }
            val workInfo: WorkInfo = workInfos[0]
            this.hourlyThreatFragment?.let { hourlyFragment ->
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val data = workInfo.outputData
                    val workerLocation = data.getString("location")
                    val activeLocation = data.getString("id")
                    val forecastText = data.getString("condition")
                    val perceived = data.getString("perceived")
                    val icon = data.getString("icon")
                }
            }
        }
        if (observeWork) {
            // Daily results go to DailyWeatherWorkObserver under their own tag. Like the other
            // observers, it is attached only when observeWork is true.
            WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(
                "REQUEST_ID_GetWeatherDailyConditionsWorker").observe(
                    viewLifecycleOwner) { DailyWeatherWorkObserver(this)(it?.toMutableList<WorkInfo?>()) }
        }

        // Current conditions are requested with coordinates only and no date range.
        location?.let {
            WorkManager.getInstance(requireContext()).getWeatherConditions(
                it.latitude, it.longitude) }

        val weatherConditionsWorkObserver = Observer<List<WorkInfo>> { workInfos ->
            if (workInfos == null || workInfos.isEmpty()) {
                // TODO: Show an error message
                return@Observer
            }
            val workInfo: WorkInfo = workInfos[0]
            conditionsSummaryFragment?.let { hourlyFragment ->
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val data = workInfo.outputData
                    val workerLocation = data.getString("location")
                    val activeLocation = data.getString("id")
                    val forecastText = data.getString("condition")
                    val perceived = data.getString("perceived")
                    val icon = data.getString("icon")
                }
            }
        }
        if (observeWork) {
            // Current-condition results go to WeatherConditionsWorkObserver, bound to this
            // fragment.
            WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(
                "REQUEST_ID_GetWeatherConditionsWorker").observe(
                    viewLifecycleOwner) { WeatherConditionsWorkObserver(this)(it?.toMutableList<WorkInfo?>()) }
        }

        (forecastFragment as? ForecastDisplayInterface)?.updateView(location)

        // Hourly range is 48 hours from now, taken as the current UTC time,
        // formatted with offset, e.g. 2000-01-01T10:15:30Z to 2000-01-03T10:15:30Z.
        val startHourlyDate = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
            .format(DateTimeFormatter.ISO_DATE_TIME).toString()
        val endHourlyDate = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
            .plusHours(48).format(DateTimeFormatter.ISO_DATE_TIME).toString()
        location?.let {
            WorkManager.getInstance(requireContext()).getWeatherHourlyConditions(
                it.latitude, it.longitude, startTime = startHourlyDate, endTime = endHourlyDate)
        }

        val hourlyWeatherWorkObserver = Observer<List<WorkInfo>> { workInfos ->
            if (workInfos == null || workInfos.isEmpty()) {
                // TODO: Show an error message
                return@Observer
            }
            val workInfo: WorkInfo = workInfos[0]
            this.hourlyThreatFragment?.let { hourlyFragment ->
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val data = workInfo.outputData
                    val workerLocation = data.getString("location")
                    val activeLocation = data.getString("id")
                    val forecastText = data.getString("condition")
                    val perceived = data.getString("perceived")
                    val icon = data.getString("icon")
                }
            }
        }
        if (observeWork) {
            // Hourly results go to HourlyWeatherWorkObserver, the last of the four tagged
            // observers.
            WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(
                "REQUEST_ID_GetWeatherHourlyConditionsWorker").observe(
                    viewLifecycleOwner) { HourlyWeatherWorkObserver(this)(it?.toMutableList<WorkInfo?>()) }
        }

        updateTitle()

        location?.let {
            // Asks FeedManager for this location's forecast feed, the same call the refresh timer
            // makes before refreshing.
            FeedManager.getForecastFeed(it)
        }

        // Children get the final location once more after all work has been enqueued.
        updateChildViews()
        conditionsSummaryFragment?.updateView(location)
        (forecastFragment as? ForecastDisplayInterface)?.updateView(location)
    }

    /**
     * Run by the refresh timer (_every two minutes_) to refresh
     * our primary feed.
     */
    private val refreshCallback: () -> Unit = {
        FeedManager.getForecastFeed(location)?.refresh(false)
    }
}
