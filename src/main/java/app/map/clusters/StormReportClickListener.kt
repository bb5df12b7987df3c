/*
 * Records the storm report cluster or single report that was last tapped on the clusterer, which
 * is where both info window adapters read it.
 */
package app.map.clusters

import com.soltanex.android.location.maps.stormreport.StormReportClusterItem
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.valteno.android.weatherops.fragments.map.controllers.StormReportClusterer

class StormReportClickListener(val mClusterer: StormReportClusterer) :
    ClusterManager.OnClusterClickListener<StormReportClusterItem>,
    ClusterManager.OnClusterItemClickListener<StormReportClusterItem> {

    override fun onClusterClick(cluster: Cluster<StormReportClusterItem>): Boolean {
        mClusterer.selectedCluster = cluster
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false
    }

    override fun onClusterItemClick(item: StormReportClusterItem): Boolean {
        mClusterer.selectedItem = item
        return false
    }
}
