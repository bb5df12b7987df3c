package com.soltanex.android.core.extras

import com.google.gson.JsonArray
import kotlinx.serialization.Serializable

/**
 * A latitude and longitude in degrees. Marked for both kotlinx serialization and java.io
 * serialization, like LatLngBounds.
 */
@Serializable
data class LatLng(val latitude: Double, val longitude: Double) : java.io.Serializable {

	companion object {

		/**
		 * Reads the two-element array LatLngSerializer writes, longitude first: [20, 10] is
		 * latitude 10, longitude 20. A shorter array gives null.
		 */
		fun fromJson(inJson: JsonArray): LatLng? {
			// Elements past the first two are ignored.
			if (inJson.size() < 2) { return null }
			// A non-numeric element makes asDouble throw.
			return LatLng(inJson.get(1).asDouble, inJson.get(0).asDouble)
		}
	}
}
