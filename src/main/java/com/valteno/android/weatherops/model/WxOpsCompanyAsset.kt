/*
 * Builds a company asset from JSON, parsing its distance unit, its Polygon or Point geometry and
 * its alertable rings during construction. The asset's coordinate comes from the polygon's bounds
 * centre or from the point. The map helpers and the LocationTileInterface members all read that
 * coordinate. Rings are stored sorted by radius, and the raw geometry and ring JSON are kept so
 * that WxOpsCompanyAssetSerializer can write them back unchanged. Instances come from fromJson,
 * which returns null unless there is a valid display name and a coordinate.
 */
package com.valteno.android.weatherops.model

import android.graphics.Color
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.TileHelper
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.doubleAtIndex
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valteno.android.weatherops.fragments.asset.alertLevel
import com.valteno.android.weatherops.managers.EnumRingUnit
import com.valteno.android.weatherops.managers.customAlerts
import java.util.Locale
import kotlin.reflect.KClass

/**
 * The constructor is private, so every instance is created through fromJson and passes the isValid
 * check.
 */
class WxOpsCompanyAsset private constructor(inJson: JsonObject)
    : WxOpsResponse(inJson), LocationTileInterface {

    private val displayName: String? =
            inJson.stringForKey(JSON_DISPLAY_NAME)

    private val optionalName: String? =
        inJson.stringForKey(JSON_OPTIONAL_NAME)

    /**
     * Filled once in init in ascending radiusKm order; rings() returns this same mutable list.
     */
    private val rings = mutableListOf<WxOpsAssetRing>()

    private var distanceUnit: EnumRingUnit =
        EnumRingUnit.MILE

    private var geometry: WxOpsAssetPolygon? = null

    private var geometryJson: JsonObject? = null

    private var coordinate: LatLng? = null

    /**
     * The unmodified ring array, kept only so it can be serialized back.
     */
    private var ringsJson: JsonArray? = null

    init {
        // A missing distance_unit object, or one without a slug, means "mile"; a slug that
        // fromString rejects also falls back to MILE.
        val distanceUnitJson = inJson.objectForKey(JSON_DISTANCE_UNIT)
        val distanceUnitSlugString =
                distanceUnitJson?.stringForKey(JSON_SLUG) ?: "mile"

        distanceUnit = try {
            EnumRingUnit.fromString(distanceUnitSlugString)
        } catch (e: IllegalArgumentException) {
            EnumRingUnit.MILE
        }

        // Parse the asset geometry and derive the asset coordinate from it
        inJson.objectForKey(JSON_GEOMETRY)?.apply {
            geometryJson = this@apply
            // Only "Polygon" and "Point" are handled; any other type leaves geometry and
            // coordinate null, which makes the asset invalid.
            when (stringForKey(JSON_GEOMETRY_TYPE)) {
                "Polygon" -> {
                    geometry = WxOpsAssetPolygon.fromJson(this@apply)
                    // For a polygon, the coordinate is the centre of its bounding box, not a point
                    // on the polygon.
                    geometry?.bounds()?.center?.let {
                        coordinate = LatLng(it.latitude, it.longitude)
                    }
                }
                "Point" -> {
                    arrayForKey(JSON_COORDINATES)?.apply {
                        // GeoJSON-style order: index 0 is longitude, index 1 is latitude; if
                        // either is missing, the coordinate stays null.
                        val longitude = doubleAtIndex(0)
                        val latitude = doubleAtIndex(1)
                        if (longitude != null && latitude != null) {
                            coordinate = LatLng(latitude, longitude)
                        }
                    }
                }
            }
        }

        inJson.arrayForKey(JSON_RINGS_ARRAY)?.apply {
            ringsJson = this
            forEach {
                it.asJsonObjectNullable()?.apply {
                    // Each ring is parsed with the asset's distance unit; non-object entries and
                    // rings that fromJson rejects are skipped.
                    WxOpsAssetRing.fromJson(this, distanceUnit)?.let { ring ->
                        rings.add(ring)
                    }
                }
            }
        }

        // Sort the rings by radius, smallest first
        if (rings.size > 1) {
            // For example, radii of 10, 2 and 5 km become 2, 5 and 10, so ring order follows
            // distance from the asset.
            rings.sortBy { it.radiusKm() }
        }
    }

    companion object {

        const val JSON_DISPLAY_NAME = "display_name"
        const val JSON_OPTIONAL_NAME = "name"
        const val JSON_RINGS_ARRAY = "alertable_locations"
        const val JSON_DISTANCE_UNIT = "distance_unit"
        const val JSON_GEOMETRY = "geom"
        const val JSON_SLUG = "slug"
        const val JSON_GEOMETRY_TYPE = "type"
        const val JSON_COORDINATES = "coordinates"

        fun fromJson(inJson: JsonObject): WxOpsCompanyAsset? {
            val asset = WxOpsCompanyAsset(inJson)
            return if (!asset.isValid) {
                null
            } else {
                asset
            }
        }
    }

    /**
     * Converts the inherited identifier with Integer.valueOf; ringGroupFrom matches the result
     * against each ring geometry's alertableLocationId.
     */
    fun assetId(): Int? {
        return Integer.valueOf(identifier)
    }

    /**
     * Builds one orange circle per ring with a positive radius, in ring order (smallest first).
     */
    fun circleOptions(): MutableList<CircleOptions> {
        val colors = mutableListOf<CircleOptions>()
        // Without a coordinate, the circles are centred at latitude 0, longitude 0.
        val center = com.google.android.gms.maps.model.LatLng(coordinate?.latitude ?: 0.0, coordinate?.longitude ?: 0.0)
        var circleOptions: CircleOptions

        rings.filter {
            it.radiusKm() > 0
        }.forEach { ring ->
            circleOptions = CircleOptions()
                    .center(center)
                    .radius(ring.radiusKm() * 1000)
                    .strokeColor(Color.rgb(255, 165, 0))
                    .strokeWidth(5F)
            colors.add(circleOptions)
        }
        return colors
    }

    fun coordinate(): LatLng? =
            coordinate

    /**
     * If there is no coordinate, both numeric slots print as "null".
     */
    fun description(): String =
            String.format(Locale.getDefault(), "%s {%f, %f}", displayName, coordinate?.latitude, coordinate?.longitude)

    fun displayName(): String? =
            displayName

    fun distanceUnit(): EnumRingUnit =
            distanceUnit

    fun geometry(): WxOpsAssetPolygon? =
            geometry

    fun geometryJson(): JsonObject? =
            geometryJson

    /**
     * Takes the highest level among the custom alerts; no custom alerts gives CLEAR.
     */
    val customAlertsAlertLevel: Alert.EnumAlertLevel
        get() = this.customAlerts
                .map { alert ->
                    alert.alertLevel.value
                }.maxOrNull()
                .let { maxValue ->
                    Alert.EnumAlertLevel.valueOf(maxValue ?: Alert.EnumAlertLevel.CLEAR.value)
                }


    /**
     * These initializers run after the init block, so they capture the parsed coordinate, or 0.0
     * when there is none; reassigning latLng or name later does not change coordinate, which tile
     * and location() read.
     */
    override var latLng: LatLng = LatLng(coordinate?.latitude ?: 0.0, coordinate?.longitude ?: 0.0)

    override var name: String = displayName ?: ""

    override val longitude: Double = coordinate?.longitude ?: 0.0

    override val latitude: Double = coordinate?.latitude ?: 0.0

    /**
     * Recomputed on every access from the coordinate, not from latLng.
     */
    override val tile: String?
        get() = TileHelper.getTileForLocation(coordinate)

    /**
     * The single validity rule that fromJson and location() both apply.
     */
    val isValid: Boolean
        get() = displayName.isValid() && coordinate != null

    override fun toJson(): JsonObject? =
            WxOpsCompanyAssetSerializer.serialize(this)

    /**
     * Returns null for an invalid asset; otherwise builds a Location named by name and tagged with
     * this asset's identifier.
     */
    fun location(): Location? =
            takeIf { isValid }
                ?.let {
                    coordinate?.let { coord ->
                        Location(name, coord.latitude, coord.longitude).apply {
                            assetId = it.identifier
                        }
                    }
                }

    fun optionalName(): String? {
        return optionalName
    }

    fun polygonOptions(): PolygonOptions? =
            geometry?.polygonOptions()

    /**
     * Returns the master polygon followed by this asset's ring polygons. The result is empty when
     * geometries is null or the asset has no polygon geometry.
     */
    fun ringGroupFrom(geometries: List<WxOpsRingGeometry>?): List<WxOpsAssetPolygon> {
        var ringPolygons = listOf<WxOpsAssetPolygon>()
        geometries?.apply {
            // Qualified so that it calls the asset's assetId() and not a member of the list
            // receiver.
            val assetId = this@WxOpsCompanyAsset.assetId()
            val assetsRingGeometries = filter {
                it.alertableLocationId() == assetId
            }
            // Asset master polygon first, followed by the asset rings
            geometry()?.let { masterPolygon ->
                ringPolygons = mutableListOf(masterPolygon).apply {
                    addAll(
                        assetsRingGeometries.mapNotNull { ringGeometry ->
                            WxOpsAssetPolygon.fromJson(ringGeometry.geometry())
                        }.sortedBy {
                                    // Sorts ring polygons by bounding-box area, smallest first;
                                    // polygons without bounds have a null key and come first.
                                    it.bounds()?.area()
                                })
                }
            }
        }
        return ringPolygons
    }

    fun rings(): MutableList<WxOpsAssetRing> {
        return rings
    }

    /**
     * Duplicate alertableLocationId values collapse into one entry.
     */
    fun ringsIds() : Set<Int> {
        val ringsIds = hashSetOf<Int>()
        rings.forEach {
            ringsIds.add(it.alertableLocationId())
        }
        return ringsIds
    }

    fun ringsJson(): JsonArray? {
        return ringsJson
    }

    override fun jsonSerializer(): KClass<*> {
        return WxOpsCompanyAssetSerializer::class
    }
}
