/*
 * Owns the ClusterManager that shows storm report items on a map. setMap must run first with a
 * live context, and until then every call does nothing.
 */
package com.soltanex.android.location.maps.stormreport

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.clustering.ClusterManager
import java.lang.ref.WeakReference

class StormReportClusterer(inContext: Context) {
    //region Constants/Variables
    private val context: WeakReference<Context>

    private var clusterManager: ClusterManager<StormReportClusterItem>? = null
    //endregion

    //region Constructors
    init {
        context = WeakReference(inContext)
    }
    //endregion

    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------
    fun cameraChangedTo(inPosition: CameraPosition) {
        // Lets the manager recluster for the camera's new zoom.
        clusterManager?.onCameraIdle()
    }

    fun removeReports() {
        clusterManager?.clearItems()
    }

    fun setMap(inMap: GoogleMap) {
        val ctx = context.get()
        if (ctx != null) {
            clusterManager = ClusterManager(ctx, inMap)
        }
    }

    /**
     * A null list is ignored. Otherwise the items are added to those already held and cluster
     * redraws them, so callers clear first to replace the set.
     */
    fun setReports(inReports: List<StormReportClusterItem>?) {
        if(inReports == null) {
            return
        }

        clusterManager?.addItems(inReports)
        clusterManager?.cluster()
    }
    //endregion
}
