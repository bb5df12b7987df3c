/*
 * Stateless map helpers. They convert between Google Maps LatLng/LatLngBounds and the core extras
 * types, move the camera, and swap the range-ring circle. They also add and remove the map
 * fragment, load marker bitmaps from resources, and carry MapView state across recreation.
 * onSaveInstanceState and onCreate share the "mapViewState" bundle key, so they must be used as a
 * pair. Every method takes its map objects as arguments; nothing is kept here between calls.
 */
package com.soltanex.android.location.maps

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.soltanex.android.core.location.LocationInterface
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.soltanex.android.core.extras.LatLng as WDTLatLng
import com.soltanex.android.core.extras.LatLngBounds as WDTLatLngBounds

object MapHelper {

    fun convertBounds(inBounds: LatLngBounds?): WDTLatLngBounds? {
        inBounds ?: return null
        // The core bounds are then built southwest first, northeast second, matching the Google
        // constructor order used in the reverse convertBounds.
        val northeast = inBounds.northeast.let { WDTLatLng(it.latitude, it.longitude) }
        val southwest = inBounds.southwest.let { WDTLatLng(it.latitude, it.longitude) }
        return WDTLatLngBounds(southwest, northeast)
    }

    fun convertPosition(inPosition: LatLng?): WDTLatLng? {
        inPosition ?: return null
        return WDTLatLng(inPosition.latitude, inPosition.longitude)
    }

    fun setMapCenter(inMap: GoogleMap?, inLatLngBounds: LatLngBounds, inAnimated: Boolean) {
        inMap ?: return
        // Any IllegalStateException from building or applying the bounds update is swallowed,
        // leaving the camera unchanged. The 100 is edge padding passed to newLatLngBounds.
        try {
            // construct the CameraUpdate
            val camUpdate = CameraUpdateFactory.newLatLngBounds(inLatLngBounds, 100)
            if (inAnimated) {
                inMap.animateCamera(camUpdate)
            } else {
                inMap.moveCamera(camUpdate)
            }
        } catch (e: IllegalStateException) {
        }
    }

    fun convertPosition(inPosition: WDTLatLng?): LatLng? {
        inPosition ?: return null
        return LatLng(inPosition.latitude, inPosition.longitude)
    }

    fun convertBounds(inBounds: WDTLatLngBounds?): LatLngBounds? {
        inBounds ?: return null
        val northeast = LatLng(inBounds.northeast.latitude, inBounds.northeast.longitude)
        val southwest = LatLng(inBounds.southwest.latitude, inBounds.southwest.longitude)
        return LatLngBounds(southwest, northeast)
    }

    fun setMapCenter(inMap: GoogleMap?, inLatLng: LatLng, zoom: Float, inAnimated: Boolean) {
        inMap ?: return
        // Unlike the bounds overload, this has no try/catch, so exceptions from the camera calls
        // reach the caller.
        val camUpdate = CameraUpdateFactory.newLatLngZoom(inLatLng, zoom)
        if (inAnimated) {
            inMap.animateCamera(camUpdate)
        } else {
            inMap.moveCamera(camUpdate)
        }
    }

    fun setMapCenter(map: GoogleMap?, location: LocationInterface?, zoom: Float, animated: Boolean) {
        // If either the map or the location is null, the camera stays where it is.
        map ?: return; location ?: return
        val camUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom)
        if (animated) map.animateCamera(camUpdate)
        else map.moveCamera(camUpdate)
    }

    fun addLightningRangeRing(inGoogleMap: GoogleMap?,
                              inRangeRing: Circle?,
                              inPos: LatLng,
                              inRadiusMeters: Double,
                              inFillColor: Int,
                              inStrokeColor: Int): Circle? {
        // With no map, the method returns before the old ring is removed, so that ring stays on
        // screen. Callers should store the returned Circle and pass it back in next time, so that
        // each call replaces the previous ring.
        inGoogleMap ?: return null
        if (inRangeRing != null) {
            removeLightningRangeRing(inRangeRing)
        }

        val circleOptions = CircleOptions()
                .center(inPos)
                .radius(inRadiusMeters)
                .fillColor(inFillColor)
                .strokeColor(inStrokeColor)
                .zIndex(101f)
        return inGoogleMap.addCircle(circleOptions)
    }

    fun addSupportMapFragment(inActivity: FragmentActivity, inFragmentContainer: Int, inCallback: WDTMapReadyCallback?): SupportMapFragment {
        val fragmentManager = inActivity.supportFragmentManager
        val mapFragmentTransaction = fragmentManager.beginTransaction()
        val mapFragment = SupportMapFragment()
        // The callback is registered before the fragment is added. It fires only once the map is
        // ready, after the transaction has run, and is skipped if inCallback is null.
        mapFragment.getMapAsync { inGoogleMap -> inCallback?.onMapReady(inGoogleMap) }
        mapFragmentTransaction.add(inFragmentContainer, mapFragment)
        mapFragmentTransaction.commit()
        return mapFragment
    }

    interface WDTMapReadyCallback {
        fun onMapReady(inGoogleMap: GoogleMap)
    }

    fun decodeDescriptorById(inResId: Int): BitmapDescriptor? {
        // A resource id of 0 means no resource, for example when decodeDescriptorByName found
        // neither a mipmap nor a drawable.
        if (inResId == 0) return null
        return try {
            BitmapDescriptorFactory.fromResource(inResId)
        } catch (outOfMemoryError: OutOfMemoryError) {
            null
        }
    }

    fun decodeDescriptorByName(inResName: String): BitmapDescriptor? {
        if (inResName.isNullOrEmpty()) return null
        var resId = ResourceHelper.getResourceIdByName(inResName, "mipmap")
        // The mipmap lookup takes precedence; drawable is tried only when no mipmap matches.
        if (resId == 0) resId = ResourceHelper.getResourceIdByName(inResName, "drawable")
        return decodeDescriptorById(resId)
    }

    fun getContinentalUnitedStatesBounds(): LatLngBounds {
        val builder = LatLngBounds.Builder()
        // The four corners span latitudes 24 to 50 and longitudes -128 to -60.
        builder.include(LatLng(50.0, -128.0))
        builder.include(LatLng(50.0, -60.0))
        builder.include(LatLng(24.0, -128.0))
        builder.include(LatLng(24.0, -60.0))
        return builder.build()
    }

    fun getLocationPosition(inLocation: LocationInterface?): LatLng? {
        inLocation ?: return null
        val latLng = inLocation.latLng
        return LatLng(latLng.latitude, latLng.longitude)
    }

    fun isValid(inBounds: LatLngBounds?): Boolean {
        inBounds ?: return false
        val northeast = inBounds.northeast
        val southwest = inBounds.southwest
        // Both spans must be strictly positive. For example, northeast (50, -60) and southwest
        // (24, -128) give 26 and 68, so the bounds are valid. A zero-size box fails, as do bounds
        // whose northeast longitude is below the southwest one, such as -170 and 170.
        return (northeast.latitude - southwest.latitude) > 0 && (northeast.longitude - southwest.longitude) > 0
    }

    fun onCreate(inMapView: MapView?, inSavedInstanceState: Bundle?) {
        inMapView ?: return
        val savedMapViewState = inSavedInstanceState?.getBundle("mapViewState")
        inMapView.onCreate(savedMapViewState)
    }

    fun onSaveInstanceState(inMapView: MapView?, outState: Bundle) {
        inMapView ?: return
        // A new Bundle seeded with outState's entries receives the MapView state. It is then
        // nested under the key that onCreate reads back.
        val mapViewState = Bundle(outState)
        inMapView.onSaveInstanceState(mapViewState)
        outState.putBundle("mapViewState", mapViewState)
    }

    fun removeLightningRangeRing(inRangeRing: Circle?) {
        inRangeRing?.remove()
    }

    fun removeSupportMapFragment(inActivity: FragmentActivity, inMapFragment: SupportMapFragment?) {
        // A null fragment returns early; the transaction is committed without waiting for it to
        // run.
        val mapFragment = inMapFragment as? Fragment ?: return

        val fragmentManager = inActivity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(mapFragment)
        transaction.commit()
    }

    fun restrictMapInteraction(inMap: GoogleMap) {
        val uiSettings = inMap.uiSettings
        // Turns off panning, zooming, rotating and the toolbar. Tilt gestures are left untouched.
        uiSettings.isScrollGesturesEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isZoomGesturesEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isMapToolbarEnabled = false
    }

    fun setUSVisibleOnMap(inMap: GoogleMap?, inAnimated: Boolean) {
        inMap ?: return
        try {
            // Frames the continental US box through the bounds overload of setMapCenter, which
            // applies the same 100 padding.
            setMapCenter(inMap, getContinentalUnitedStatesBounds(), inAnimated)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
