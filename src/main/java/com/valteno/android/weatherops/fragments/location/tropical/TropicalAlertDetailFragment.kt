package com.valteno.android.weatherops.fragments.location.tropical

import app.alerts.TropicalAlertTextCallback
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.push.PushManager
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailFragment

class TropicalAlertDetailFragment : CustomAlertDetailFragment() {
	override fun addSwarmOverlay() {
		// Without an alert type there is no overlay, and the old overlay is left in place.
		if (mCustomAlert?.type() == null) {
			return
		}
		
		removeSwarmOverlay()
		
		if (mGoogleMap != null) {
			// Tropical alerts always use the fixed cyclone plot layer, whatever the alert's own
			// type; it draws on the map the manager holds, so the manager is given this one first.
			OneTileManager.setMap(context, mGoogleMap, null)
			mSwarmOverlay = OneTileManager.overlayForAlert("sevwx-dtn-tropical-cyclones-plot")
		}
	}
	
	override fun getMapZoom(): Float =
		5.0f
	
	override fun setupTextView() {
		val eventKey = mCustomAlert?.eventKey()
		val alertableLocationId = mCustomAlert?.alertableLocationId()
		if (eventKey != null && alertableLocationId != null) {
			// The bulletin text is loaded from push storage for this event and location, and the
			// views are filled in the callback.
			PushManager.readActiveEventKey(eventKey, alertableLocationId, arrayOf("text"), TropicalAlertTextCallback(this))
		}
	}
	
	companion object {
		fun newInstance(inAlert: CustomAlert, inLocation: LocationTileInterface, inBounds: Rect): TropicalAlertDetailFragment {
			val result = TropicalAlertDetailFragment()
			result.initialize(inAlert, inLocation, inBounds)
			return result
		}
	}
}
