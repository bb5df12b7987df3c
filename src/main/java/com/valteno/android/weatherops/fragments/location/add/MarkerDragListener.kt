/*
 * Copies a marker's final position after a drag onto the confirmation fragment's marker, and does
 * nothing when that marker is null. Drag start and moves during a drag are ignored.
 */
package com.valteno.android.weatherops.fragments.location.add

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MarkerDragListener(val fragment: LocationSearchConfirmFragment) : GoogleMap.OnMarkerDragListener {
		
		override fun onMarkerDragEnd(inMarker: Marker) {
				fragment.marker?.position = inMarker.position
		}
		
		override fun onMarkerDragStart(inMarker: Marker) {
				
		}
		
		override fun onMarkerDrag(inMarker: Marker) {
				
		}
}
