package app.map.clusters

import android.view.View
import android.widget.TextView
import com.soltanex.android.core.dates.DateFormatter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.map.controllers.StormReportClusterer
import java.lang.ref.WeakReference

/**
 * Custom Map InfoWindow Adapter for displaying single marker title/subtitle
 */
class SingleReportInfoWindowAdapter(inClusterer: StormReportClusterer) : GoogleMap.InfoWindowAdapter {
    //region Constants and State

    val clustererRef: WeakReference<StormReportClusterer> = WeakReference(inClusterer) // Clusterer for collecting info

    val contentView: View? // Content view where title/subtitle displays
    val titleView: TextView? // Info window text view displaying current marker title
    val subtitleView: TextView? // Info window text view displaying current marker subtitle
    val dateFormatter = DateFormatter("M/d/yy, h:mm a") // Date formatting helper

    //endregion

    //region Lifecycle

    init {
        // Inflate view from layout
        val activity = inClusterer.activityRef.get()
        val layoutInflater = activity?.layoutInflater
        this.contentView = layoutInflater?.inflate(R.layout.mapinfo_storm_report_single, null)

        // Store an instance of the info views
        this.titleView = this.contentView?.findViewById<TextView>(R.id.infoTitle)
        this.subtitleView = this.contentView?.findViewById<TextView>(R.id.infoSubtitle)
    }

    //endregion

    //region GoogleMap.InfoWindowAdapter implementation

    override fun getInfoWindow(inMarker: Marker): View? {
        // Returning null keeps the default window frame around the view from getInfoContents.
        return null
    }

    override fun getInfoContents(inMarker: Marker): View? {
        // Store a reference to the specified clusterer
        val clusterer = this.clustererRef.get()

        // Update the title view
        val title = clusterer?.selectedItem?.event
        this.titleView?.text = title

        // Update the subtitle view
        val subtitle = dateFormatter.stringFromDate(clusterer?.selectedItem?.date)
        this.subtitleView?.text = subtitle

        // A single shared view is returned and refilled for each marker shown.
        return this.contentView
    }

    //endregion
}
