/*
 * Draws the polygons and markers returned for custom events onto a map held by a weak reference,
 * first clearing what the fragment drew before. The drawn overlays are stored back into the
 * fragment's lists so that a later response or clearOpsOverlaysAndAnnotations can remove them.
 * Polygons whose event id equals the alert's event id are highlighted.
 */
package com.valteno.android.weatherops.fragments.location.customAlert

import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.helpers.ColorHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.valteno.android.weatherops.customevents.WDTCustomEvent
import com.valteno.android.weatherops.customevents.WxOpsCustomEvent
import java.lang.ref.WeakReference

class OpsOverlaysCallback(private val reference: WeakReference<GoogleMap?>, private val fragment: CustomAlertDetailFragment) : WxOpsCustomEvent.WHTCustomEventsPolygonsCallback {
    override fun onResponse(polygons: Map<PolygonOptions?, WDTCustomEvent?>,
                            markers: Map<MarkerOptions?, WDTCustomEvent?>,
                            events: List<WDTCustomEvent>,
                            alerts: List<CustomAlert>) {
        // When the map has been collected, the response is dropped and nothing on the fragment
        // changes.
        reference.get()?.let { map ->
            fragment.clearOpsOverlaysAndAnnotations()

            // The lists are created on the first response and reused after that.
            if (fragment.polygons == null) {
                fragment.polygons = ArrayList()
            }

            if (fragment.markers == null) {
                fragment.markers = ArrayList()
            }

            for (polygon in polygons.keys.filterNotNull()) {
                val event = polygons[polygon]
                val eventId = event?.eventId
                val alert = fragment.mCustomAlert

                // A polygon is highlighted when the ids match. That includes both being null, e.g.
                // a polygon with no event while the fragment has no alert.
                if (eventId == alert?.eventId()) {
                    // The highlighted fill is the polygon's own stroke colour at 0.4 alpha, with a
                    // stroke width of 3 instead of 1.
                    val color = ColorHelper.colorWithAlpha(polygon.strokeColor, 0.4f)
                    polygon.fillColor(color)
                    polygon.strokeWidth(3f)
                } else {
                    polygon.strokeWidth(1f)
                }

                val polygonOverlay = map.addPolygon(polygon)
                fragment.polygons?.add(polygonOverlay)
            }

            if (fragment.markerEvents == null) {
                fragment.markerEvents = HashMap()
            }
            for (marker in markers.keys.filterNotNull()) {
                // addMarker may return null; only markers that were actually added are stored.
                val markerOverlay = map.addMarker(marker)
                fragment.markers?.let {
                    markerOverlay?.let { markerOverlay ->
                        it.add(markerOverlay)
                    }
                }
                val event = markers[marker]
                // Markers without an event are drawn and tracked but get no entry in markerEvents.
                if (event != null) {
                    markerOverlay?.let { markerOverlay ->
                        fragment.markerEvents?.put(markerOverlay, event)
                    }
                }
            }
        }
    }
}
