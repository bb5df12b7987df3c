/*
 * Describes a named map region by its layer id and geographic bounds, with a fixed set of known
 * regions in the companion. Its projected world bounds are worked out once, on first use, from its
 * geographic corners. Two regions count as the same whenever their names match.
 */
package com.soltanex.android.maps

import com.soltanex.android.maps.utils.RectD
import com.soltanex.android.maps.utils.SwarmProjection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.LatLngBounds.builder

// A projected geographic region.
class SwarmRegion (val name : String, val layer : String, val geoBounds : LatLngBounds) {
  companion object {
    const val LAYER_US = "nalowaltradarcontours"

    /**
     * The US, Alaska, Guam, Hawaii, Puerto Rico and Canada regions all share LAYER_US, so a layer
     * id does not pick out one region; Australia, Europe and Indonesia each carry their own layer
     * id.
     */
    val REGION_US = SwarmRegion("us", LAYER_US, builder().include(LatLng(51.0, -127.0)).include(LatLng(21.0, -65.0)).build())
    val REGION_ALASKA = SwarmRegion("alaska", LAYER_US, builder().include(LatLng(69.2, -175.0)).include(LatLng(52.7, -128.0)).build())
    val REGION_GUAM = SwarmRegion("guam", LAYER_US, builder().include(LatLng(17.65, 140.5)).include(LatLng(9.30, 149.1)).build())
    val REGION_HAWAII = SwarmRegion("hawaii", LAYER_US, builder().include(LatLng(26.0, -164.0)).include(LatLng(14.5, -151.0)).build())
    val REGION_PUERTO_RICO = SwarmRegion("puerto_rico", LAYER_US, builder().include(LatLng(22.55, -70.32)).include(LatLng(13.86, -61.77)).build())
    val REGION_CANADA = SwarmRegion("canada", LAYER_US, builder().include(LatLng(59.0, -130.0)).include(LatLng(35.0, -50.0)).build())
    val REGION_AUSTRALIA = SwarmRegion("australia", "aucompradarcontours", builder().include(LatLng(-7.0, 108.6)).include(LatLng(-49.79,158.49)).build())
    val REGION_EUROPE = SwarmRegion("europe", "eucompradarcontours", builder().include(LatLng(64.8409, -23.40475)).include(LatLng(33.0609, 36.0525)).build())
    val REGION_INDONESIA = SwarmRegion("indonesia", "idcompradarcontours", builder().include(LatLng(8.0,92.5)).include(LatLng(-13.5,144.0)).build())

    // All known regions
    val allRegions = listOf<SwarmRegion>(REGION_US, REGION_ALASKA, REGION_GUAM, REGION_HAWAII, REGION_PUERTO_RICO, REGION_CANADA, REGION_AUSTRALIA, REGION_EUROPE, REGION_INDONESIA)
  }

  // World map pixel bounds associated w/ this region (lazy loaded)
  internal val worldBounds : RectD by lazy { calculateWorldBounds(this) }

  // Projects the region's geographic bounds into world coordinates (top-left, bottom-right).
  private fun calculateWorldBounds(region : SwarmRegion) : RectD {
    // The top-left corner pairs the north latitude with the west longitude, and the bottom-right
    // pairs the south latitude with the east longitude, giving the RectD order left, top, right,
    // bottom in world coordinates.
    val topLeft = SwarmProjection.latLngToWorldCoord(LatLng(region.geoBounds.northeast.latitude, region.geoBounds.southwest.longitude))
    val bottomRight = SwarmProjection.latLngToWorldCoord(LatLng(region.geoBounds.southwest.latitude, region.geoBounds.northeast.longitude))
    return RectD(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
  }

  // Determines if a coordinate is contained by a region.
  fun contains (geoCoord : LatLng) : Boolean = geoBounds.contains(geoCoord)

  /**
   * Equality checks only the name, so two regions with the same name but different layers or
   * bounds are equal.
   */
  override fun equals(other : Any?) : Boolean =
    when {
      this === other -> true
      other == null  -> false
      else -> {
        if (other is SwarmRegion) {
          name == other.name
        } else false
      }
    }

  /**
   * The hash uses the name alone to match equals, so regions used as set members or map keys
   * collapse by name.
   */
  override fun hashCode() : Int = name.hashCode()
}
