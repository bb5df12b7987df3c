/*
 * Draws one location or asset, or a batch of them, on a GoogleMap as markers, range-ring circles
 * and polygons, and keeps each created map object in three lists so remove() can take them all off
 * later. Assets with a geometry are drawn as polygons, and their range-ring polygons are added
 * later inside a WxOpsSession.refreshRangeRings callback. Other assets and plain locations get
 * circles and a marker straight away. The removed flag guards that later callback: once remove()
 * has run, initPolygonRangeRings does nothing.
 */
package com.valteno.android.weatherops.fragments.map

import android.graphics.Color
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.maps.MapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.RangedLocation
import com.valteno.android.weatherops.managers.rangedLocationId
import com.valteno.android.weatherops.model.WxOpsAssetPolygon
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

/**
 * Manages displaying a list of [Location] + [WxOpsCompanyAsset] objects on a [GoogleMap].
 */
class MapLocationGroup {

    var markers: MutableList<Marker> = ArrayList()
    var polygons: MutableList<Polygon> = ArrayList()
    var circles: MutableList<Circle> = ArrayList()
    /**
     * Set only by remove() and read by initPolygonRangeRings.
     */
    private var removed = false

    constructor(map: GoogleMap, location: LocationTileInterface) {
        // Only assets with a non-null geometry take the polygon path; anything that is not a
        // WxOpsCompanyAsset falls to the last branch.
        if (location is WxOpsCompanyAsset && location.geometry() != null) {
            (location.polygonOptions())?.let {
                polygons.add(map.addPolygon(it))
            }

            WxOpsSession.refreshRangeRings {
                initPolygonRangeRings(map, location.ringGroupFrom(it.getOrNull()))
            }
        } else if(location is WxOpsCompanyAsset) {
            addCircles(map, location.circleOptions())
            addMarker(map, location)
        } else {
            // Any other LocationTileInterface implementation fails this cast with a
            // ClassCastException.
            location as Location
            addCircles(map,
                    locationCircleOptions(rings = DataManager.rangedLocationManager.rangedLocations(location.rangedLocationId),
                            location = location))

            addMarker(map, location)
        }
    }

    /**
     * Either list may be null, which skips that part; assets are split by whether geometry() is
     * null.
     */
    constructor(map: GoogleMap,
                locationList: List<Location>?,
                assetList: List<WxOpsCompanyAsset>?) {

        // Add location circles and markers
        locationList?.forEach { location ->
            addCircles(map, locationCircleOptions(rings = DataManager.rangedLocationManager.rangedLocations(location.rangedLocationId),
                    location = location))

            addMarker(map, location)
        }

        //======================================

        // Add asset circles and markers
        assetList?.filter { it.geometry() == null }?.forEach { asset ->
            addCircles(map, asset.circleOptions())
            addMarker(map, asset)
        }

        //======================================

        // Add range ring polygons for assets with a geometry
        val polygonAssets = assetList?.filter { it.geometry() != null }
        // The ring refresh is requested only when at least one asset has a geometry, and one
        // callback draws the rings for all of them.
        if(polygonAssets?.isNotEmpty() == true) {
            WxOpsSession.refreshRangeRings {
                polygonAssets.forEach { asset ->
                    initPolygonRangeRings(map, asset.ringGroupFrom(it.getOrNull()))
                }
            }
        }
    }

    //======================================

    /**
     * Adds the range ring polygons: the innermost one is filled, the outermost one is yellow
     * and, with more than two rings, the second one is red.
     */
    internal fun initPolygonRangeRings(map: GoogleMap, rangeRings: List<WxOpsAssetPolygon>) {
        // This can run from the refreshRangeRings callback after the group was removed, so it
        // returns without drawing anything.
        if (removed) return
        val optionsList = ArrayList<PolygonOptions>()
        // Every ring starts with an orange stroke; rings whose polygonOptions() is null are
        // dropped, so the indexes below count only the kept rings.
        rangeRings.forEach { ring ->
            ring.polygonOptions()?.let {
                it.strokeColor(Color.rgb(255, 165, 0))
                optionsList.add(it)
            }
        }

        // Needs at least one kept ring, because first() and last() throw on an empty list; with a
        // single ring both blocks style the same object, and the yellow stroke set last wins.
        optionsList.first().apply {
            strokeColor(Color.BLACK)
            fillColor(Color.argb(50, 0, 255, 255))
        }

        optionsList.last().apply {
            strokeColor(Color.YELLOW)
            fillColor(Color.argb(25, 0, 0, 0))
        }

        // Example: four rings end up black, red, orange and yellow; with two rings, index 1 is
        // also the last ring and stays yellow.
        if (optionsList.size > 2) {
            optionsList[1].strokeColor(Color.RED)
        }

        optionsList.forEach { polygons.add(map.addPolygon(it)) }
    }

    /**
     * Styles the given options in place before adding them: the outermost ring gets a yellow
     * stroke and a faint fill, and the innermost gets a red stroke.
     */
    fun addCircles(map: GoogleMap, circleOptionList: List<CircleOptions>) {
        circleOptionList.lastOrNull()?.apply {
            strokeColor(Color.YELLOW)
            fillColor(Color.argb(25, 0, 0, 0))
        }

        // Runs after the last-ring styling, so a single circle ends up with a red stroke over the
        // faint fill.
        circleOptionList.firstOrNull()?.apply {
            strokeColor(Color.RED)
        }

        circles.addAll(circleOptionList.map { map.addCircle(it) })
    }

    fun addMarker(map: GoogleMap, lti: LocationTileInterface) {
        // convertPosition may return null, and then no marker is added.
        val latLng = MapHelper.convertPosition(lti.latLng)

        latLng?.let {
            val marker = map.addMarker(MarkerOptions()
                    .position(latLng)
                    .title(lti.name)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.asset_marker)))
            // Only markers the map actually returned are tracked for remove().
            marker?.let { markers.add(it) }
        }
    }

    /**
     * [CircleOptions] for each of the given range rings around [location].
     */
    fun locationCircleOptions(rings: List<RangedLocation>,
                              location: Location):
            MutableList<CircleOptions> {

        val latLng = MapHelper.convertPosition(location.latLng)

        // When the position cannot be converted, every element is null and the result is an empty
        // list.
        return rings.map { rl ->
            latLng?.let {
                // Each ring's radius is multiplied by 1000 because CircleOptions radius is in
                // meters; a radius of 5 becomes 5000 m.
                CircleOptions()
                        .center(it)
                        .radius(rl.radius * 1000.toDouble())
                        .strokeColor(Color.rgb(255, 165, 0))
                        .strokeWidth(5f)
                        .fillColor(Color.argb(25, 0, 0, 0))
            }
        }.filterNotNull().toMutableList()
    }

    /**
     * Sets the flag before removing, so a ring callback that arrives later draws nothing.
     */
    fun remove() {
        removed = true
        markers.forEach { marker -> marker.remove() }
        polygons.forEach { polygon -> polygon.remove() }
        circles.forEach { circle -> circle.remove() }
    }
}
