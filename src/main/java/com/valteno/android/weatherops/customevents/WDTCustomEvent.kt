package com.valteno.android.weatherops.customevents

import com.soltanex.android.core.dates.Date
import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.booleanValueForKey
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Parses one event object. Throws when eventType, either owner object, eventData, metadata,
 * eventGeometry or the geoJSON chain is missing, or when the geometry is not a polygon feature
 * collection; the caller skips such events.
 */
class WDTCustomEvent
/**
 * Initializes base map element. Caution is advised for developers wishing to use a different map
 * library. The internal structure of how spatial data is represented is lost.
 */
@Throws(Exception::class)
constructor(inJson: JsonObject) {
    val created: Date?
    val expireTime: Date?
    val startTime: Date?
    val eventId: String?
    val alertType: String?
    val alertId: String?
    val alertDescription: String?
    val alertOwner: String?
    val alertOwnerId: String?
    val owner: String?
    val ownerId: String?
    val text: String?
    val type: String?
    val subject: String?
    /**
     * Color of the event as a string; clients can attempt to parse a color from it.
     */
    val colorString: String?
    val isHidden: Boolean
    // One ring per entry: index 0 is the outer ring, later entries are holes. May be empty if no
    // ring yielded a parsable point, even though parsing succeeded.
    val polygonCoords : ArrayList<ArrayList<LatLng>>

    // Smallest rect holding every vertex of every ring, in (longitude, latitude) order. The first
    // point seeds the rect, so no zero origin leaks in; with no points at all an empty Rect() is
    // returned.
    fun boundingBox(): Rect =
        polygonCoords.fold(null as Rect?) { rect , path ->
            path.fold(rect) { innerRect, coord ->
                val pt = Point(coord.longitude.toFloat(), coord.latitude.toFloat())
                (innerRect ?: Rect(pt, pt)).apply { expandToContain(pt) }
            }
        } ?: Rect() // Default rect if no points found

    init {
        var geocode: JsonArray? = null
        // Each timestamp is read as RFC 3339; a missing key leaves the field to whatever
        // Date.dateWithFormatRFC3339 returns for null, and nothing here rejects it.
        created = Date.dateWithFormatRFC3339(inJson.stringForKey(kWDTCreatedKey))
        expireTime = Date.dateWithFormatRFC3339(inJson.stringForKey(kWDTExpireTimeKey))
        startTime = Date.dateWithFormatRFC3339(inJson.stringForKey(kWDTStartTimeKey))
        eventId = inJson.stringForKey(kWDTIdKey)
        // eventType is required: alert fields, type, subject and metadata are all read from it.
        val eType: JsonObject? = inJson.objectForKey(kWDTEventTypeKey)
        if (eType == null) {
            throw Exception("eventType not set")
        }
        alertType = eType.stringForKey(kWDTTypeKey)
        alertId = eType.stringForKey(kWDTIdKey)
        alertDescription = eType.stringForKey(kWDTDescriptionKey)
        val tmp = eType.objectForKey(kWDTOwnerKey)
        // The inner owner object is mandatory; its absence aborts parsing before alertOwnerId is
        // set, so the else branch on the next line is never reached.
        if (tmp !=null) alertOwner = tmp.stringForKey(kWDTOwnerKey) else throw Exception("owner not set")
        if (tmp!=null) alertOwnerId = tmp.stringForKey(kWDTIdKey) else alertOwnerId = null
        val eOwner = inJson.objectForKey(kWDTOwnerKey)
        // Same rule for the top-level owner object: missing means an exception, so ownerId's else
        // branch is never taken.
        if (eOwner !=null) owner = eOwner.stringForKey(kWDTOwnerKey) else throw Exception("owner not set")
        if (eOwner!=null) ownerId = eOwner.stringForKey(kWDTIdKey) else ownerId = null
        var eData: JsonObject? = inJson.objectForKey(kWDTEventDataKey)
        if (eData == null) {
            throw Exception("event data not set")
        }
        // metadata must exist even though only its color is read, so an event without it is
        // rejected rather than left uncolored.
        val metadata = eType.objectForKey(kWDTMetadataKey)
        if (metadata == null) {
            throw Exception("metadata not set")
        }
        type = eType.stringForKey(kWDTTypeKey)
        subject = eType.stringForKey(kWDTTitleKey)
        colorString = metadata.stringForKey(kColorKey)
        text = inJson.stringForKey(kWDTTextKey)
        // isHidden comes from eventData, not the top level; hidden events still parse but get no
        // polygon or marker.
        isHidden = eData.booleanValueForKey(kWDTHiddenKey)
        // eData is reused for the geometry object once eventData has been read.
        eData = inJson.objectForKey(kWDTEventGeometryKey)
        if (eData == null) {
            throw Exception("event geometry not set")
        }
        val geo_type = eData.stringForKey(kWDTGeometryTypeKey)  ?:
            throw Exception("geomoetry type not set")
        // The three accepted geometryType values all carry their shape the same way, as a GeoJSON
        // FeatureCollection of one polygon, so circles arrive already as polygons.
        if (geo_type == kWDTPolygonGeometryTypeValue
            || geo_type == kWDTCircleGeometryTypeValue
            || geo_type == kWDTFeatureCollectionGeometryTypeValue
        ) { // Circle, Polygon or FeatureCollection

            // This tmp shadows the outer owner tmp and walks geoJSON, then feature 0, then its
            // geometry.
            var tmp = eData.objectForKey(kWDTGeoJSONKKey)
            if (tmp == null) {
                throw Exception("event geometry not set")
            }

            // Retrieve type of geoJSON provided. Throw exception if no type found
            val type = tmp.stringForKey(kWDTTypeKey) ?:
                throw Exception("geojson type not set")

            // If FeatureCollection, then we truly have a geoJSON. Otherwise, error
            if (type != kWDTFeatureCollectionValue) throw Exception("geojson type is not consistent")

            // Make sure geo_json contains features containing geometry.
            geocode = tmp.arrayForKey(kWDTFeaturesKey)
            // An empty features array is treated like a missing one.
            if (geocode == null || geocode.size() == 0) throw Exception("features array not set")

            // Only the first feature's geometry is used. Retrieve it
            tmp = geocode.objectAtIndex(0)
            if (tmp == null) throw Exception("feature at array index 0 not set")
            tmp = tmp.objectForKey(kWDTGeometryKey)
            if (tmp == null) throw Exception("geometry not set")

            // Use the geoJSON type to determine how to parse coordinate points
            // If we've come this far, then either this is a polygon we can parse
            // or we've been provided a circle represented as a polygon.
            val geometry = tmp.stringForKey(kWDTTypeKey) ?:
                throw Exception("geometry type not set")

            // If type of geoJSON is polygon, then we should easily be able to retrieve
            // coordinates. Otherwise, we've not support non-polygons and need to exit
            if (geometry != kWDTPolygonTypeValue) throw Exception("geometry type is not consistent")

            // Retrieve coordinates. If geoJSON type is polygon, then we should have some
            // coordinates to parse. Throw exception if no coordinate data retrieved.
            geocode = tmp.arrayForKey(kWDTCoordinatesKey)
            // An empty coordinates array is rejected, but rings that later turn out empty are only
            // dropped.
            if (geocode == null || geocode.size() == 0 ) throw Exception("coordinates array not set")

            // Finally, we should have a correct type of geoJSON and some coordinate data.
            // Parse coordinate data to retrieve usable points.
            // Due to geoJSON format, we need to handle each element in the coordinates array as
            // an array itself. In fact, each element in the coordinates array represents a set of
            // points (ring) to be drawn on the map as an interconnected series of vertices.
            // These ring points are in this figure referred to as the "polygon."
            // Since polygons only have 1 outer ring, each polygon can have any number of
            // sub rings that do not overlap each other or the outer ring. This figure is
            // referred to as a "holes/holing."
            // Thus, we are now setup to parse the points that make up the polygon and the
            // points of the other rings whose purpose is to create a holing in the polygon.

            polygonCoords = ArrayList()
            // Every ring is assigned before the init block ends, so polygonCoords is always set
            // once no exception was thrown.
            for (polygonFace in geocode as Iterable<JsonElement>) {
                // If the current polygon face element cannot be converted into an array, then
                // just skip to the next polygon face coords array
                val faceCoords  = polygonFace.asJsonArray ?: continue

                val polygonOptions = ArrayList<LatLng>()
                for (point in faceCoords as Iterable<JsonElement>) {
                    val pArray: JsonArray? = point.asJsonArray

                    // If one of the points in the surface coordinate array cannot be parsed
                    // into a double array, the move to the next point in this coordinate array
                    if (pArray != null) {
                        // GeoJSON positions are [longitude, latitude]; LatLng wants latitude
                        // first, so the indices are swapped. E.g. [-97.5, 35.4] becomes
                        // LatLng(35.4, -97.5).
                        val latLng = LatLng(pArray[1].asDouble, pArray[0].asDouble)
                        polygonOptions.add(latLng)
                    }
                }

                // If we had valid point array, then create polygon options with parsed open coordinates or add it.
                if (polygonOptions.size > 0) polygonCoords.add(polygonOptions)
            }
        } else {
            throw Exception("unsupported geometry type")
        }
    }

    /**
     * Return a boolean indicating if the current map element equals another map element if all
     * important properties of the current element are equal to properties of the checked element.
     *
     * @param other Any object of potentially any type.
     * @return Boolean indicating if the objects are the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Exact class match, so a subclass never equals a WDTCustomEvent.
        if (other == null || javaClass != other.javaClass) return false

        other as WDTCustomEvent

        // Identity is eventId, start, expiry and type only; events differing only in geometry,
        // color or text compare equal.
        if (eventId != other.eventId) return false

        if (expireTime != other.expireTime) return false

        if (startTime != other.startTime) return false

        return if (type != other.type) false else true

    }

    /**
     * Returns hash of important properties. Though not optimized, should provide uniqueness
     * to most event representations.
     *
     * @return [Int] hash for unique custom event representations.
     */
    override fun hashCode(): Int {
        // Uses exactly the fields equals compares, keeping equal events at equal hashes.
        var result = expireTime?.hashCode() ?: 0
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    companion object {
        // static properties
        const val kWDTWeatherOpsValue: String = "weatherops"
        const val kCustomAlertGeometryValue: String = "Custom Alert Geometry"
        const val kWDTPolygonGeometryTypeValue: String = "POLYGON"
        const val kWDTCircleGeometryTypeValue: String = "CIRCLE"
        const val kWDTFeatureCollectionGeometryTypeValue: String = "FEATURE_COLLECTION"
        const val kWDTFeatureCollectionValue: String = "FeatureCollection"
        const val kWDTFeatureValue: String = "Feature"
        const val kWDTTrueValue: String = "true"
        const val kWDTFalseValue: String = "false"
        const val kWDTPolygonTypeValue: String = "Polygon"
        const val kWDTGeometryMBRKey: String = "geometryMBR"
        const val kWDTApiVersionKey: String = "apiVersion"
        const val kWDTEventsKey: String = "events"
        const val kWDTSelfLinkKey: String = "selfLink"
        const val kWDTIdKey: String = "id"
        const val kWDTCreatedKey: String = "created"
        const val kWDTExpireTimeKey: String = "expireTime"
        const val kWDTStartTimeKey: String = "startTime"
        const val kWDTCenterQuadKeyZoom23Key: String = "centerQuadKeyZoom23"

        // Event Type
        const val kWDTEventTypeKey: String = "eventType"
        const val kWDTTypeKey: String = "type"
        const val kWDTOwnerKey: String = "owner"
        const val kWDTDisplayNameKey: String = "display_name"
        const val kWDTMetadataKey: String = "metadata"
        const val kWDTTitleKey: String = "title"
        const val kColorKey: String = "color"
        const val kAlertTypeKey: String = "alertType"

        // Event Data
        const val kWDTEventDataKey: String = "eventData"
        const val kWDTInitTimeKey: String = "init_time"
        const val kWDTTextKey: String = "text"
        const val kWDTHiddenKey: String = "hidden"
            // Event Geometry
        const val kWDTEventGeometryKey: String = "eventGeometry"
        const val kWDTGeometryTypeKey: String = "geometryType"
        const val kWDTGeoJSONKKey: String = "geoJSON"
        const val kWDTFeaturesKey: String = "features"
        const val kWDTGeometryKey: String = "geometry"
        const val kWDTCoordinatesKey: String = "coordinates"
        const val kWDTSubjectKey: String = "subject"
        const val kWDTDescriptionKey: String = "description"
        const val kWDTPropertiesKey: String = "properties"
        const val kWDTBboxKey: String = "bbox"
    }
}
