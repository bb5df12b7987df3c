/*
 * Holds the map's ClusterManager for lightning strikes and forwards strike sets and camera changes
 * to it. Every call before setMap succeeds does nothing, because the manager stays null.
 */
package com.soltanex.android.location.maps.lightning

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.clustering.ClusterManager
import java.lang.ref.WeakReference
import java.util.GregorianCalendar

class LightningStrikeClusterer(inContext: Context) {
    /**
     * Held weakly so the clusterer does not keep the context alive; if the context has been
     * collected, setMap creates no manager.
     */
    private val context: WeakReference<Context>

    private var clusterManager: ClusterManager<LightningStrike>? = null

    init {
        context = WeakReference(inContext)
    }

    fun cameraChangedTo(inPosition: CameraPosition) {
        clusterManager?.onCameraIdle()
    }

    fun purgeMemory() {
    }

    fun removeStrikes() {
        clusterManager?.clearItems()
    }

    fun setMap(inMap: GoogleMap) {
        val map = WeakReference(inMap)

        val ctx = context.get()
        if (ctx != null) {
            // Each call builds a new manager, so items added to an earlier one are not carried
            // over.
            clusterManager = ClusterManager(ctx, inMap)
        }
    }

    fun setStrikeIcon(inDescriptor: BitmapDescriptor) {
    }

    fun setStrikes(inStrikes: Set<LightningStrike>) {
        clusterManager?.addItems(inStrikes)
        clusterManager?.cluster()
    }

    fun updateFrameTime(inFrameTime: GregorianCalendar, inAnimating: Boolean) {
    }

    fun updateMarkers() {
    }
}
