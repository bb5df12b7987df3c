/*
 * Defines a fixed set of named radar regions, each pairing a tile layer name with a
 * latitude/longitude box. Instances can only be built inside the companion, so the eight REGION_
 * values, listed in that order by allRegions, are the whole set. A region checks points against
 * its LatLngBounds and lazily projects the same box into world coordinates through
 * OneTileProjection. Equality and hashing look only at the name.
 */
package com.soltanex.android.maps.one_tile

import com.soltanex.android.maps.utils.RectD
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class OneTileRegion private constructor(
        val name: String,
        val layer: String,
        val geoBounds: LatLngBounds) {

    companion object {
        /**
         * Shared by the US, Alaska, Guam, Hawaii, Puerto Rico and Canada regions; only Australia
         * and Europe use other layers.
         */
        const val LAYER_US = "radar-base-ref-precip-type-na-contours"
        private const val LAYER_AUSTRALIA = "radar-base-ref-precip-type-australia-contours"
        private const val LAYER_EUROPE = "radar-base-ref-precip-type-europe-contours"
        private const val LAYER_INDONESIA = LAYER_US

        /**
         * Every box here is given as its northwest corner followed by its southeast corner; the
         * builder returns the box that covers both points.
         */
        private val BOUNDS_US = LatLngBounds.builder()
                .include(LatLng(51.0, -127.0))
                .include(LatLng(21.0, -65.0))
                .build()
        private val BOUNDS_ALASKA = LatLngBounds.builder()
                .include(LatLng(69.2, -175.0))
                .include(LatLng(52.7, -128.0))
                .build()
        private val BOUNDS_GUAM = LatLngBounds.builder()
                .include(LatLng(17.65, 140.5))
                .include(LatLng(9.3, 149.1))
                .build()
        private val BOUNDS_HAWAII = LatLngBounds.builder()
                .include(LatLng(26.0, -164.0))
                .include(LatLng(14.5, -151.0))
                .build()
        private val BOUNDS_PUERTO_RICO = LatLngBounds.builder()
                .include(LatLng(22.55, -70.32))
                .include(LatLng(13.86, -61.77))
                .build()
        private val BOUNDS_CANADA = LatLngBounds.builder()
                .include(LatLng(59.0, -130.0))
                .include(LatLng(35.0, -50.0))
                .build()
        private val BOUNDS_AUSTRALIA = LatLngBounds.builder()
                .include(LatLng(-7.0, 108.6))
                .include(LatLng(-49.79, 158.49))
                .build()
        private val BOUNDS_EUROPE = LatLngBounds.builder()
                .include(LatLng(64.8409, -23.40475))
                .include(LatLng(33.0609, 36.0525))
                .build()
        private val BOUNDS_INDONESIA = LatLngBounds.builder()
                .include(LatLng(8.0, 92.5))
                .include(LatLng(-13.5, 144.0))
                .build()

        val REGION_US = OneTileRegion("us",
                LAYER_US,
                BOUNDS_US)

        val REGION_ALASKA = OneTileRegion("alaska",
                LAYER_US,
                BOUNDS_ALASKA)

        val REGION_GUAM = OneTileRegion("guam",
                LAYER_US,
                BOUNDS_GUAM)

        val REGION_HAWAII = OneTileRegion("hawaii",
                LAYER_US,
                BOUNDS_HAWAII)

        val REGION_PUERTO_RICO = OneTileRegion("puerto_rico",
                LAYER_US,
                BOUNDS_PUERTO_RICO)

        /**
         * Canada's box overlaps the US box: (45, -100) lies inside both, so a point can belong to
         * more than one region.
         */
        val REGION_CANADA = OneTileRegion("canada",
                LAYER_US,
                BOUNDS_CANADA)

        val REGION_AUSTRALIA = OneTileRegion("australia",
                LAYER_AUSTRALIA,
                BOUNDS_AUSTRALIA)

        val REGION_EUROPE = OneTileRegion("europe",
                LAYER_EUROPE,
                BOUNDS_EUROPE)

        /**
         * Must stay below the REGION_ values: companion properties initialize top to bottom, so
         * calling initRegions earlier would add nulls to the list.
         */
        val allRegions = initRegions()

        private fun initRegions(): List<OneTileRegion> {
            val list = ArrayList<OneTileRegion>()

            list.add(REGION_US)

            list.add(REGION_ALASKA)

            list.add(REGION_GUAM)

            list.add(REGION_HAWAII)

            list.add(REGION_PUERTO_RICO)

            list.add(REGION_CANADA)

            list.add(REGION_AUSTRALIA)

            list.add(REGION_EUROPE)

            return list
        }
    }

    // Region bounds in world coordinates, computed on first use
    internal val worldBounds: RectD by lazy {
        // Top-left pairs the north latitude with the west longitude and bottom-right the south
        // latitude with the east longitude, because world y grows southward; latLngToWorldCoord's
        // sine clamp applies to both corners.
        val topLeft = OneTileProjection.latLngToWorldCoord(
                LatLng(geoBounds.northeast.latitude, geoBounds.southwest.longitude))
        val bottomRight = OneTileProjection.latLngToWorldCoord(
                LatLng(geoBounds.southwest.latitude, geoBounds.northeast.longitude))
        RectD(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
    }

    /**
     * Tests in degrees against geoBounds, not against worldBounds.
     */
    fun contains(geoCoord: LatLng): Boolean {
        return geoBounds.contains(geoCoord)
    }

    /**
     * Only the name counts; since the constructor is private and each companion region has its own
     * name, equal names mean the same layer and bounds.
     */
    override fun equals(other: Any?) = (this === other) || (other is OneTileRegion && name == other.name)

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
