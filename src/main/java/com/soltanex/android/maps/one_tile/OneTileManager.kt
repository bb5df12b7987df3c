package com.soltanex.android.maps.one_tile

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.soltanex.android.maps.one_tile.listener.OneTileOverlayListener
import com.google.android.gms.maps.GoogleMap

import java.lang.ref.WeakReference
import java.util.Locale

import okhttp3.OkHttpClient

@SuppressLint("NewApi")
object OneTileManager {
    private var mContextRef: WeakReference<Context>? = null
    private var mOverlayListener: OneTileOverlayListener? = null
    private var mGoogleMapRef: WeakReference<GoogleMap>? = null

    private const val HOST_SWARM = "swarm.example"
    /**
     * Locale.US keeps the formatted URL independent of the device locale.
     */
    private val BASEURL_SWARM: String = String.format(Locale.US, "https://%s", HOST_SWARM)

    private val BASE_URL = "https://map.api.example/v1/"

    /**
     * Takes five format arguments; the filter variant below takes a sixth, the filter.
     */
    private val TILES_URL = BASE_URL + "tiles/%s/%s/%s/%s?time=%s&style=default&scheme=xyz"
    private val TILES_WITH_FILTER_URL = BASE_URL + "tiles/%s/%s/%s/%s?time=%s&style=default&scheme=xyz&filter=%s"
    private val LEGEND_URL = BASE_URL + "legends/%s"
    private val TIMESTAMPS_URL = BASE_URL + "timestamps/%s"

    // Base Layers
    const val BASELAYER_SATELLITE = "irsatellitegrid"
    const val BASELAYER_GLOBALSATELLITE = "globalirgrid"
    const val BASELAYER_RADAR = "radar-base-ref-precip-type-na-contours"
    const val BASELAYER_CLOUDS = "satellite-infrared-global-raster"
    const val BASELAYER_RADAR_COMPOSITE = "nacompradargrid"
    const val BASELAYER_RADAR_LOWEST_TILT = "nalowaltradargrid"
    const val BASELAYER_QPE1HOUR = "qpe1hrgrid"
    const val BASELAYER_QPE24HOUR = "qpe24hrgrid"
    const val BASELAYER_1_HR_RAIN = "precip-qpe-1hr-na-contours"
    const val BASELAYER_24_HR_RAIN = "precip-qpe-24hrs-na-contours"

    const val BASELAYER_ALERTS = "sevwx-nws-alert-zones"
    const val BASELAYER_ALERTS_HURRICANE_TRACKS = "sevwx-dtn-tropical-cyclones-plot"


    // Alert IDS
    const val ALERT_ID_HURRICANE = "nws-tropical-cyclone-alerts"
    const val ALERT_ID_STORMS = "nws-severe-tstorm-alerts"
    const val ALERT_ID_WINTER = "nws-winter-alerts"
    const val ALERT_ID_FLOOD = "nws-inland-flood-alerts"
    const val ALERT_ID_FIRE = "nws-fire-alert"
    const val ALERT_ID_FREEZING = "nws-freeze-alerts"
    const val ALERT_ID_WIND = "nws-wind-alerts"
    /**
     * Snow and ice share the winter alert ID, so they select the same alerts.
     */
    const val ALERT_ID_SNOW = "nws-winter-alerts"
    const val ALERT_ID_ICE = "nws-winter-alerts"
    const val ALERT_ID_FOG = "nws-fog-alerts"
    const val ALERT_ID_NONE = "overlaynone"

    /**
     * List of app-specific overlay groups.
     */
    fun groupIds(): List<String>? {
        return mGroupIds
    }

    /**
     * List of supported base layer IDs.
     */
    fun baseLayers(): List<String>? {
        return mBaseLayers
    }

    /**
     * The base server URL.
     */
    internal fun oneTileBaseUrl(): String {
        return BASE_URL
    }

    /**
     * The base tile URL.
     */
    internal fun oneTileTilesUrl(): String {
        return TILES_URL
    }
    /**
     * The base tile URL with filter.
     */
    internal fun oneTileTilesWithFilterUrl(): String {
        return TILES_WITH_FILTER_URL
    }

    /**
     * The base legend URL.
     */
    internal fun oneTileLegendUrl(): String {
        return LEGEND_URL
    }

    /**
     * The base timestamps URL.
     */
    internal fun oneTileTimestampsUrl(): String {
        return TIMESTAMPS_URL
    }

    /**
     * The base swarm server URL.
     *
     * **@Deprecated Use one tile base URL.**
     */
    @Deprecated("Use one tile base URL")
    internal fun swarmBaseUrl(): String {
        return BASEURL_SWARM
    }

    /**
     * Regions to fetch tiles for.
     */

    private var swarmRegions = listOf(OneTileRegion.REGION_US)

    /**
     * Overlay for an overlay group; falls back to the plain base layer
     * when the group has no product definition.
     *
     * @param inGroup The overlay group resource name.
     * @param inBaseLayer The base layer, defaults to the first supported one.
     * @return The overlay, or null if the base layer is not supported.
     */
    @JvmOverloads
    fun overlayForGroup(
        inGroup: String,
        inBaseLayer: String? = null
    ): OneTileOverlay? {

        // With no base layer given, this takes mBaseLayers[0], which is the radar layer.
        val baseLayer = inBaseLayer ?: mBaseLayers[0]

        if (!mBaseLayers.contains(baseLayer)) {  // input baseLayer is not existing
            return null
        }

        val layerName: String?
        val layerStyle: String?
        val product: Map<String, String>? = productForId(inGroup, baseLayer)
        val baseLayerFromProduct = product?.get(KEY_BASELAYER)
        layerName = product?.get(KEY_LAYERNAME)

        // Both entries are needed. A missing product, or an empty one (no context), drops through
        // to overlayForBaseLayer.
        if (baseLayerFromProduct != null && layerName != null) {
            layerStyle = product?.get(KEY_LAYERSTYLE)

            val overlay = OneTileOverlay(mOverlayListener)
            overlay.updateOverlayParams(
                inRegions = swarmRegions,
                inBaseLayerId = baseLayerFromProduct,  // updated from actual product map
                inLayerName = layerName,  // updated from actual product map
                inLayerStyle = layerStyle  // updated from actual product map
            )

            return overlay
        }

        // Valid baselayer but invalid group id
        return overlayForBaseLayer(baseLayer)
    }

    /**
     * Overlay for an alert filter on the alert zones layer
     * (or the hurricane tracks layer).
     *
     * @param alertFilterID The alert filter ID.
     * @return The overlay.
     */
    fun overlayForAlert(
        alertFilterID: String
    ): OneTileOverlay? {
        // Only the hurricane tracks ID gets its own layer; every other filter ID, known or not, is
        // shown on the alert zones layer.
        val layerID = when (alertFilterID) {
            BASELAYER_ALERTS_HURRICANE_TRACKS -> BASELAYER_ALERTS_HURRICANE_TRACKS
            else -> BASELAYER_ALERTS
        }

        val overlay = OneTileOverlay(mOverlayListener)
        overlay.updateOverlayParams(
            inRegions = swarmRegions,
            inBaseLayerId = layerID,
            inLayerName = alertFilterID,
            inLayerStyle = ""
        )

        return overlay
    }

    /**
     * Overlay showing the given base layer as is.
     *
     * @param inBaseLayer The base layer ID.
     * @return The overlay.
     */
    fun overlayForBaseLayer(
        inBaseLayer: String
    ): OneTileOverlay? {
        val overlay = OneTileOverlay(mOverlayListener)
        overlay.updateOverlayParams(
            inRegions = swarmRegions,
            inBaseLayerId = inBaseLayer,
            inLayerName = inBaseLayer,
            inLayerStyle = null
        )

        return overlay
    }

    /**
     * Overlay for the radar base layer.
     *
     * @return The overlay.
     */
    fun overlayForRadar(): OneTileOverlay? {
        return overlayForBaseLayer(BASELAYER_RADAR)
    }

    /**
     * Overlay for the satellite base layer.
     *
     * @return The overlay.
     */
    fun overlayForSatellite(): OneTileOverlay? {
        return overlayForBaseLayer(BASELAYER_SATELLITE)
    }

    /**
     * Overlay for a base layer, combined with a map alert if the ID is one.
     *
     * @param inId The map alert ID, if any.
     * @param inBaseLayer The base layer ID.
     * @return The overlay, or null if the base layer is not supported.
     */
    fun overlayForType(
        inId: String?,
        inBaseLayer: String
    ): OneTileOverlay? {
        if (!mBaseLayers.contains(inBaseLayer)) {
            return null
        }
        var filter: String? = null

        val context: Context? = getContext()
        var layerName: String = inBaseLayer
        if (context != null && inId != null) {
            // Only IDs listed in the "mapAlerts" array resource are combined; any other ID, or a
            // missing context, yields the plain base layer.
            val alertResArray = getStringArrayResource("mapAlerts") ?: arrayOf()
            val alertIds = listOf(*alertResArray)

            if (alertIds.contains(inId)) {
                // Three layers are stacked: the alert, the base layer, then the alert again. For
                // example, "nws-fog-alerts" on radar gives "nws-fog-alerts,<radar
                // id>,nws-fog-alerts". The filter has one entry for each of those three names, in
                // the same order.
                layerName = String.format("%s,%s,%s", inId, inBaseLayer, inId)
                filter = "default,default,wapo"
            }
        }

        val overlay = OneTileOverlay(mOverlayListener)
        overlay.updateOverlayParams(
            inRegions = swarmRegions,
            inBaseLayerId = inBaseLayer,
            inLayerName = layerName,
            inLayerStyle = filter
        )

        return overlay
    }

    /**
     * Set/update required objects the manager needs to function.
     *
     * @param context The application/activity context.
     * @param map The Google Map displaying the tiles.
     * @param listener The wrapper listener
     * @param regions The regions to fetch tiles for, unchanged if null.
     */
    fun setMap(
        context: Context?,
        map: GoogleMap?,
        listener: OneTileOverlayListener?,
        regions: List<OneTileRegion>? = null
    ) {
        // A call with a null context or map is ignored entirely: the listener and regions are not
        // updated either.
        if (context != null && map != null) {
            mContextRef = WeakReference<Context>(context)
            // An app without an overlayGroups array keeps the empty list (getStringArrayResource throws on a missing name).
            if (context.resources.getIdentifier("overlayGroups", "array", context.packageName) != 0) {
                val groups = getStringArrayResource("overlayGroups") ?: arrayOf()
                mGroupIds = listOf(*groups).toMutableList ()
            }
            mGoogleMapRef = WeakReference(map)
            mOverlayListener = listener
            // Passing null regions keeps the current list, which starts as only the US region.
            if (regions != null) {
                swarmRegions = regions
            }
        }
    }

    /**
     * User-Agent header value.
     */
    internal fun wdtSwarmUserAgent(): String {
        // Returns an empty string when there is no context or the package cannot be found.
        val context: Context? = getContext()
        return if (context != null) {
            try {
                val pm = context.packageManager
                val pInfo = pm.getPackageInfo(context.packageName, 0)
                val versionName = pInfo.versionName
                val swarmVersionName = "1.0"
                val appName = pm.getApplicationLabel(pInfo.applicationInfo).toString()
                val osInfo = String.format("(%s - Android %s, SDK %s)",
                    Build.MODEL,
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT)

                // App/Version WDTMaps/Version (OS and SDK info)
                String.format("%s %s, WDTMaps %s %s", appName, versionName, swarmVersionName, osInfo)
            }
            catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }
        else {
            ""
        }
    }

    //region Private

    private const val KEY_LAYERNAME = "layerName"
    private const val KEY_BASELAYER = "baseLayer"
    private const val KEY_LAYERSTYLE = "layerStyle"

    private var mGroupIds = mutableListOf<String> ()

    private val mBaseLayers = mutableListOf<String> ()

    private val mHttpClient = OkHttpClient.Builder()

        .build()

    /**
     * The context is held weakly so this process-wide object never keeps an activity alive; this
     * returns null once it has been collected or before setMap.
     */
    internal fun getContext(): Context? {
        return mContextRef?.get()
    }

    /**
     * A single client is shared by every caller of the manager.
     */
    internal val httpClient: OkHttpClient
        get() = mHttpClient

    internal fun getMap(): GoogleMap? {
        return mGoogleMapRef?.get()
    }

    /**
     * Runs once, on first access of the object. The group list is read through getContext(), so it
     * is empty here unless a context is already held; setMap reads it again once a context is set.
     */
    init {
        val groups = getStringArrayResource("overlayGroups") ?: arrayOf()
        mGroupIds = listOf(*groups).toMutableList ()

        // Order matters: the first entry (radar) is the default base layer in overlayForGroup.
        mBaseLayers.add(BASELAYER_RADAR)
        mBaseLayers.add(BASELAYER_CLOUDS)
        mBaseLayers.add(BASELAYER_1_HR_RAIN)
        mBaseLayers.add(BASELAYER_24_HR_RAIN)
    }

    /**
     * The named array resource must exist. getIdentifier yields 0 for a missing name, and
     * getStringArray then throws Resources.NotFoundException. Returns null only when there is no
     * context.
     */
    private fun getStringArrayResource(inResName: String): Array<String>? {
        val context: Context? = getContext()
        if (context == null) {
            return null
        }

        val resources = context.resources
        val defRes = resources.getIdentifier(inResName, "array", context.packageName)

        return resources.getStringArray(defRes)
    }

    /**
     * Returns null when the group has no array resource. Without a context it returns an empty
     * map, so overlayForGroup falls back to the plain base layer.
     */
    private fun productForId(inGroupId: String, inBaseLayer: String): Map<String, String>? {
        val context: Context? = getContext()
        val product: MutableMap<String, String> = HashMap()
        if (context != null) {
            val resources = context.resources
            val defRes = resources.getIdentifier(inGroupId, "array", context.packageName)
            if (defRes == 0) {
                return null
            }
            val baseLayers = resources.getStringArray(defRes)

            var baseLayer = inBaseLayer
            if (baseLayers.isNotEmpty()) {
                // The first array item is a format pattern applied to the base layer. For example,
                // "foo-%s" with base layer "radar" gives layer name "foo-radar". An empty array
                // leaves the base layer name unchanged.
                baseLayer = String.format(baseLayers[0], inBaseLayer)
            }

            // NOTE: Should this default to the base layer if layername is not defined?
            product[KEY_BASELAYER] = inBaseLayer
            product[KEY_LAYERNAME] = baseLayer

            // Check for layer style
            if (baseLayers.size > 1) {
                // An optional second item supplies the layer style; without it the key is absent
                // and the style stays null.
                product[KEY_LAYERSTYLE] = baseLayers[1]
            }
        }

        return product
    }
    //endregion Private

}
