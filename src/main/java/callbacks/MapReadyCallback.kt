package callbacks

import com.soltanex.android.core.extras.Timer
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.maps.one_tile.OneTileManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment
import com.valteno.android.weatherops.fragments.location.add.MarkerDragListener
import com.valteno.android.weatherops.fragments.location.lightning.LightningDetailFragment
import com.valteno.android.weatherops.fragments.map.BaseMapFragment
import com.valteno.android.weatherops.fragments.map.MapLocationGroup

/**
 * Map ready callback of the map screens; kind picks the screen that target is.
 */
class MapReadyCallback(val target: Any, val kind: Int) : OnMapReadyCallback {
    /**
     * Kind 2 expects a LocationSearchConfirmFragment, 5 a LightningDetailFragment, and any other a
     * BaseMapFragment; a mismatched target throws ClassCastException.
     */
    override fun onMapReady(map: GoogleMap) {
        when (kind) {
            // Location search: a draggable marker on the found place, which the save button reads.
            2 -> {
                val fragment = target as LocationSearchConfirmFragment
                // A location without a position leaves the map without a marker.
                val position = MapHelper.getLocationPosition(fragment.location) ?: return
                // Stored on the fragment so the drag listener and save button read the moved
                // position.
                fragment.marker = map.addMarker(MarkerOptions().position(position).draggable(true))
                map.setOnMarkerDragListener(MarkerDragListener(fragment))
                MapHelper.setMapCenter(map, position, 14f, false)
            }
            // Lightning detail: the location with its rings, the lightning strikes, and a label
            // refreshed on the lightning interval.
            5 -> {
                val fragment = target as LightningDetailFragment
                // Without a location nothing is set up, and googleMap stays unset.
                val location = fragment.location ?: return
                fragment.googleMap = map
                // Null listener: unlike the radar map, this screen takes no OneTileManager
                // callbacks.
                OneTileManager.setMap(fragment.context, map, null)
                MapHelper.setMapCenter(map, location, 9f, false)
                fragment.locationGroup = MapLocationGroup(map, location)
                // Set before updateLightningOverlay, which is given this overlay.
                fragment.overlay = OneTileManager.overlayForRadar()
                fragment.updateLightningOverlay(fragment.overlay)
                // Kept on the fragment; each tick refreshes only the bottom label.
                fragment.refreshTimer = Timer(LightningDetailFragment.REFRESH_INTERVAL_LIGHTNING) { fragment.updateBottomLabel() }
            }
            // Radar map: overlays, controllers and ops annotations need the map.
            else -> {
                val fragment = target as BaseMapFragment
                // Set first, because the overlay and annotation steps below need the map.
                fragment.mGoogleMap = map
                OneTileManager.setMap(fragment.context, map, fragment)
                // Bottom padding moves the map controls and camera centre above that height.
                map.setPadding(0, 0, 0, fragment.mapPaddingHeight())
                map.setOnCameraIdleListener(fragment)
                fragment.addOverlay()
                fragment.updateOpsOverlaysAndAnnotations()
            }
        }
    }
}
