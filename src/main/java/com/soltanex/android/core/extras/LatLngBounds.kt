/*
 * Holds a rectangular area as two mutable corner points. It answers whether a point lies inside,
 * grows to cover another area, and reports its midpoint, a flat array and a readable label. Both
 * corners are plain vars, so combineWith changes the instance in place and every holder of it sees
 * the new extent.
 */
package com.soltanex.android.core.extras

import com.soltanex.android.utils.extensions.formatTo
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

@Serializable
class LatLngBounds : java.io.Serializable {
	
	var northeast: LatLng
	var southwest: LatLng
	
	// constructor
	
	constructor(southLon: Double, westLat: Double, northLon: Double, eastLat: Double) : this(LatLng(westLat, southLon), LatLng(eastLat, northLon))
	
	constructor(inLatLngBounds: LatLngBounds) : this(inLatLngBounds.southwest, inLatLngBounds.northeast)
	
	constructor(inSouthwest: LatLng, inNortheast: LatLng) {
		southwest = inSouthwest
		northeast = inNortheast
	}
	
	// public methods
	
	fun contains(longitude: Double?, latitude: Double?): Boolean {
		if (longitude == null || latitude == null) { return false }
		
		// compute whether it is between the east and west longitudes
		val inRangeLon = (if (southwest.longitude < northeast.longitude) (longitude > southwest.longitude) && (longitude < northeast.longitude) else (longitude > northeast.longitude) && (longitude < southwest.longitude))
		val inRangeLat = (if (northeast.latitude < southwest.latitude) (latitude > northeast.latitude) && (latitude < southwest.latitude) else (latitude > southwest.latitude) && (latitude < northeast.latitude))
		
		// Both axes use strict comparisons and accept the corners in either order, so a point on
		// an edge is outside: with corner longitudes 10 and 20, a point at 15 passes and one at 20
		// fails.
		return (inRangeLon && inRangeLat)
	}
	fun contains(geoCoord: LatLng): Boolean {
		return this.contains(geoCoord.longitude, geoCoord.latitude)
	}
	fun combineWith(inBounds: LatLngBounds) {
		// Takes the smaller of each south-west coordinate and the larger of each north-east one,
		// so latitudes 0..10 combined with -5..8 become -5..10.
		val south = min(southwest.longitude, inBounds.southwest.longitude)
		val west = min(southwest.latitude, inBounds.southwest.latitude)
		val north = max(northeast.longitude, inBounds.northeast.longitude)
		val east = max(northeast.latitude, inBounds.northeast.latitude)
		southwest = LatLng(west, south)
		northeast = LatLng(east, north)
	}
	fun getCenter(): LatLng {
		val latCenter = (northeast.latitude + southwest.latitude) / 2.0
		val lonCenter = (northeast.longitude + southwest.longitude) / 2.0
		val center = LatLng(latCenter, lonCenter)
		return center
	}
	fun toDoubleArray(): DoubleArray {
		// The order is longitude then latitude, with the south-west corner first.
		return doubleArrayOf(southwest.longitude, southwest.latitude, northeast.longitude, northeast.latitude)
	}
	override fun toString(): String {
		val southwestString = "${southwest.latitude.formatTo(4)}° S, ${southwest.longitude.formatTo(4)}° W"
		val northeastString = "${northeast.latitude.formatTo(4)}° N, ${northeast.longitude.formatTo(4)}° E"
		return "{$southwestString to $northeastString}"
	}
}
