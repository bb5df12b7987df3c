package app.map.clusters

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.map.controllers.StormReportClusterer
import java.lang.ref.WeakReference

/**
 * Custom Map InfoWindow Adapter for displaying the title/subtitle associated with the current selected Marker.
 */
class StormReportClusterInfoWindowAdapter(inClusterer: StormReportClusterer) : GoogleMap.InfoWindowAdapter {
    //region Constants and State

    val clustererRef: WeakReference<StormReportClusterer> = WeakReference(inClusterer) // Clusterer for collecting info

    /**
     * The view is built once and reused for every marker; it stays null when the clusterer's
     * activity is already gone.
     */
    val contentView: View? // Content view where title/subtitle displays
    val titleView: TextView? // Info window text view displaying current marker title
    val subtitleView: TextView? // Info window text view displaying current marker subtitle

    //endregion

    //region Lifecycle

    init {
        // Inflate view from layout
        val activity = inClusterer.activityRef.get()
        val layoutInflater = activity?.layoutInflater
        this.contentView = layoutInflater?.inflate(R.layout.mapinfo_storm_report_cluster, null)

        // Store an instance of the info views
        this.titleView = this.contentView?.findViewById<TextView>(R.id.infoTitle)
        this.subtitleView = this.contentView?.findViewById<TextView>(R.id.infoSubtitle)
    }

    //endregion

    //region GoogleMap.InfoWindowAdapter implementation

    override fun getInfoWindow(inMarker: Marker): View? {
        // Returning null keeps the default window frame, and getInfoContents fills only its
        // contents.
        return null
    }

    override fun getInfoContents(inMarker: Marker): View? {
        // Store a reference to the specified clusterer
        val clusterer = this.clustererRef.get()

        // Retrieve the current selected cluster
        val cluster = clusterer?.selectedCluster

        // Update the title view
        val size = cluster?.size
        // If the clusterer or the selection is gone, size is null and format prints "null
        // Reports".
        val title = "%d Reports".format(size)
        this.titleView?.setText(title)

        // Update the subtitle view
        val selectedItem = clusterer?.selectedCluster?.items?.iterator()?.next()
        val subtitle = selectedItem?.event
        this.subtitleView?.setText(subtitle)

        // The same view instance is returned on each call, so each call overwrites the text from
        // the previous marker.
        return this.contentView
    }

    //endregion
}
