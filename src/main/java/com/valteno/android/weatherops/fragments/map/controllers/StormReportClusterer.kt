/*
 * Wraps the maps-utils ClusterManager for storm report items. setMap must be called first: it
 * creates the manager and renderer, and it routes the map's info windows and marker clicks through
 * the manager. Until then, every other method returns without doing anything. Camera changes
 * trigger reclustering. setReports replaces all items and reclusters, and marker lookups resolve
 * to either a cluster or a single report.
 */
package com.valteno.android.weatherops.fragments.map.controllers

import android.app.Activity
import app.map.clusters.SingleReportInfoWindowAdapter
import app.map.clusters.StormReportClickListener
import app.map.clusters.StormReportClusterInfoWindowAdapter
import app.map.clusters.StormReportClusterRenderer
import com.soltanex.android.location.maps.stormreport.StormReportClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import java.lang.ref.WeakReference

class StormReportClusterer(inActivity: Activity) {

    internal var mapRef: WeakReference<GoogleMap>? = null
    /**
     * A weak reference, so an activity that has gone away yields no ClusterManager in setMap.
     */
    internal val activityRef: WeakReference<Activity?> = WeakReference(inActivity)
    internal var clusterManager: ClusterManager<StormReportClusterItem>? = null
    internal var selectedCluster: Cluster<StormReportClusterItem>? = null
    internal var selectedItem: StormReportClusterItem? = null
    private var renderer: StormReportClusterRenderer? = null

    fun cameraChangedTo(inPosition: CameraPosition) {
        // onCameraIdle makes the manager recluster for the new camera.
        clusterManager?.onCameraIdle()
    }

    fun getObjectForMarker(inMarker: Marker): Any? {
        // Returns null before setMap has made a renderer. A cluster marker takes precedence over
        // an item marker.
        val rend = renderer ?: return null

        val cluster = rend.getCluster(inMarker)
        if (cluster != null) {
            return cluster
        }
        return rend.getClusterItem(inMarker)
    }

    fun handleInfoWindowClick(inMarker: Marker) {
        clusterManager?.onInfoWindowClick(inMarker)
    }

    fun removeReports() {
        val mgr = clusterManager ?: return

        // Clears the items and both marker collections, so no stale markers stay on the map.
        mgr.clearItems()
        mgr.markerCollection.clear()
        mgr.clusterMarkerCollection.clear()
    }

    fun setMap(inMap: GoogleMap) {
        this.mapRef = WeakReference(inMap)

        // The map reference is stored even if the activity is gone, but then no manager is
        // created.
        val act = activityRef.get() ?: return

        clusterManager = ClusterManager(act, inMap)
        val rend = StormReportClusterRenderer(this)
        renderer = rend

        clusterManager?.let { manager ->
            manager.setRenderer(rend)

            // The MarkerManager hands each marker to the info window adapter of its collection:
            // the cluster adapter or the single-report adapter set below.
            inMap.setInfoWindowAdapter(manager.markerManager)

            manager.clusterMarkerCollection?.let { collection ->
                collection.setInfoWindowAdapter(StormReportClusterInfoWindowAdapter(this))
            }

            manager.markerCollection?.let { collection ->
                collection.setInfoWindowAdapter(SingleReportInfoWindowAdapter(this))
            }

            // Map marker clicks go to the manager, which dispatches them to the cluster or cluster
            // item listener.
            inMap.setOnMarkerClickListener(manager)
            manager.setOnClusterClickListener(StormReportClickListener(this))
            manager.setOnClusterItemClickListener(StormReportClickListener(this))
        }
    }

    fun setReports(inReports: List<StormReportClusterItem>?) {
        if (inReports == null) {
            return
        }

        val mgr = clusterManager ?: return

        // The new list replaces the old reports instead of adding to them. cluster() redraws the
        // markers.
        removeReports()
        mgr.addItems(inReports)
        mgr.cluster()
    }

    companion object
}
