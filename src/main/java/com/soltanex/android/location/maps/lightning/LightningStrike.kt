/*
 * Turns one JSON feature, with a geometry coordinate pair and a properties object, into a map
 * cluster item for a lightning strike. The constructor reads position, time and kind once, and
 * after that only alpha and the marker change. Equality and hashing rest on the built identifier,
 * so a set of strikes holds one entry per time, location and type combination. setupMarkerOptions
 * fades a strike by its age against a 30-minute window and applies the icon shared by all
 * instances.
 */
package com.soltanex.android.location.maps.lightning

import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.doubleAtIndex
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.JavaHelper
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject
import com.google.maps.android.clustering.ClusterItem

class LightningStrike(inMap: JsonObject, inDateFormatter: DateFormatter) : ClusterItem {
    //region Constants/Variables
    private var alpha = -1F
    var type = EnumStrikeType.UNKNOWN
        private set

    val identifier: String
    val timeStamp: Long
    private val position: LatLng

    private var marker: Marker? = null

    enum class EnumStrikeType {
        UNKNOWN,
        CLOUD,
        GROUND
    }

    companion object {
        // Never assigned, so markers get the default icon
        private var sIcon: BitmapDescriptor? = null

        private val icon: BitmapDescriptor?
            get() = sIcon
    }
    //endregion

    //region Constructors
    init {
        val geometry = inMap.objectForKey("geometry")

        val coordinates = geometry.arrayForKey("coordinates")

        // Coordinates are read in longitude, latitude order, and a missing entry falls back to 0.0
        // rather than failing.
        val lon = coordinates.doubleAtIndex(0) ?: 0.0
        val lat = coordinates.doubleAtIndex(1) ?: 0.0

        position = LatLng(lat, lon)

        val properties = inMap.objectForKey("properties")

        val time = properties.stringForKey("timestamp")
        val location = properties.stringForKey("location")
        val str_type = properties.stringForKey("type")

        timeStamp = inDateFormatter.dateMillisFromString(time)

        // Plain concatenation with no separator, so a strike with time T, location L and type
        // ground yields TLground.
        identifier = String.format("%s%s%s", time, location, str_type)

        // Any other or missing type string leaves type at UNKNOWN.
        if (str_type == "cloud") {
            type = EnumStrikeType.CLOUD
        }
        else if (str_type == "ground") {
            type = EnumStrikeType.GROUND
        }
    }
    //endregion

    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Two strikes are equal only when their identifiers match, which keeps equals consistent
        // with hashCode.
        return JavaHelper.genericEquals(this, other, LightningStrike::class.java) { identifier == it.identifier }
    }

    override fun getPosition(): LatLng {
        return position
    }

    override fun getSnippet(): String? {
        return null
    }

    override fun getZIndex(): Float? = null

    override fun getTitle(): String? {
        return null
    }

    fun getLatitude(): Double {
        return position.latitude
    }

    fun getLongitude(): Double {
        return position.longitude
    }

    fun hasMarker(): Boolean {
        return marker != null
    }

    fun setAlpha(inAlpha: Float) {
        alpha = inAlpha
    }

    fun setMarker(inMarker: Marker) {
        marker = inMarker
    }

    fun setMapLevel(inMapLevel: Int) {

    }

    fun setupMarkerOptions(inOptions: MarkerOptions) {
        val totalTime = 30 * DateHelper.MILLIS_PER_MINUTE

        val now = DateHelper.currentTimeMillis()

        val elapsedTime = DateHelper.timeIntervalSinceDate(now, timeStamp)

        // A timestamp later than now gives alpha 0, which hides the marker. Otherwise opacity
        // falls linearly with age: if elapsedTime is in the same unit as totalTime, 15 minutes
        // elapsed gives 1 - 15/30 = 0.5.
        alpha = if (elapsedTime < 0) {
            0F
        }
        else {
            1.0F - elapsedTime.toFloat() / totalTime.toFloat()
        }

        inOptions.icon(icon)
        inOptions.alpha(alpha)
    }

    override fun toString(): String {
        return String.format("LightningStrike - %s - (%f, %f)", timeStamp, position.latitude, position.longitude)
    }

    fun visibleOnMap(inMapVisibleBounds: LatLngBounds): Boolean {
        return inMapVisibleBounds.contains(position)
    }
    //endregion
}
