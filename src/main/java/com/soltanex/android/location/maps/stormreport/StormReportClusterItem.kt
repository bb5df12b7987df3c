/*
 * Wraps a storm report model as a cluster item, copying its id, position, date and event text when
 * it is constructed. The event text drives both the marker icon name and the title. The date
 * becomes the snippet through one formatter shared by every item.
 */
package com.soltanex.android.location.maps.stormreport

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.location.feeds.model.social.StormReportModel
import com.soltanex.android.location.maps.MapHelper
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import java.util.Locale

class StormReportClusterItem(inModel: StormReportModel) : ClusterItem {
    //region Constants/Variables
    companion object {
        /**
         * Created on first use and shared by all items.
         */
        private val displayDateFormatter: DateFormatter by lazy { DateFormatter("MMM d, h:mm a") }
    }

    val date: Date?
    val event: String?

    val identifier: Int
    private val position: LatLng
    //endregion

    //region Constructors
    init {
        identifier = inModel.identifier
        position = LatLng(inModel.location.latitude, inModel.location.longitude)
        date = inModel.date
        event = inModel.event
    }
    //endregion

    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------
    val icon: BitmapDescriptor
        get() {
            // The event is lowercased and its spaces become underscores, so Hail Storm looks up
            // wdt_map_sr_hail_storm; a null event formats as wdt_map_sr_null.
            val image = event?.lowercase(Locale.US)?.replace(" ", "_")

            val imageName = String.format("wdt_map_sr_%s", image)

            var descriptor = MapHelper.decodeDescriptorByName(imageName)

            // Unknown event names fall back to the generic report image.
            if(descriptor == null) {
                descriptor = MapHelper.decodeDescriptorByName("wdt_map_sr_report")
            }

            // Throws IllegalArgumentException if even the fallback image cannot be decoded.
            return requireNotNull(descriptor)
        }

    fun getLatitude(): Double {
        return position.latitude
    }

    fun getLongitude(): Double {
        return position.longitude
    }

    override fun getPosition(): LatLng {
        return position
    }

    override fun getZIndex(): Float? = null

    override fun getSnippet(): String? {
        return displayDateFormatter.stringFromDate(date)
    }

    override fun getTitle(): String? {
        return event?.uppercase(Locale.US)
    }

    /**
     * Repeats the icon lookup of the icon property and also sets the title and snippet, matching
     * getTitle and getSnippet.
     */
    fun setupMarkerOptions(inOptions: MarkerOptions) {
        val image = event?.lowercase(Locale.US)?.replace(" ", "_")

        val imageName = String.format("wdt_map_sr_%s", image)

        var descriptor = MapHelper.decodeDescriptorByName(imageName)

        if(descriptor == null) {
            descriptor = MapHelper.decodeDescriptorByName("wdt_map_sr_report")
        }

        val title = event?.uppercase(Locale.US)

        val displayDate = displayDateFormatter.stringFromDate(date)

        inOptions.icon(descriptor)
        inOptions.title(title)
        inOptions.snippet(displayDate)
    }
    //endregion
}
