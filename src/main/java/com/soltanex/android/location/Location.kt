/*
 * Represents a place as coordinates plus a tile name, name, identifier, asset id, zip code and a
 * current-location flag, and can be built from raw numbers, a LatLng, a platform location, a
 * string array, JSON, a parcel or another instance. The constructors that take coordinates and the
 * latLng setter compute the tile through TileHelper, while JSON input can instead recover
 * coordinates from a stored tile. The identifier setter keeps the current flag in step with the
 * "Moving Location" identifier. Instances are sent as a Parcelable, whose write and read order
 * must match, and as JSON through LocationSerializer.
 */
package com.soltanex.android.location

import android.os.Parcel
import android.os.Parcelable
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.utils.extensions.booleanValueForKey
import com.soltanex.android.utils.extensions.doubleValueForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.splitToArray
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.GsonHelper
import com.soltanex.android.utils.helpers.JavaHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonObject
import java.io.Serializable
import java.util.Locale
import java.util.Observable
import kotlin.math.abs
import kotlin.reflect.KClass

class Location : Observable, LocationTileInterface, Parcelable, Serializable {

    override var latitude: Double = 0.0
    override var longitude: Double = 0.0
    override var name: String = ""
    override var identifier: String = ""
        set(inIdentifier) {
            field = inIdentifier
            // Every assignment recomputes the flag, including the empty identifier in the
            // constructors, so only an identifier of exactly "Moving Location" marks the location
            // current.
            isCurrent = "Moving Location" == inIdentifier
        }
    /**
     * Null only when JSON, a parcel or a copied location supplies none; every constructor that
     * takes coordinates fills it.
     */
    override var tile: String? = null
        private set
    var assetId: String? = null
    private var isCurrent: Boolean = false
    var zipCode: String? = null

    constructor(inLat: Double, inLon: Double) {
        name = ""
        latitude = inLat
        longitude = inLon
        tile = TileHelper.getTileForLocation(LatLng(inLat, inLon))
        identifier = ""
        assetId = null
        isCurrent = false
        // Locations built from coordinates carry the NO_ZIPCODE marker, while the JSON, parcel and
        // copy paths may leave zipCode null.
        zipCode = NO_ZIPCODE
    }

    constructor(inName: String, inLat: Double, inLon: Double) {
        name = inName
        latitude = inLat
        longitude = inLon
        tile = TileHelper.getTileForLocation(LatLng(inLat, inLon))
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }
    
    /**
     * A null source yields an empty location at 0,0 with no tile and no zip code.
     */
    constructor(inLocation: Location?) {
        name = inLocation?.name ?: ""
        latitude = inLocation?.latitude ?: 0.0
        longitude = inLocation?.longitude ?: 0.0
        tile = inLocation?.tile
        identifier = inLocation?.identifier ?: ""
        assetId = inLocation?.assetId
        // Assigned after identifier, so the copied flag overrides whatever the identifier setter
        // derived.
        isCurrent = inLocation?.isCurrent ?: false
        zipCode = inLocation?.zipCode
    }
    
    constructor(inObj: JsonObject) {
        val name = inObj.stringForKey(JSON_NAME)
        val identifier = inObj.stringForKey(JSON_IDENTIFIER)
        this.name = name ?: ""
        this.identifier = identifier ?: ""
        assetId = inObj.stringForKey(JSON_ASSET_ID)
        tile = inObj.stringForKey(JSON_TILE)
        zipCode = inObj.stringForKey(JSON_ZIPCODE)
        latitude = inObj.doubleValueForKey(JSON_LATITUDE)
        longitude = inObj.doubleValueForKey(JSON_LONGITUDE)
        // Set after identifier, so the stored flag wins over the setter's value, and a current
        // location can keep a different identifier.
        isCurrent = inObj.booleanValueForKey(JSON_IS_CURRENT)
        // When both coordinates read as exactly 0.0 but a tile exists, the point is taken from the
        // tile instead, e.g. JSON carrying only tileName.
        if (tile != null && latitude == 0.0 && longitude == 0.0) {
            val tile = tile
            latitude = TileHelper.getLatitudeForTile(tile!!)
            longitude = TileHelper.getLongitudeForTile(tile)
        }
    }

    constructor(inLatLng: LatLng) {
        latitude = inLatLng.latitude
        longitude = inLatLng.longitude
        tile = TileHelper.getTileForLocation(inLatLng)
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }

    constructor(inLocationName: String, inLatLng: LatLng) {
        name = inLocationName
        latitude = inLatLng.latitude
        longitude = inLatLng.longitude
        tile = TileHelper.getTileForLocation(inLatLng)
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }

    constructor(inLocation: android.location.Location) {
        latitude = inLocation.latitude
        longitude = inLocation.longitude
        TileHelper.getTileForLocation(LatLng(latitude, longitude)).also { tile = it }
        name = ""
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }

    constructor(inLocationName: String, inLocation: android.location.Location) {
        name = inLocationName
        latitude = inLocation.latitude
        longitude = inLocation.longitude
        TileHelper.getTileForLocation(inLocation).also { tile = it }
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }

    // the array holds longitude first, then latitude
    constructor(inArray: ArrayList<String>) {
        // Throws NumberFormatException for a non-numeric entry and IndexOutOfBoundsException for
        // fewer than two entries; any entries after the second are ignored.
        val inLon = inArray[0].toDouble()
        val inLat = inArray[1].toDouble()
        latitude = inLat
        longitude = inLon
        // latLng reads the latitude and longitude assigned just above, so those assignments must
        // come first.
        TileHelper.getTileForLocation(latLng).also { tile = it }
        name = ""
        identifier = ""
        assetId = null
        isCurrent = false
        zipCode = NO_ZIPCODE
    }

    // MARK: - Interface

    fun isAsset(): Boolean {
        return assetId.isValid()
    }

    val speakableName: String
        get() {
            // For example, "Austin, TX" splits into "Austin" and " TX", and the spaces are
            // stripped to give the code "TX".
            val pieces: Array<String> = name.splitToArray(",")
            if (pieces.size == 2) {
                val stateCode = pieces[1].replace(" ", "")
                if (stateCode.length == 2) {
                    val stateId = "state_$stateCode"
                    val state = ResourceHelper.getStringByName(stateId)
                    // A lookup that returns the code unchanged leaves the name as it is; otherwise
                    // the result is the first piece followed by the looked-up state_TX text.
                    if (stateCode != state) {
                        return String.format("%s %s", pieces[0], state)
                    }
                }
            }
            return name
        }

    fun isCurrentLocation(): Boolean {
        return isCurrent
    }

    fun isStaticLocation(): Boolean {
        return !isCurrent
    }

    fun setIsCurrent() {
        isCurrent = true
        // Going through the identifier setter sets isCurrent again, so both fields agree
        // afterwards.
        identifier = "Moving Location"
    }

    fun toSystemLocation(): android.location.Location {
        // Only the coordinates are copied; the other fields of the platform object keep their
        // defaults.
        val location = android.location.Location("Northwind")
        location.latitude = latitude
        location.longitude = longitude
        return location
    }

    override var latLng: LatLng
        get() {
            return LatLng(latitude, longitude)
        }
        set(inValue) {
            latitude = inValue.latitude
            longitude = inValue.longitude
            val tile = TileHelper.getTileForLocation(inValue)
            // Skips the reassignment when the new point falls in the stored tile; a null stored
            // tile is always filled.
            if (this.tile != null && this.tile == tile) {
                return
            }
            this.tile = TileHelper.getTileForLocation(inValue)
        }

    override fun describeContents(): Int {
        return 0
    }
    
    /**
     * The field order must match the private parcel constructor exactly; the flag is written as
     * the int 1 when current, otherwise 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeString(tile)
        out.writeString(identifier)
        out.writeString(zipCode)
        out.writeString(assetId)
        out.writeInt(if (isCurrent) 1 else 0)
    }
    
    /**
     * Reads in writeToParcel's order; identifier passes through its setter before the stored flag
     * replaces isCurrent.
     */
    private constructor(parcel: Parcel) {
        name = parcel.readString() ?: ""
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        tile = parcel.readString()
        identifier = parcel.readString() ?: ""
        zipCode = parcel.readString()
        assetId = parcel.readString()
        isCurrent = parcel.readInt() == 1
    }

    override fun toJson(): JsonObject? {
        return LocationSerializer.serialize(this)
    }

    override fun jsonSerializer(): KClass<*> {
        return LocationSerializer::class
    }

    override fun toString(): String {
        // %.02f rounds to two decimals, so 37.7749 prints as 37.77, and Locale.US keeps the
        // decimal point whatever the device locale.
        val format = "name = %s, location = %.02f,%.02f, identifier = %s, assetId = %s"
        val currentLocation = if (isCurrent) "yes" else "no"
        return java.lang.String.format(
            Locale.US,
            format + ", currentLocation - %s",
            name,
            latitude,
            longitude,
            identifier,
            assetId,
            currentLocation
        )
    }

    override fun equals(other: Any?): Boolean {
        // Name, coordinates and tile play no part: two current locations match, and otherwise only
        // the identifiers decide, so two locations with empty identifiers compare equal.
        return JavaHelper.genericEquals(this, other, Location::class.java) { otherLocation: Location ->
            // if we're both 'current' locations, we are the same
            (isCurrentLocation() && otherLocation.isCurrentLocation())
                    || identifier == otherLocation.identifier
        }
    }

    /**
     * Any two current locations are equal whatever their identifiers, and a current location also
     * equals a static one sharing its identifier, so only a constant hash stays consistent with
     * equals.
     */
    override fun hashCode(): Int {
        return 0
    }

    // MARK: - Class methods
    companion object {
        // JSON keys
        const val JSON_NAME = "name"
        const val JSON_IDENTIFIER = "id"
        const val JSON_ASSET_ID = "assetId"
        const val JSON_TILE = "tileName"
        const val JSON_ZIPCODE = "zip"
        const val JSON_LATITUDE = "latitude"
        const val JSON_LONGITUDE = "longitude"
        const val JSON_IS_CURRENT = "isCurrent"

        const val KEY_LOCATION_CLASS = "locationClass"
        const val KEY_LOCATION = "location"
        const val NO_ZIPCODE = "noZipCode"

        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(source: Parcel): Location {
                return Location(source)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }

        fun isValid(inLocation: Location?): Boolean {
            // Both bounds are inclusive, so a latitude of 90 and a longitude of -180 pass while
            // 90.5 fails; NaN fails because every comparison with it is false.
            return if (inLocation == null) false else abs(inLocation.latitude) <= 90 && abs(inLocation.longitude) <= 180
        }

        fun mapForLocation(inLocation: Location): HashMap<String, Any> {
            // Serializes through LocationSerializer, then turns that JSON into a map with
            // GsonHelper.
            return GsonHelper.mapFromJson(LocationSerializer.serialize(inLocation))
        }
    }
}
