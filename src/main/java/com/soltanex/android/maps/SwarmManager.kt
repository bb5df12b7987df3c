/*
 * Keeps app-wide weather-tile state (map, context, listener, regions, base-layer and overlay-group
 * lists) and builds SwarmOverlay objects from it. Each overlay factory validates a base layer,
 * works out a layer name and optional style, and passes them with the current regions to
 * updateOverlayParams. Overlay groups and map alerts come from Android string-array resources
 * looked up by name, which needs a context. setMap should therefore be called first. Until then,
 * groupIds is empty and overlays fall back to the plain base layer with no style.
 */
package com.soltanex.android.maps

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.maps.GoogleMap
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Locale
import okhttp3.OkHttpClient

@SuppressLint("NewApi")
object SwarmManager {
    /**
     * Set once in init and only read back through swarmBaseUrl().
     */
    private val swarmBaseUrl: String
    internal val httpClient: OkHttpClient

    /**
     * Replaced by setMap whenever the "overlayGroups" array resource exists.
     */
    private var groupIdList: List<String> = emptyList()
    /**
     * Used by every overlay factory until setMap is given a non-null list.
     */
    private var regions: List<SwarmRegion> = listOf(SwarmRegion.REGION_US)
    /**
     * Order matters: overlayForGroup falls back to element 0, and every factory rejects base
     * layers that are not in this list.
     */
    private val baseLayerList: MutableList<String>

    /**
     * Held weakly so the singleton does not keep an Activity context or map alive; the getters
     * return null once either is collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var mapRef: WeakReference<GoogleMap>? = null
    private var listener: SwarmOverlayListener? = null

    const val BASELAYER_RADAR: String = "lowaltradarcontours"
    const val BASELAYER_RADAR_COMPOSITE: String = "nacompradargrid"
    const val BASELAYER_RADAR_LOWEST_TILT: String = "nalowaltradargrid"
    const val BASELAYER_SATELLITE: String = "irsatellitegrid"
    const val BASELAYER_GLOBALSATELLITE: String = "globalirgrid"
    const val BASELAYER_QPE1HOUR: String = "qpe1hrgrid"
    const val BASELAYER_QPE24HOUR: String = "qpe24hrgrid"

    const val GROUP_NONE: String = "overlaynone"
    const val GROUP_FIRE: String = "fire"
    const val GROUP_HURRICANE: String = "hurricaneandtropical"
    const val GROUP_HURRICANETRACKS: String = "hurricanetracks"
    const val GROUP_STORMS: String = "stormandtornadoes"
    const val GROUP_WIND: String = "wind"
    const val GROUP_WINTER: String = "winter"
    const val GROUP_FOG: String = "fog"
    const val GROUP_FREEZING: String = "freezing"
    const val GROUP_ICE: String = "ice"
    const val GROUP_SNOW: String = "snow"
    const val GROUP_FLOOD: String = "flood"

    /**
     * Runs on first access. contextRef is still null at this point, so context is null and
     * groupIdList starts out empty.
     */
    init {
        swarmBaseUrl = String.format(Locale.US, "https://%s", "tiles.example")
        httpClient = OkHttpClient()

        val ctx: Context? = context
        val arr: Array<String> = if (ctx != null) {
            val resources = ctx.resources
            resources.getStringArray(resources.getIdentifier("overlayGroups", "array", ctx.packageName))
        } else arrayOf()
        groupIdList = ArrayList(Arrays.asList(*arr))

        baseLayerList = mutableListOf<String>(BASELAYER_RADAR, BASELAYER_RADAR_COMPOSITE, BASELAYER_RADAR_LOWEST_TILT, BASELAYER_SATELLITE,
            BASELAYER_GLOBALSATELLITE, BASELAYER_QPE1HOUR, BASELAYER_QPE24HOUR)
    }

    /**
     * Sets the current map object that will be used to apply swarm map overlays.
     * Nothing is changed unless both context and map are given.
     * @param context the context used to look up overlay resources
     * @param map An instance of GoogleMap
     * @param listener the listener to be notified as swarm images are downloading
     * @param regions (optional) If already known, the regions for the current map
     */
    fun setMap(
        context: Context?,
        map: GoogleMap?,
        listener: SwarmOverlayListener?,
        regions: List<SwarmRegion>? = null
    ) {
        // Returning early leaves all earlier state, including the previous map and listener,
        // unchanged.
        if (context == null || map == null) return

        SwarmManager.contextRef = WeakReference(context)
        val resources = context.resources
        val groupsId = resources.getIdentifier("overlayGroups", "array", context.packageName)
        // getIdentifier returns 0 when the array is absent, so the previous group list is kept.
        if (groupsId != 0) groupIdList = ArrayList(Arrays.asList(*resources.getStringArray(groupsId)))
        SwarmManager.mapRef = WeakReference(map)
        SwarmManager.listener = listener
        // A null regions argument keeps the current regions rather than resetting them to the
        // default.
        if (regions != null) {
            SwarmManager.regions = regions
        }
    }

    internal val context: Context?
        get() = if (contextRef == null) null else contextRef!!.get()

    internal val map: GoogleMap?
        get() {
            return if (mapRef == null) null else mapRef!!.get()
        }

    internal fun swarmBaseUrl(): String {
        return swarmBaseUrl
    }

    /**
     * Builds a string like "AppLabel versionName, TileKit ... (model - Android release, SDK
     * level)" from package info and Build fields.
     */
    internal fun wdtSwarmUserAgent(): String {
        val ctx: Context? = context

        if (ctx != null) {
            try {
                val pm: PackageManager = ctx.packageManager
                val packageInfo = pm.getPackageInfo(ctx.packageName, 0)
                val ver: String? = packageInfo.versionName
                val applicationInfo: ApplicationInfo = packageInfo.applicationInfo
                val appName: String? = pm.getApplicationLabel(applicationInfo).toString()

                // Fetch sdk version and phone model
                val model: String? = Build.MODEL
                val sdk: String = Build.VERSION.RELEASE
                val sdk_int: Int = Build.VERSION.SDK_INT

                // Build string
                val deviceInfo: String =
                    String.format("(%s - Android %s, SDK %s)", model, sdk, sdk_int)

                return String.format(
                    "%s %s, TileKit %s %s",
                    appName,
                    ver,
                    "1.0",
                    deviceInfo
                )
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }

        // Used when no context is held or the package lookup throws NameNotFoundException.
        return ""
    }

    /**
     * Returns the live mutable list typed as a read-only List.
     */
    fun baseLayers(): List<String>? {
        return baseLayerList
    }

    fun groupIds(): List<String>? {
        return groupIdList
    }

    /**
     * The layer name equals the base layer and no style is set. inBaseLayer is not checked against
     * baseLayerList here.
     */
    fun overlayForBaseLayer(inBaseLayer: String): SwarmOverlay? {
        val overlay = SwarmOverlay(listener)
        overlay.updateOverlayParams(regions, inBaseLayer, inBaseLayer, null)
        return overlay
    }

    fun overlayForRadar(): SwarmOverlay? {
        return overlayForBaseLayer(BASELAYER_RADAR)
    }

    fun overlayForSatellite(): SwarmOverlay? {
        return overlayForBaseLayer(BASELAYER_SATELLITE)
    }

    fun overlayForGroup(inGroup: String): SwarmOverlay? {
        return overlayForGroup(inGroup, null)
    }

    fun overlayForGroup(
        inGroup: String,
        inBaseLayer: String?
    ): SwarmOverlay? {
        // without a base layer the first known one is used
        val base: String = inBaseLayer ?: baseLayerList[0]
        // An unknown base layer yields null instead of an overlay.
        if (baseLayerList.contains(base)) {
            val layer = baseLayerHash(base, inGroup)

            val baseLayer: String? = layer["baseLayer"]
            val layerName: String? = layer["layerName"]

            if (baseLayer != null && layerName != null) {
                // Missing when the group's resource array has fewer than two entries, so the
                // overlay gets a null style.
                val layerStyle = layer["layerStyle"]
                val overlay = SwarmOverlay(listener)
                overlay.updateOverlayParams(regions, baseLayer, layerName, layerStyle)
                return overlay
            } else {
                return overlayForBaseLayer(base)
            }
        }

        return null
    }

    /**
     * Creates a SwarmOverlay for a base layer.
     * If inId is one of the map alerts in the resources, the overlay uses that alert's layer and style.
     *
     * @param inId        an overlay id, may be null
     * @param inBaseLayer The basemap layer as a string
     * @return the SwarmOverlay, or null if inBaseLayer is not a known base layer
     */
    fun overlayForType(
        inId: String?,
        inBaseLayer: String
    ): SwarmOverlay? {
        // Same check as overlayForGroup: only known base layers produce an overlay.
        if (!baseLayerList.contains(inBaseLayer)) return null

        val layerName: String
        var layerStyle: String? = null

        if (context != null && inId != null) {
            val ctx: Context? = context
            val alerts: Array<String> = if (ctx != null) {
                val resources = ctx.resources
                resources.getStringArray(resources.getIdentifier("mapAlerts", "array", ctx.packageName))
            } else arrayOf()

            // For example, an id "x" listed in "mapAlerts" with base layer irsatellitegrid gives
            // layer name "x,irsatellitegrid,x". The three comma-separated layers pair with the
            // three comma-separated styles.
            if (Arrays.asList(*alerts).contains(inId)) {
                layerName = String.format("%s,%s,%s", inId, inBaseLayer, inId)
                layerStyle = "default,default,wapo"
            } else {
                layerName = inBaseLayer
            }
        } else {
            layerName = inBaseLayer
        }

        val overlay = SwarmOverlay(listener)
        overlay.updateOverlayParams(regions, inBaseLayer, layerName, layerStyle)
        return overlay
    }

    /**
     * Resolves a group's layer settings from a string-array resource named after the group. Entry
     * 0 is a format pattern that receives the base layer, and entry 1 is the style. For instance,
     * ["%s,abc", "s"] with base qpe1hrgrid gives layerName "qpe1hrgrid,abc" and layerStyle "s".
     */
    private fun baseLayerHash(
        inBaseLayer: String,
        inOverlayType: String?
    ): MutableMap<String?, String?> {
        var baseLayer: String? = inBaseLayer
        var layerName: String? = inBaseLayer
        var layerStyle: String? = null

        val context: Context? = context
        if (context != null && inOverlayType != null) {
            // A missing resource gives id 0, which becomes an empty array, so layerName stays the
            // base layer.
            val id: Int = context.resources.getIdentifier(inOverlayType, "array", context.packageName)
            var layer: Array<String>? = if (id == 0) null else context.resources.getStringArray(id)

            if (layer == null) layer = arrayOf()

            // String.format ignores the extra argument when the pattern has no %s, so a pattern
            // without a placeholder is used as is.
            layerName = if (layer.size > 0) String.format(layer[0], baseLayer) else baseLayer

            if (layer.size > 1)
                layerStyle = layer[1]
        }

        // "baseLayer" and "layerName" are always filled; "layerStyle" is added only when found.
        val layers: MutableMap<String?, String?> = HashMap<String?, String?>()
        layers.put("baseLayer", baseLayer)
        layers.put("layerName", layerName)

        if (layerStyle != null)
            layers.put("layerStyle", layerStyle)

        return layers
    }
}
