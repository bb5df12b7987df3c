/*
 * Keeps lightning strike markers on a weakly referenced GoogleMap. Camera changes record whether
 * the user zoomed out and then queue a recluster with the current visible bounds. New strike sets
 * are queued together with the map and its bounds. All queued work runs on one shared
 * single-thread queue, so marker adds and removes happen in order. Frame time updates restyle
 * every current marker, and visibleBoundsUnchanged compares two bounds within a slop in degrees.
 */
package com.valteno.android.weatherops.fragments.map.controllers

import background.BackgroundTask
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.maps.lightning.LightningMarker
import com.soltanex.android.location.maps.lightning.LightningStrike
import com.soltanex.android.location.maps.lightning.LightningStrikeClustererInterface
import com.soltanex.android.networking.OperationQueue
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import dispatch.DispatchRunnable
import java.lang.ref.WeakReference
import java.util.GregorianCalendar
import app.tasks.CallbackRunnable

class LightningStrikeClusterer : LightningStrikeClustererInterface {

    /**
     * Weak, so the clusterer does not keep a destroyed map alive. When it has been cleared, the
     * map operations do nothing.
     */
    var mapRef: WeakReference<GoogleMap>? = null

    /** Store when the last frame was. */
    private var frameTime: Long = 0

    /** Maximum number of allowed markers on the map. */
    @JvmField var limit: Int = 0
    internal val oldestTime: Date = Date.distantPast()
    private var zoom: Float = 0f
    /**
     * True when the last camera change had a smaller zoom than the one before.
     */
    internal var zoomingOut: Boolean = false

    /**
     * Insertion-ordered markers keyed by keyHash(), so removal finds each marker by its own key.
     */
    internal val markers = LinkedHashMap<String, LightningMarker>()

    fun removeAllMarkers() {
        val externalIterator = markers
        // The values are copied first because entries are removed from the map while iterating.
        val m = ArrayList(externalIterator.values)
        m.forEach { marker ->
            marker.remove()
            externalIterator.remove(marker.keyHash())
        }
    }

    fun recluster(position: CameraPosition) {
        val map = this.mapRef?.get()
        if (map == null) {
            return
        }
        val bounds = map.projection.visibleRegion.latLngBounds
        // Bounds are read on the calling thread and passed into the queued work along with the
        // camera position.
        queue.enqueue(DispatchRunnable(bounds, 29, position, this))
    }

    override fun cameraChangedTo(inPosition: CameraPosition) {
        val zoom = inPosition.zoom
        // The new zoom has to be compared before this.zoom is overwritten, or zoomingOut would
        // always be false.
        zoomingOut = (zoom < this.zoom)
        this.zoom = zoom

        recluster(inPosition)
    }

    override fun purgeMemory() {
        val map = this.mapRef?.get()
        // GoogleMap.clear removes everything drawn on the map, but the markers table is left as it
        // is.
        map?.clear()
    }

    override fun removeStrikes() {
        removeAllMarkers()
    }

    override fun setLimit(inStrikeLimit: Int) {
        this.limit = inStrikeLimit
    }

    override fun setMap(inMap: GoogleMap) {
        this.mapRef = WeakReference(inMap)
    }

    override fun setStrikes(inStrikes: Set<LightningStrike>?) {
        // A null or empty set returns early and leaves the existing markers on the map.
        if (this.mapRef == null || inStrikes == null || inStrikes.isEmpty()) {
            return
        }

        val map = this.mapRef?.get()
        if (map != null) {
            val bounds = map.projection.visibleRegion.latLngBounds
            queue.enqueue(CallbackRunnable(6, this, inStrikes, map, bounds))
        }
    }

    override fun updateFrameTime(inFrameTime: GregorianCalendar, inAnimating: Boolean) {
        // The alpha of each marker is set from the frame time in milliseconds. A copy of the
        // values is iterated.
        frameTime = inFrameTime.timeInMillis
        ArrayList(markers.values).forEach { marker ->
            marker.setAlpha(this.frameTime)
        }
    }

    companion object {
        // Single-threaded queue so that adding and removing markers stay in order
        private val queue: OperationQueue = OperationQueue(1)
        const val BOUNDS_SLOP: Double = 10.0

        init {
            // Runs once when the class is first used, so this task is queued ahead of any camera
            // or strike work.
            queue.enqueue(BackgroundTask(9))
        }

        /**
         * Each corner's latitude and longitude difference must be strictly below the slop. With SW
         * latitudes of 10 and 15 and a slop of 10, the difference of 5 passes. A difference of
         * exactly 10 counts as changed.
         */
        fun visibleBoundsUnchanged(inBoundsA: LatLngBounds, inBoundsB: LatLngBounds, inSlopValue: Double): Boolean {
            val deltaLatSW: Double = Math.abs(inBoundsA.southwest.latitude - inBoundsB.southwest.latitude)
            val deltaLongSW: Double = Math.abs(inBoundsA.southwest.longitude - inBoundsB.southwest.longitude)
            val deltaLatNE: Double = Math.abs(inBoundsA.northeast.latitude - inBoundsB.northeast.latitude)
            val deltaLongNE: Double = Math.abs(inBoundsA.northeast.longitude - inBoundsB.northeast.longitude)

            return ((deltaLatSW < inSlopValue) && (deltaLongSW < inSlopValue) && (deltaLatNE < inSlopValue)
                    && (deltaLongNE < inSlopValue))
        }
    }

}
