package com.valteno.android.weatherops.customevents

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.ColorHelper
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.DeviceHelper
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.JsonObject

/**
 * Helper that decodes custom events and alerts and turns the events into map polygons
 * and markers.
 */
object WxOpsCustomEvent {

    private val markerPaint = Paint()
    private var markerBitmap: Bitmap? = null
    private var markerCanvas: Canvas? = null

    /**
     * Reads the active custom events of [owner] and passes their polygons, markers, events
     * and alerts to [callback].
     *
     * @param owner owner whose custom events are read
     * @param callback receives the results, may be null
     */
    fun getActiveCustomEventsForOwner(owner: String, callback: WHTCustomEventsPolygonsCallback?) {

        // Builds polygon and marker maps keyed by options, with the event as value, then hands
        // them to the callback with the raw lists. Hidden events appear in events but in neither
        // map.
        val cb: (List<WDTCustomEvent>, List<CustomAlert>) -> Unit = { events, alerts ->
            val markers = HashMap<MarkerOptions?, WDTCustomEvent?>()
            val polygons = HashMap<PolygonOptions?, WDTCustomEvent?>()

            events.forEach{ event ->
                polygonWithCustomEvent(event)?.let{
                    polygons.put(it, event)

                }

                markerWithCustomEvent(event)?.let{
                    markers.put(it, event)
                }

            }


            callback?.onResponse(polygons, markers, events, alerts)
        }

        // Events and alerts are parsed separately from the same events array, so an entry can
        // yield an alert but no event or the reverse.
        PushManager.readCustomEventsForOwner(owner) { json, _ ->
            cb(getCustomEventsWithDictionary(json ?: JsonObject()), getCustomAlertsWithDictionary(json ?: JsonObject()))
        }

    }

    //region Parsing

    internal fun getCustomEventsWithDictionary(json: JsonObject): ArrayList<WDTCustomEvent> {
        // Parsing never throws: a missing events array or bad entries give an empty or shorter
        // list.
        val events = ArrayList<WDTCustomEvent>()
        val eventArray = json.arrayForKey(WDTCustomEvent.kWDTEventsKey)
        if (eventArray != null) {
            for (i in 0 until eventArray.size()) {
                val eventJson = eventArray.objectAtIndex(i)
                if (eventJson != null) {
                    // Events that fail to parse are logged and skipped
                    try {
                        events.add(WDTCustomEvent(eventJson))
                    } catch (e: Exception) {
                        DebugHelper.log(e)
                    }
                }
            }
        }
        return events
    }

    internal fun getCustomAlertsWithDictionary(json: JsonObject): ArrayList<CustomAlert> {
        val alerts = ArrayList<CustomAlert>()
        val eventArray = json.arrayForKey(WDTCustomEvent.kWDTEventsKey)
        if (eventArray != null) {
            for (i in 0 until eventArray.size()) {
                val eventJson = eventArray.objectAtIndex(i)
                if (eventJson != null) {
                    // Alerts that fail to parse are logged and skipped
                    try {
                        val alert = CustomAlert(eventJson)
                        // eventId is copied from the event's id so alerts can be matched to
                        // WDTCustomEvent.eventId.
                        alert.eventId = eventJson.stringForKey(WDTCustomEvent.kWDTIdKey)
                        alerts.add(alert)
                    } catch (e: Exception) {
                        DebugHelper.log(e)
                    }
                }
            }
        }
        return alerts
    }

    //endregion

    //region Polygon

    /**
     * Polygon for a visible custom event: the first ring is the outline, the other rings are
     * holes. Stroke uses the event color, fill the same color at a tenth of its alpha.
     *
     * @param event custom event to draw
     * @return polygon options, or null if the event is hidden or has no coordinates
     */
    private fun polygonWithCustomEvent(event: WDTCustomEvent): PolygonOptions? {
        var polygonOptions: PolygonOptions? = null
        // Skips hidden events and events whose rings were all dropped; the inner size check
        // repeats this.
        if (event.polygonCoords.size != 0 && !event.isHidden) {
            val inCoords = event.polygonCoords
            if (inCoords.size != 0) {
                val outerRing = inCoords[0]
                polygonOptions = PolygonOptions().apply {
                    addAll(outerRing)
                    strokeWidth(2f)
                    strokeColor(Color.RED)
                    zIndex(200f)
                }
                // Remaining rings are holes in the outer ring
                for (i in 1 until inCoords.size) {
                    polygonOptions.addHole(inCoords[i])
                }
            }
            // Replaces the red default stroke with the event color. Fill alpha is a tenth of the
            // stroke's: 255 gives 25.
            val color = ColorHelper.colorFromString(event.colorString)
            polygonOptions?.strokeColor(color)
            val fillColor = Color.argb(
                (Color.alpha(color) * 0.1).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
            polygonOptions?.fillColor(fillColor)
        }
        return polygonOptions
    }

    //endregion


    //region Marker

    /**
     * Marker with custom event, drawn as a circle in the event color on the first vertex
     * of the outer ring.
     *
     * @param event custom event to mark
     * @return marker options, or null if the event is hidden or no bitmap could be created
     */
    private fun markerWithCustomEvent(event: WDTCustomEvent): MarkerOptions? {
        var markerOptions: MarkerOptions? = null
        if (!event.isHidden) {
            // Without any vertex the marker sits at 0,0.
            var position = LatLng(0.0, 0.0)
            if (event.polygonCoords.size > 0 && event.polygonCoords[0].size > 0) {
                position = event.polygonCoords[0][0]
            }
            // An event with no parsable expiry gets no snippet.
            val snippet = event.expireTime?.let { DateHelper.expireRelativeToCurrentTime(it.timeInMillis()) }
            val color = ColorHelper.colorFromString(event.colorString)
            // The marker bitmap is created once and redrawn for each event
            if (markerBitmap == null) {
                val size = DeviceHelper.devicePixelsToPixels(20f).toInt()
                markerBitmap = BitmapHelper.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                markerBitmap?.let {
                    markerCanvas = Canvas(it)
                    markerPaint.style = Paint.Style.FILL
                }
            }
            // The same bitmap is redrawn per event, so the icon must be taken from it before the
            // next event repaints it. The oval is drawn over the old pixels without clearing;
            // corners keep whatever was there before.
            markerPaint.color = color
            markerBitmap?.let { bitmap ->
                markerCanvas?.drawOval(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    markerPaint
                )
                val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
                markerOptions = MarkerOptions()
                    .title(event.subject)
                    .snippet(snippet)
                    .position(position)
                    .icon(icon)
                    .anchor(0.5f, 0.5f)
            }
        }
        return markerOptions
    }
    //endregion


    interface WHTCustomEventsCallback {
        fun onResponse(events: List<WDTCustomEvent>, alerts: List<CustomAlert>)
    }

    interface WHTCustomEventsPolygonsCallback {
        fun onResponse(
            polygonOptions: Map<PolygonOptions?, WDTCustomEvent?>,
            markerOptions: Map<MarkerOptions?, WDTCustomEvent?>,
            events: List<WDTCustomEvent>,
            alerts: List<CustomAlert>
        )
    }
}
