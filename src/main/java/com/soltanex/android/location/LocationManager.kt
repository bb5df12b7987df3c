/*
 * Keeps the app's location list: a tracked current location plus user-saved static locations,
 * stored in Prefs and, when sync is on, kept in line with a server list through PushManager.
 * Location updates arrive through onLocationChanged, may start a reverse lookup, and end in a save
 * to Prefs, an Observable notification and an EventBus event. The combined list from getLocations
 * puts the current location first, then the static ones, and selectedIndex points into that list,
 * so it is shifted whenever the current location appears or goes away. Tracking runs in a
 * LocationService that this object starts and binds and stops, driven by permission, availability
 * and foreground events. EventBus registration is turned on in onEnterForeground and off in
 * onEnterBackground, so the onEvent handlers only run between those calls.
 */
package com.soltanex.android.location

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.events.EventActivityResult
import app.location.callbacks.LocationRegistrationCallback
import app.location.callbacks.checkLocationServices
import app.location.callbacks.checkLocationServicesSafe
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventCurrentLocationChanged
import com.soltanex.android.core.events.EventLocationAvailabilityChanged
import com.soltanex.android.core.events.EventLocationServicesChanged
import com.soltanex.android.core.events.EventPermissionsChanged
import com.soltanex.android.core.events.EventStaticLocationsChanged
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.geocoder.ClientGeocoder
import com.soltanex.android.core.geocoder.GeoNamesGeocoder
import com.soltanex.android.core.location.LocationAvailability
import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus
import com.soltanex.android.core.managers.PermissionsManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.events.EventSelectedLocationChanged
import com.soltanex.android.push.PushAlert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.BuildInfo
import com.soltanex.android.utils.extensions.apiStartService
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonArrayValue
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import android.location.Location as AndroidLocation

object LocationManager : Observable(), LocationListProvider {
    const val NAME_CURRENT_LOCATION = "Current Location"
    const val ADD_NEW_ASSET = "Add Asset..."
    const val ADD_NEW_LOCATION = "Add Location..."
    const val BUY_MORE_LOCATIONS = "More Locations..."
    const val ZIP_CODE_UNDETERMINED = "Zip Code Unavailable"

    /**
     * 300000 ms is five minutes, used as the foreground request interval; the background interval
     * below, 1200000 ms, is twenty minutes.
     */
    internal val shortIntervalMillis = 300000L
    internal val longIntervalMillis = 1200000L

    /**
     * Passed as the argument to observers, so they can tell which part of the location data
     * changed.
     */
    enum class EnumChangedLocation {
        STATIC,
        CURRENT,
        SELECTED,
        ERROR
    }

    @JvmField
    var currentLocation: Location? = null
    /**
     * Its status decides whether tracking may start, and it is read by preflightLocation and
     * startTrackingService.
     */
    val locationAvailability = LocationAvailability()
    /**
     * Index into the list from getLocations (current location first), or -1 when there is nothing
     * to select; it is restored from and written to the "selectedLocationIndex" pref.
     */
    var selectedIndex = -1
    var service: LocationService? = null
    var serviceBinder: LocationService.WDTLocationServiceBinder? = null
    /**
     * Set by the service connection, and read by stopTrackingService to decide whether to unbind.
     */
    var serviceBound = false
    var syncEnabled = false
    /**
     * False until a reverse lookup succeeds; while false, each location update and each return to
     * the foreground tries the lookup again.
     */
    var reverseLookupDone = false
    /**
     * Blocks a second resolution request until the matching activity result clears it.
     */
    var resolvingAvailability = false
    /**
     * The OkHttpClient is built on first use and then shared, for example by the zip code lookups
     * in mergeStaticLocations.
     */
    private val httpClientLazy: Lazy<OkHttpClient> = lazy { OkHttpClient() }
    private val foregroundRequestLazy: Lazy<LocationRequest> = lazy { LocationRequest.create().setInterval(shortIntervalMillis) }
    private val backgroundRequestLazy: Lazy<LocationRequest> = lazy { LocationRequest.create().setInterval(longIntervalMillis) }
    val httpClient: OkHttpClient
        get() = httpClientLazy.value
    private val foregroundRequest: LocationRequest
        get() = foregroundRequestLazy.value
    private val backgroundRequest: LocationRequest
        get() = backgroundRequestLazy.value
    internal val locationCallback: LocationCallback = LocationManagerLocationCallback()
    /**
     * Loaded from Prefs when the object is created; this field and locationsCache must be declared
     * before the init block, because clampSelectedIndex there reads both.
     */
    internal val staticLocations: MutableList<Location> = loadSavedLocations()
    /**
     * One list reused by every getLocations call, so its contents always reflect the latest call.
     */
    private val locationsCache = ArrayList<Location>()
    private val serviceConnection: ServiceConnection = LocationManagerServiceConnection()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventPermissionsChanged) {
        val permissions = inEvent.permissions()

        // Only acts when fine location is the first permission in the event; other permission
        // changes are ignored.
        if (ACCESS_FINE_LOCATION == permissions?.get(0)) {
            val context = ResourceHelper.appContext()

            if (inEvent.permissionGranted()) {
                startTrackingIfAllowed(context)
            } else {
                clearCurrentLocation()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationAvailabilityChanged) {
        val context = ResourceHelper.appContext() ?: return

        if (inEvent.availabilityStatus == LocationAvailabilityStatus.AVAILABLE) {
            startTrackingIfAllowed(context)
        } else {
            clearCurrentLocation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationServicesChanged) {
        if (!inEvent.enabled()) {
            ResourceHelper.appContext()
            clearCurrentLocation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventActivityResult) {
        // Only results for this request code are treated as the answer to resolveAvailability.
        if (inEvent.requestCode != 9001) return

        resolvingAvailability = false

        // When the user accepted the resolution, location services are checked again on an IO
        // coroutine.
        if (inEvent.resultCode == Activity.RESULT_OK) {
            val context = ResourceHelper.appContext()
            context?.let {
                val scope = CoroutineScope(Dispatchers.IO)

                scope.launch {
                    checkLocationServices(it)

                    // The scope is cancelled once the availability check has finished.
                    scope.cancel()
                }
            }
        }
    }

    /**
     * Starts tracking only with fine permission and no running service, and only while the app is
     * in the foreground or the user has turned on background tracking.
     */
    private fun startTrackingIfAllowed(context: Context?) {
        if (PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION) && service == null) {
            val isForeground = DispatchHelper.inForeground()
            val backgroundTracking = Prefs.booleanForKey("backgroundTracking")

            if (isForeground || backgroundTracking) {
                startTrackingService()
            }
        }
    }

    /**
     * Runs only in the foreground. The tile is taken now and handed to the callback, which drops
     * the result if the location has since moved to another tile.
     */
    private fun performReverseLookup() {
        if (!DispatchHelper.inForeground()) return

        val context = ResourceHelper.appContext() ?: return

        currentLocation?.let { location ->
            location.latLng?.let { latLng ->
                val tileId = TileHelper.getTileForLocation(latLng)
                val client = ClientGeocoder(context)

                client.doReverseLookup(location.toSystemLocation(), LocationManagerReverseLookupCallback(latLng, tileId, location))
            }
        }
    }

    /**
     * Returns an empty list when the "savedLocations" pref is not a valid string.
     */
    private fun loadSavedLocations(): MutableList<Location> {
        val savedLocations = Prefs.stringForKey("savedLocations")

        return if (savedLocations.isValid()) {
            val array = savedLocations.toJsonArrayValue()

            LocationSerializer.deserializeArray(array).toMutableList()
        } else {
            mutableListOf()
        }
    }

    /**
     * Replaces the whole stored array, so callers pass the full static list and not just the
     * changed entry.
     */
    internal fun writeStaticLocationsToDisk(inLocations: List<Location>) {
        val locationArray = LocationSerializer.serializeArray(inLocations).toString()

        Prefs.setStringForKey(locationArray, "savedLocations")
        Prefs.synchronize()
    }

    /**
     * When serialization gives null, the stored value is left as it was.
     */
    internal fun writeCurrentLocationToDisk(inLocation: Location?) {
        val locationObject = LocationSerializer.serialize(inLocation)

        if (locationObject != null) {
            Prefs.setJsonObjectForKey(locationObject, "currentLocation")
            Prefs.synchronize()
        }
    }

    /**
     * A null location leaves both the list and Prefs unchanged.
     */
    internal fun addStaticLocation(inLocation: Location?) {
        if (inLocation != null) {
            staticLocations.add(inLocation)

            writeStaticLocationsToDisk(staticLocations)
        }
    }

    internal fun removeStaticLocation(inLocation: Location?) {
        if (inLocation != null) {
            staticLocations.remove(inLocation)

            writeStaticLocationsToDisk(staticLocations)
        }
    }

    /**
     * inOldLocation must be in staticLocations; otherwise indexOf gives -1 and the assignment
     * throws.
     */
    internal fun replaceStaticLocation(inOldLocation: Location, inNewLocation: Location) {
        staticLocations[staticLocations.indexOf(inOldLocation)] = inNewLocation

        writeStaticLocationsToDisk(staticLocations)
    }

    /**
     * Observable only notifies after setChanged, so both calls are needed for observers to see the
     * change.
     */
    internal fun notifyObserversFor(inChange: EnumChangedLocation) {
        setChanged()
        notifyObservers(inChange)
    }

    init {
        // Restore the current location and selected index.
        var savedLocation = Prefs.jsonObjectForKey("currentLocation")
        // currentLocation has already been set to null by its initializer above; the saved value
        // replaces it here.
        currentLocation = LocationSerializer.deserialize(savedLocation)

        currentLocation?.setIsCurrent()

        selectedIndex = Prefs.integerForKeyWithDefault("selectedLocationIndex", -1)

        clampSelectedIndex()
    }

    /**
     * Does nothing unless a service is running, so the current location is only cleared while
     * tracking was active.
     */
    private fun clearCurrentLocation() {
        if (service == null) return

        stopTrackingService()

        // The current location sits at index 0, so removing it shifts the static locations down by
        // one. For example, with [Current, Home, Work] and index 2 (Work), the list becomes [Home,
        // Work] and the index becomes 1, which is still Work.
        if (getCurrentLocation() != null && selectedIndex > 0) {
            selectedIndex--
        }

        currentLocation = null

        Prefs.removeKey("currentLocation")
        Prefs.synchronize()

        val changed = EnumChangedLocation.CURRENT

        setChanged()
        notifyObservers(changed)

        EventCurrentLocationChanged.postEvent(currentLocation?.latLng)
    }

    /**
     * With sync on, the location is created on the server, and the callback is never called if
     * serialization fails. With sync off, it is saved locally and the list is refreshed.
     */
    fun addLocation(inLocation: Location?, inCallback: ((Boolean) -> Unit)?) {
        if (inLocation == null) return

        if (syncEnabled) {
            val locationObject = LocationSerializer.serialize(inLocation) ?: return

            PushManager.createLocation(locationObject, LocationRegistrationCallback(inLocation, inCallback, 0))
        } else {
            staticLocations.add(inLocation)

            writeStaticLocationsToDisk(staticLocations)

            refreshLocations { success -> inCallback?.invoke(success) }
        }
    }

    /**
     * Reconciles the static list with the given list (sync on only), then refreshes the selection
     * and cache, starts zip code lookups and notifies. When sync is off, inLocations is not
     * applied and the current staticLocations is used as it is.
     */
    internal fun mergeStaticLocations(inLocations: List<Location>) {
        val currentLocations = staticLocations

        if (syncEnabled) {
            // Bring the static list in line with the given list, matched by identifier.
            val oldIds = currentLocations.map { it.identifier }
            val newIds = inLocations.map { it.identifier }
            val toRemove = currentLocations.filter { !newIds.contains(it.identifier) }

            if (toRemove.isNotEmpty()) currentLocations.removeAll(toRemove)

            val toAdd = inLocations.filter { !oldIds.contains(it.identifier) }

            currentLocations.addAll(toAdd)
        }

        clampSelectedIndex()
        // Rebuilds locationsCache so that getLocationsCount and selectLocationFromPushAlert see
        // the merged list.
        getLocations()

        // Perform zip code lookups for any static locations missing them.
        val needingZipLocs = staticLocations.filter { it.zipCode == null || "noZipCode" == it.zipCode }

        for (location in needingZipLocs) {
            // Each lookup gets its own callback holding its location, which fills in the zip code
            // when a result arrives.
            GeoNamesGeocoder().doReverseLookup(httpClient, location.latLng, LocationManagerZipCodeCallback(location))
        }

        val changed = EnumChangedLocation.STATIC

        setChanged()
        notifyObservers(changed)
        EventStaticLocationsChanged.postEvent()

        // The merged list completes a refresh; FeedManager syncs its per-tile feeds on this.
        setChanged()
        notifyObservers(EnumLocationManagerEvents.REFRESH_COMPLETE)
    }

    /**
     * Any index out of range is reset to the first location, or to -1 when the list is empty. For
     * example, index 5 with two locations becomes 0.
     */
    private fun clampSelectedIndex() {
        val locations = getLocations()

        if (selectedIndex < 0 || selectedIndex >= locations.size) {
            selectedIndex = if (!locations.isEmpty()) 0 else -1
        }
    }

    /**
     * Returns null without fine permission even when a location is stored, so getLocations and
     * everything built on it leave the current location out.
     */
    fun getCurrentLocation(): Location? {
        val context = ResourceHelper.appContext()
        val hasLocationPermission = PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION)

        return if (hasLocationPermission) currentLocation else null
    }

    val currentLocationTile: String?
        get() = getCurrentLocation()?.tile

    /**
     * Checks the stored current location first, without the permission check, then the static
     * locations in order; the first match wins.
     */
    fun getLocationForId(inLocationId: String?): Location? {
        if (inLocationId == null) return null

        val current = currentLocation

        if (current != null && inLocationId == current.identifier) {
            return currentLocation
        }

        for (location in staticLocations) {
            if (location.identifier == inLocationId) {
                return location
            }
        }

        return null
    }

    /**
     * The current location is matched only by its stored tile, while a static location without a
     * valid tile is matched by a tile computed from its coordinates.
     */
    fun getLocationForTile(inTile: String?): Location? {
        if (inTile == null) return null

        val current = currentLocation

        if (current != null && inTile == current.tile) {
            return currentLocation
        }

        for (location in staticLocations) {
            // Locations without a stored tile get one computed from their coordinates.
            val tile = if (location.tile.isValid()) {
                location.tile
            } else {
                TileHelper.getTileForLatLon(location.latitude, location.longitude)
            }

            if (tile == inTile) {
                return location
            }
        }

        return null
    }

    internal val locationRequestBackground: LocationRequest
        get() = backgroundRequest

    internal val locationRequestForeground: LocationRequest
        get() = foregroundRequest

    /**
     * Locations without a tile are skipped, and the current location is included only when
     * permission allows.
     */
    val locationTiles: List<String>
        get() {
            val locations: MutableList<String> = ArrayList()

            for (i in getLocations()) {
                i.tile?.let {
                    locations.add(it)
                }
            }

            return locations
        }

    /**
     * The returned list is the shared cache, so a caller that keeps it will see it cleared and
     * refilled by the next call.
     */
    fun getLocations(): List<Location> {
        locationsCache.clear()

        getCurrentLocation()?.let { locationsCache.add(it) }
        staticLocations.forEach { locationsCache.add(it) }

        return locationsCache
    }

    /**
     * Gives the size as of the last getLocations call; it is not recomputed here.
     */
    fun getLocationsCount(): Int {
        return locationsCache.size
    }

    fun getSelectedLocation(): Location? {
        // Clamping first keeps the index inside the list before it is used.
        clampSelectedIndex()

        return if (selectedIndex != -1) getLocations()[selectedIndex] else null
    }

    fun getStaticLocationTiles(): List<String> {
        val tiles = mutableListOf<String>()

        for (location in getStaticLocations()) {
            location.tile?.let { tiles.add(it) }
        }

        return tiles
    }

    /**
     * Returns the live mutable list itself, typed as read-only.
     */
    override fun getStaticLocations(): List<Location> {
        return staticLocations
    }

    fun getStaticLocationsCount(): Int {
        return staticLocations.size
    }

    /**
     * Linear scan that stops at the first match; returns -1 for a null id or when no location
     * matches.
     */
    fun indexOfLocationWithId(inLocations: ArrayList<Location>, inLocationId: String?): Int {
        if (inLocationId == null) return -1

        var index = -1
        var searchIndex = 0

        while (index == -1 && searchIndex < inLocations.size) {
            val location = inLocations[searchIndex]

            if (inLocationId == location.identifier) {
                index = searchIndex
            }

            searchIndex++
        }

        return index
    }

    fun locationAvailabilityStatus(): LocationAvailabilityStatus {
        return locationAvailability.status
    }

    fun locationPermissionsEnabled(): Boolean {
        val context = ResourceHelper.appContext()
        return PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION)
    }

    fun onEnterBackground(context: Context) {
        // Unregistering first stops the EventBus handlers from acting while the app is in the
        // background.
        EventBusHelper.eventBus.unregister(this)

        val service = service
        val backgroundTracking = Prefs.booleanForKey("backgroundTracking")
        val hasFine = PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION)
        val hasCoarse = PermissionsManager.hasPermission(context, ACCESS_COARSE_LOCATION)

        // Tracking continues only with the background tracking pref, fine or coarse permission,
        // and background location permission. Otherwise the service is stopped.
        // startTrackingService only launches while DispatchHelper still reports the foreground.
        if (backgroundTracking && (hasFine || hasCoarse)) {
            if (!PermissionsManager.hasPermission(context, ACCESS_BACKGROUND_LOCATION)) {
                stopTrackingService()
            } else if (service == null) {
                startTrackingService()
            } else {
                service.onEnterBackground()
            }
        } else {
            stopTrackingService()
        }
    }

    fun onEnterForeground(context: Context) {
        val hasFine = PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION)
        val hasCoarse = PermissionsManager.hasPermission(context, ACCESS_COARSE_LOCATION)

        if (hasFine || hasCoarse) {
            val service = service
            if (service == null) startTrackingService() else service.onEnterForeground()
        }

        EventBusHelper.eventBus.register(this)

        getCurrentLocation()?.let {
            // A name still equal to the placeholder means no place name has been applied yet.
            if (it.name == NAME_CURRENT_LOCATION || !reverseLookupDone) {
                performReverseLookup()
            }
        }

        val coroutine = CoroutineScope(Dispatchers.IO)
        coroutine.launch {
            checkLocationServicesSafe(context)
        }
    }

    fun onLocationChanged(inLocation: AndroidLocation) {
        val oldTile = currentLocation?.tile
        val currentLocation = currentLocation

        if (currentLocation == null) {
            // On the first fix the current location is added at index 0, so a valid selectedIndex
            // is moved up by one to keep the same location selected. For example, [Home, Work]
            // with index 1 becomes [Current, Home, Work] with index 2. An index of -1 is left as
            // it is.
            val location = Location(NAME_CURRENT_LOCATION, inLocation)
            location.setIsCurrent()
            LocationManager.currentLocation = Location(location)

            if (selectedIndex != -1) {
                selectedIndex++
            }
        } else {
            currentLocation.latLng = LatLng(inLocation.getLatitude(), inLocation.getLongitude())
        }

        getLocations()

        // Compares the tile read after the update with the tile from before it; a missing old tile
        // also counts as a change.
        val tileChange = LocationManager.currentLocation != null && (oldTile == null || LocationManager.currentLocation?.tile != oldTile)

        if (tileChange && syncEnabled) {
            var sendLocation = inLocation

            // Without background tracking the server gets a placeholder position.
            if (!Prefs.booleanForKey("backgroundTracking")) {
                sendLocation = AndroidLocation("EmptyLocation")
                sendLocation.setLatitude(-80.0)
                sendLocation.setLongitude(-80.0)
            }

            PushManager.updateDeviceLocation(sendLocation) { _, _ -> }
        }

        // performReverseLookup returns early in the background, so the name and zip code are reset
        // to placeholders here instead.
        if (!DispatchHelper.inForeground()) {
            LocationManager.currentLocation?.name = NAME_CURRENT_LOCATION
            LocationManager.currentLocation?.zipCode = ZIP_CODE_UNDETERMINED
        }

        // Evaluated as (tile changed) or (no lookup done yet). The lookup path saves and notifies
        // from its callback; the else branch saves and notifies directly.
        if (LocationManager.currentLocation != null && (oldTile == null || LocationManager.currentLocation?.tile != oldTile) || !reverseLookupDone) {
            performReverseLookup()
        } else {
            val locationObject = LocationSerializer.serialize(LocationManager.currentLocation)

            if (locationObject != null) {
                Prefs.setJsonObjectForKey(locationObject, "currentLocation")
                Prefs.synchronize()
            }

            val changed = EnumChangedLocation.CURRENT

            setChanged()
            notifyObservers(changed)

            EventCurrentLocationChanged.postEvent(LocationManager.currentLocation?.latLng)
        }
    }

    /**
     * Returns true only when fine permission is held and availability is neither UNAVAILABLE nor
     * RESOLVABLE. Without permission it requests it; RESOLVABLE starts a resolution. Both cases
     * return false.
     */
    fun preflightLocation(activity: Activity, permissionsRequestCode: Int, permissionsCallback: PermissionsManager.PermissionCallback): Boolean {
        var preflightOK = false
        val hasPermission = PermissionsManager.hasPermission(activity, ACCESS_FINE_LOCATION)

        if (!hasPermission) {
            PermissionsManager.requestPermissions(activity, arrayOf(ACCESS_FINE_LOCATION), permissionsRequestCode, true, permissionsCallback)
        } else {
            // Ensure location services are enabled.
            val availabilityStatus = locationAvailabilityStatus()
            preflightOK = when (availabilityStatus) {
                LocationAvailabilityStatus.UNAVAILABLE -> {
                    false
                }
                LocationAvailabilityStatus.RESOLVABLE -> {
                    resolveAvailability(activity)
                    false
                }
                else -> true
            }
        }

        return preflightOK
    }

    /**
     * With sync off, the list is reloaded from Prefs and merged, and the callback gets true
     * synchronously. With sync on, the result comes later through LocationsFetchHandler.
     */
    fun refreshLocations(inCallback: ((Boolean) -> Unit)?) {
        if (syncEnabled) {
            PushManager.readLocations(LocationsFetchHandler(inCallback))
        } else {
            mergeStaticLocations(loadSavedLocations())
            inCallback?.invoke(true)
        }
    }

    fun removeLocation(inLocation: Location?, inCallback: ((Boolean) -> Unit)?) {
        if (inLocation == null) return

        // With sync on, a location without a valid identifier is neither deleted nor reported to
        // the callback.
        if (syncEnabled) {
            val id = inLocation.identifier

            if (id.isValid()) {
                PushManager.deleteLocation(id, LocationRegistrationCallback(inLocation, inCallback, 1))
            }
        } else {
            staticLocations.remove(inLocation)

            writeStaticLocationsToDisk(staticLocations)

            refreshLocations { success -> inCallback?.invoke(success) }
        }
    }

    fun replaceLocation(inOldLocation: Location?, inNewLocation: Location?, inCallback: ((Boolean) -> Unit)?) {
        if (inOldLocation == null || inNewLocation == null) return

        if (syncEnabled) {
            val locationObject = LocationSerializer.serialize(inNewLocation) ?: return

            // The local list is only changed when the server reply has no exception and carries a
            // valid "id".
            PushManager.updateLocation(locationObject) { data, exception ->
                val success = exception == null && data.stringForKey("id").isValid()
                if (success) replaceStaticLocation(inOldLocation, inNewLocation)

                inCallback?.invoke(success)
            }
        } else {
            // inOldLocation must be in staticLocations; otherwise indexOf gives -1 and the
            // assignment throws.
            val index = staticLocations.indexOf(inOldLocation)

            staticLocations[index] = inNewLocation

            writeStaticLocationsToDisk(staticLocations)

            inCallback?.invoke(true)
        }
    }

    /**
     * Clears only the in-memory lists; Prefs, currentLocation and selectedIndex stay as they are.
     */
    fun reset() {
        staticLocations.clear()
        locationsCache.clear()
    }

    /**
     * The flag is cleared by the EventActivityResult handler, so only one resolution runs at a
     * time.
     */
    fun resolveAvailability(activity: Activity) {
        if (resolvingAvailability) return

        resolvingAvailability = true

        locationAvailability.resolveAvailability(activity)
    }

    fun selectLocationFromPushAlert(inPushAlert: PushAlert?): Location? {
        var selectedLocation: Location? = null
        val category = inPushAlert?.alertCategory ?: PushAlert.Category.UNKNOWN
        // A null alert counts as UNKNOWN and, like MEDIA and TEST alerts, selects nothing.
        var escape = category == PushAlert.Category.MEDIA || category == PushAlert.Category.TEST || category == PushAlert.Category.UNKNOWN

        if (escape) return null

        if (category == PushAlert.Category.LIGHTNING || category == PushAlert.Category.CUSTOM) {
            // Searches the cache from the last getLocations call. Lightning and custom alerts
            // match on location identifier, while WWA alerts match on tile; the escape flag keeps
            // the first match.
            val locations = locationsCache
            val locationId = inPushAlert?.locationId

            for (location in locations) {
                if (location.identifier == locationId && !escape) {
                    escape = true
                    selectedLocation = location
                }
            }
        } else if (category == PushAlert.Category.WWA) {
            val locations = locationsCache
            val tileId = inPushAlert?.tileId

            for (location in locations) {
                val tile = location.tile

                if (tile != null && tile == tileId && !escape) {
                    escape = true
                    selectedLocation = location
                }
            }
        }

        // With no match, it falls back to the currently selected location.
        return selectedLocation ?: getSelectedLocation()
    }

    fun setSelectedLocation(inLocation: Location?) {
        val locations = getLocations()

        // A location not in the list gives -1, which the clamp turns into 0 when the list is not
        // empty. The first location is then saved as selected, while the event below still carries
        // inLocation.
        selectedIndex = locations.indexOf(inLocation)

        clampSelectedIndex()

        if (selectedIndex != -1) {
            Prefs.setIntegerForKey(selectedIndex, "selectedLocationIndex")
            Prefs.synchronize()

            val changed = EnumChangedLocation.SELECTED

            setChanged()
            notifyObservers(changed)

            EventSelectedLocationChanged.postEvent(inLocation)
        }
    }

    fun setSyncsToServer(inFlag: Boolean, inPushApiKey: String, inPushLibListener: PushManager.PushManagerListener) {
        val oldFlag = syncEnabled

        syncEnabled = inFlag

        // PushManager is set up again, and startSync runs, whenever the flag changes, whether sync
        // is being turned on or off.
        if (inFlag != oldFlag) {
            val useStaging = !BuildInfo.USE_PRODUCTION_URLS

            PushManager.setListener(inPushLibListener)
            PushManager.setAuthenticationKey(inPushApiKey)
            PushManager.useStaging = useStaging
            startSync()
        }
    }

    fun startSync() {
        PushManager.startup()
        refreshLocations(null)
    }

    /**
     * Starts nothing unless there is no service yet, a context and fine permission exist,
     * availability is AVAILABLE and the app is in the foreground. service and serviceBound are
     * only set later, when the connection reports the bind.
     */
    fun startTrackingService() {
        if (service != null) return

        val context = ResourceHelper.appContext() ?: return
        val hasPermission = PermissionsManager.hasPermission(context, ACCESS_FINE_LOCATION)

        if (!hasPermission) return
        if (locationAvailabilityStatus() != LocationAvailabilityStatus.AVAILABLE) return

        val isVisible = DispatchHelper.inForeground()
        if (isVisible) {
            Prefs.setDateForKey(Date.nowUTC(), "WDTLocationServiceLastLaunch")
            Prefs.synchronize()

            val intent = Intent(context, LocationService::class.java)
            context.apiStartService(intent, isVisible)

            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun stopTrackingService() {
        // Unbinds only when bound and a context exists, then stops and drops the service reference
        // whether or not it was bound.
        if (serviceBound) {
            val context = ResourceHelper.appContext()
            if (context != null) {
                context.unbindService(serviceConnection)
                serviceBound = false
            }
        }

        service?.stopSelf()
        service = null
    }
}
