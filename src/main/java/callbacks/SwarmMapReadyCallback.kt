package callbacks

import android.content.Context
import com.soltanex.android.location.maps.SwarmMapFragment
import com.soltanex.android.maps.one_tile.OneTileManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * Finishes SwarmMapFragment's setup once its map exists: hands the map to OneTileManager, applies
 * the stored click listener, centres on the location, drops its marker and adds the overlay.
 */
class SwarmMapReadyCallback(private val fragment: SwarmMapFragment, private val context: Context) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored first, because the later steps draw on fragment.map.
        fragment.map = googleMap
        OneTileManager.setMap(context, googleMap, null)
        // Applies a listener set before the map existed; null leaves clicks unhandled.
        fragment.mapClickListener?.let { googleMap.setOnMapClickListener(it) }
        fragment.moveCameraToLocation()
        fragment.addLocationMarker()
        fragment.addOverlay()
    }
}
