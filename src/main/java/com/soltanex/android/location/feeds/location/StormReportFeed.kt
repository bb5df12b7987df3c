/*
 * Fetches storm reports from the last 12 hours inside a latitude/longitude box. requestParameters
 * uses the box given to setMapRect, or builds one around mLocation if none was set. parseObject
 * turns the "OUTPUT" JSON array into StormReportModel objects and replaces the stored list only
 * when it differs. When the list changes and tile() returns a value, it posts
 * EventStormReportFeedUpdated. setMapRect also moves mLocation to the box centre, so it must run
 * before a request for the map box to be used.
 */
package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.LatLngBounds
import com.soltanex.android.location.feeds.events.EventStormReportFeedUpdated
import com.soltanex.android.location.feeds.model.social.StormReportModel
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.doubleValueForKey
import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import java.util.Locale
import kotlin.math.cos

class StormReportFeed(inLocation: LatLng) : LocationFeed(inLocation) {

    private var _stormReports: List<StormReportModel>? = ArrayList()
    /**
     * Returns a shallow clone of the stored list, so callers cannot change the feed's own list. If
     * the backing value is not an ArrayList, an empty list is returned.
     */
    val stormReports: List<StormReportModel>
        get() = (_stormReports as? ArrayList<*>)?.clone() as? ArrayList<StormReportModel> ?: ArrayList()

    private var mapRect : LatLngBounds? = null

    fun setMapRect(inMapRect: LatLngBounds) {
        mapRect = inMapRect
        mLocation = inMapRect.getCenter()
    }

    override fun requestUrlString(): String? {
        return REQUEST_URL
    }

    override fun requestParameters(): HashMap<String, String>? {
        // Without a location no query can be formed, so null is returned.
        val location = mLocation ?: return null

        var boundingBox = mapRect
        if (boundingBox == null) {
            // The 160 km radius as an angle is 160 / 6371 ≈ 0.0251 rad ≈ 1.44°, so the box spans
            // about ±1.44° of latitude. Longitude is widened by 1 / cos(latitude): at 45° it
            // becomes ±1.44 / 0.707 ≈ ±2.03°.
            val radiusInKM = 100.0 + 60.0
            val earthRadiusInKM = 6371.0f

            // Bounding box surrounding the point at given coordinates
            val lowLat = location.latitude - Math.toDegrees(radiusInKM / earthRadiusInKM)
            val lowLon = location.longitude - Math.toDegrees(radiusInKM / earthRadiusInKM / cos(Math.toRadians(location.latitude)));
            val highLat = location.latitude + Math.toDegrees(radiusInKM / earthRadiusInKM);
            val highLon = location.longitude + Math.toDegrees(radiusInKM / earthRadiusInKM / cos(Math.toRadians(location.latitude)));

            boundingBox = LatLngBounds(LatLng(lowLat, lowLon), LatLng(highLat, highLon))
        }

        // query south, west, north, east
        val box = String.format(Locale.US, "%f,%f,%f,%f", boundingBox.southwest.latitude, boundingBox.southwest.longitude,
            boundingBox.northeast.latitude, boundingBox.northeast.longitude)
        val params = HashMap<String, String>()

        params["HOURS"] = "12"
        // Locale.US keeps the decimal point a dot, and %f writes six decimals. Around 45, -93.5
        // this gives roughly "43.56,-95.53,46.44,-91.47", each with six decimals.
        params["BB"] = box // format south, west, north, east

        return params
    }

    override fun expectedResponseObjectType(): Class<*> {
        return ArrayList::class.java
    }

    override fun parseObject(inData: Any?, inError: String?) {
        var shouldPostUpdate = false
        if (inData != null && inError == null) {
            // The payload is treated as a JSON byte array. A missing "OUTPUT" array leaves the
            // stored list untouched and posts nothing.
            val jsonObject = (inData as ByteArray).toJsonObject()
            val stormReportArray = jsonObject.arrayForKey("OUTPUT")
            if (stormReportArray != null) {
                val stormReports = ArrayList<StormReportModel>(stormReportArray.size())
                for (dataI in stormReportArray) {
                    val data = dataI.asJsonObject
                    if (data != null) {
                        val dateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss", null, Locale.US)
                        val id = data.integerValueForKey("ID")
                        val lat = data.doubleValueForKey("LAT")
                        val lon = data.doubleValueForKey("LON")
                        val stormReport = StormReportModel(id, lat, lon)
                        stormReport.date = dateFormatter.dateFromString(data.stringForKey("EVENT_DATE"))
                        stormReport.site = data.stringForKey("SITE")
                        stormReport.event = data.stringForKey("EVENT")
                        stormReport.locationName = data.stringForKey("LOCATION")
                        stormReport.county = data.stringForKey("COUNTY")
                        stormReport.state = data.stringForKey("STATE")
                        stormReport.units = data.stringForKey("UNITS")
                        stormReport.source = data.stringForKey("SOURCE")
                        stormReport.comments = data.stringForKey("COMMENTS")

                        // A MAG string that is not numeric leaves magnitude at the model's
                        // default.
                        val mag = data.stringForKey("MAG")
                        if (mag != null) {
                            mag.toDoubleOrNull()?.let { stormReport.magnitude = it }
                        }
                        val meas_est = data.stringForKey("MEAS_EST")
                        val m = data.stringForKey("M")
                        // This is plain string equality: when both MEAS_EST and M are missing,
                        // null equals null and the report is marked measured.
                        val measured = meas_est == m
                        stormReport.measured = measured

                        stormReports.add(stormReport)
                    }
                }
                val arrayCopy = stormReports.clone() as List<StormReportModel>
                // List equality compares element by element through StormReportModel.equals, so an
                // identical refresh posts no event. An empty OUTPUT array replacing a non-empty
                // list counts as a change.
                if (_stormReports != arrayCopy) {
                    _stormReports = arrayCopy
                    shouldPostUpdate = true
                }
            }
        }

        if (shouldPostUpdate) {
            tile()?.let {
                EventStormReportFeedUpdated.postEvent(this, it)
            }
        }
    }

    companion object {
        private const val REQUEST_URL: String = "https://weather.example/feeds/mobile/lsrbb"

    }
}
