/*
 * Wraps one Google Maps marker for a lightning strike, fades it by age relative to the map's
 * current frame time, and keeps a shared count of markers added to the map.
 */
package com.soltanex.android.location.maps.lightning

import com.soltanex.android.location.R
import com.soltanex.android.utils.helpers.DateHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class LightningMarker(inMap: GoogleMap, inPosition: LatLng, mTimeStamp: Long) {

    private val strikeTimeStamp: Long = mTimeStamp

    var marker: Marker? = null

    init {
        val options = MarkerOptions()
                .icon(strikeIcon)
                .position(inPosition)
        // The live count grows only when the map actually returned a marker.
        val value = inMap.addMarker(options)
        if (value != null) {
            marker = value
            liveMarkerCount += 1
        }
    }

    fun isVisible(inMapVisibleBounds: LatLngBounds): Boolean {
        return marker?.position?.let { inMapVisibleBounds.contains(it) } ?: false
    }

    fun keyHash(): String {
        return marker?.position?.let { keyHash(it) } ?: ""
    }

    fun remove() {
        marker?.remove()
        liveMarkerCount -= 1
    }

    /**
     * Alpha is 1 minus age over 30 minutes, so a strike 15 minutes older than the map time gets
     * 0.5. A strike newer than the map time gets 0.
     */
    fun setAlpha(inMapTime: Long) {
        val totalDuration = (DateHelper.MILLIS_PER_MINUTE * 30).toFloat()
        val age: Long = DateHelper.timeIntervalSinceDate(inMapTime, strikeTimeStamp)
        // strikes newer than the map time are hidden, older ones fade out over 30 minutes
        val alpha = if (age < 0) 0f else 1f - age / totalDuration
        marker?.alpha = alpha
    }

    companion object {
        var liveMarkerCount = 0
        internal var strikeIconResId = R.drawable.wdt_map_lightning_bolt
        /**
         * The icon is resolved on first use, so a resource id set after the first marker is
         * created does not change it.
         */
        private val strikeIcon: BitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(strikeIconResId) }

        /**
         * Scales each coordinate by 100, adds 5, rounds, and joins longitude then latitude;
         * longitude 12.34 gives 1239, so nearby strikes share a key.
         */
        fun keyHash(inPos: LatLng): String {
            // round coordinates to reduce looping
            return String.format(
                    "%s%s",
                    Math.round(inPos.longitude * 100 + 5).toString(),
                    Math.round(inPos.latitude * 100 + 5).toString()
            )
        }

        fun markerCount(): Int {
            return liveMarkerCount
        }

        /**
         * A zero id is ignored and the current icon is kept.
         */
        fun setStrikeIconResId(inDrawableResId: Int) {
            if (inDrawableResId != 0) {
                strikeIconResId = inDrawableResId
            }
        }
    }
}
