/*
 * Renders storm report clusters through the map-utils DefaultClusterRenderer, taking the map and
 * the cluster manager from the clusterer. Single reports and groups of reports both show a
 * report's own icon. shouldRenderAsCluster decides which of the two renders a group.
 */
package app.map.clusters

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.soltanex.android.location.maps.stormreport.StormReportClusterItem
import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.DeviceHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.valteno.android.weatherops.fragments.map.controllers.StormReportClusterer

class StormReportClusterRenderer(inClusterer: StormReportClusterer) : DefaultClusterRenderer<StormReportClusterItem>(ResourceHelper.appContext(), inClusterer.mapRef?.get(), inClusterer.clusterManager) {

    private val iconBackgroundPaint = Paint()

    var iconSize: Float
    private val iconBounds: RectF
    private val iconBitmap: Bitmap?
    private var iconCanvas: Canvas? = null
    private val iconBorderPaint: Paint


    init {
        iconBackgroundPaint.color = Color.parseColor("#37569e")

        // Icon edge length in pixels, converted from 40 by DeviceHelper.devicePixelsToPixels.
        // sizeInt then truncates it for the bitmap dimensions.
        iconSize = DeviceHelper.devicePixelsToPixels(40f)
        iconBounds = RectF(0f, 0f, iconSize, iconSize)
        val sizeInt = iconSize.toInt()
        iconBitmap = BitmapHelper.createBitmap(sizeInt, sizeInt, Bitmap.Config.ARGB_8888)
        if (iconBitmap != null) {
            // The canvas exists only when BitmapHelper returned a bitmap, so iconCanvas stays null
            // otherwise.
            iconCanvas = Canvas(iconBitmap)
        }
        iconBorderPaint = Paint()

        val fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#37569e")

        val strokePaint = Paint()
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = DeviceHelper.devicePixelsToPixels(2f)
    }

    override fun onBeforeClusterItemRendered(item: StormReportClusterItem, options: MarkerOptions) {
        val markerIcon = item?.icon
        // A report without an icon keeps whatever icon the options already carry.
        if (markerIcon != null && options != null) {
            options.icon(markerIcon)
        }
    }

    override fun onBeforeClusterRendered(inCluster: Cluster<StormReportClusterItem>, inMarkerOptions: MarkerOptions) {
        // The group marker takes the first icon the cluster's item iterator yields. next()
        // requires at least one item and would throw on an empty cluster.
        val markerIcon = inCluster.items.iterator().next().icon
        if (markerIcon != null) {
            inMarkerOptions.icon(markerIcon)
        }
    }

    override fun shouldRenderAsCluster(cluster: Cluster<StormReportClusterItem>): Boolean {
        // Two or more reports render as one group marker. A single report renders on its own
        // through onBeforeClusterItemRendered.
        return cluster.getSize() > 1
    }
}
