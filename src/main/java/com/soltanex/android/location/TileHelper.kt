package com.soltanex.android.location

import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.location.LocationHelper
import java.util.Locale
import kotlin.math.floor

/**
 * Helper class/object which contains all the knowledge of how to map lat,long pairs to the correct
 * tile.
 *
 * Tiles/cells are 1 minute of latitude by 1 minute of longitude.
 *
 * The general format for a cell is "LLGwwwwwnnnnn", where:
 * - "LLG" = Lat/Lon Grid
 * - wwwww = west longitude in minutes
 * - nnnnn = north latitude in minutes
 *
 * The prefix "LLG" is used to denote that the tile covers the particular lat/lon region.
 */
object TileHelper {

    const val NAME_CURRENTLOCATION_TILE = "currentLocationTile"

    /**
     * This sentinel is returned for tile names that are malformed. It is a var, so callers
     * comparing against it see any reassignment.
     */
    var INVALID_COORD = -999.0

    /**
     * formatTileIndex pads each index to 5 digits with Locale.US, so the digits stay ASCII in any
     * device locale.
     */
    fun getTileForLocation(inLocation: android.location.Location): String =
        getTileForLatLon(inLocation.latitude, inLocation.longitude)

    /**
     * A null LatLng gives a null tile name.
     */
    fun getTileForLocation(inLocation: LatLng?): String? {
        return inLocation?.let {
            getTileForLatLon(inLocation.latitude, inLocation.longitude)
        }
    }

    /**
     * Given a tile index minute value, return that as a zero padded 5 digit string for inclusion in
     * the tile.
     *
     * @param inMinute the tile index in minutes
     * @return The index as a string, padded to 5 digits.
     */
    fun formatTileIndex(inMinute: Int): String =
        String.format(Locale.US, "%05d", inMinute)

    /**
     * Given a tile name, return the 4 bounds for that location in clockwise order starting from the
     * top right corner.
     *
     * - The tile cell size is 1 minute of latitude x 1 minute of longitude.
     * - This particular implementation returns a list of 4 LatLng points.
     *
     * @param inTile The tile name, assumed to be a String of 13 characters, with the following
     * "LLGwwwwwnnnnn", where: LLG = literal string "LLG" w = whole number of west longitude n = whole
     * number of north latitude
     * @return If the string passes the tests, then a list of 4 LatLng points for the tile are
     * returned. Otherwise null is returned.
     */
    fun boundsForTile(inTile: String): List<LatLng>? {
        // Assume a tile is of the format "LLGwwwwwnnnnn", where:
        // - LLG = literal prefix for lat/lon tiles
        // - wwwww = longitude
        // - nnnnn = latitude
        if (inTile.length != 13) {
            return null
        }

        // get leading "LLG" to test
        val llg = inTile.substring(0, 3)
        if (llg != "LLG") {
            return null
        }

        // Longitude comes before latitude in the name. For example, "LLG0600002400" gives lon
        // "06000" and lat "02400".
        val lat: String = inTile.substring(8, 13)
        val lon: String = inTile.substring(3, 8)

        // A non-numeric part throws NumberFormatException instead of returning null.
        val latValue = lat.toDouble()
        val actualSouth = LocationHelper.convertMinuteToDegree(latValue)
        // Adding one minute gives the opposite edge, because each tile spans exactly one minute.
        val actualNorth = LocationHelper.convertMinuteToDegree(latValue + 1)

        val lonValue = lon.toDouble()
        val actualWest = LocationHelper.convertToNegativeLongitude(LocationHelper.convertMinuteToDegree(lonValue))
        val actualEast = LocationHelper.convertToNegativeLongitude(LocationHelper.convertMinuteToDegree(lonValue + 1))

        // we construct the points from the base values:
        // (north, east), (south, east), (south, west), (north, west)
        val upperRight = LatLng(actualNorth, actualEast)
        val lowerRight = LatLng(actualSouth, actualEast)
        val lowerLeft = LatLng(actualSouth, actualWest)
        val upperLeft = LatLng(actualNorth, actualWest)

        val locations = ArrayList<LatLng>(4)
        locations.add(upperRight)
        locations.add(lowerRight)
        locations.add(lowerLeft)
        locations.add(upperLeft)

        return locations
    }

    fun getLatLngForTile(inTileName: String): LatLng {
        return LatLng(getLatitudeForTile(inTileName), getLongitudeForTile(inTileName))
    }

    /**
     * Returns the latitude associated with the specified tile.
     */
    fun getLatitudeForTile(inTile: String): Double {
        // assume tile is in format "LLGwwwwwnnnnn", where:
        // - LLG = literal prefix for lat/lon tiles
        // - wwwww = longitude
        // - nnnnn = latitude

        if (inTile.length != 13) {
            return INVALID_COORD
        }

        // get leading "LLG" to test
        val llg = inTile.substring(0, 3)
        if (llg != "LLG") {
            return INVALID_COORD
        }

        // Because the length was checked to be 13, substring(8) is the last five characters, the
        // same as substring(8, 13).
        val lat = inTile.substring(8)

        val latValue = lat.toDouble()
        // The half-minute offset gives the tile centre, not its south edge. For example, index
        // 2400 becomes 2400.5 minutes.
        val actualLatValue = latValue + 0.5 // offset to middle of tile

        // construct location based on base values
        return LocationHelper.convertMinuteToDegree(actualLatValue)
    }

    /**
     * Returns the longitude associated with the specified tile.
     */
    fun getLongitudeForTile(inTile: String): Double {
        // assume tile is in format "LLGwwwwwnnnnn", where:
        // - LLG = literal prefix for lat/lon tiles
        // - wwwww = longitude
        // - nnnnn = latitude

        if (inTile.length != 13) {
            return INVALID_COORD
        }

        // get leading "LLG" to test
        val llg = inTile.substring(0, 3)
        if (llg != "LLG") {
            return INVALID_COORD
        }

        val lon = inTile.substring(3, 8)
        val lonValue = lon.toDouble()
        val actualLonValue = lonValue + 0.5 // offset to middle of tile

        // construct from base values
        return LocationHelper.convertToNegativeLongitude(
            LocationHelper.convertMinuteToDegree(actualLonValue)
        )
    }

    // Takes a lat,long and returns the name of the enclosing tile. This converts from degrees to
    // minutes and floors the values to get the tile coordinates.
    fun getTileForLatLon(inLatitude: Double, inLongitude: Double): String {
        // convert incoming value to minutes
        val latVal: Double = LocationHelper.convertDegreeToMinute(inLatitude)
        // Longitude is converted to the west-positive form before minutes, so it matches the wwwww
        // field.
        val lonVal: Double = LocationHelper.convertDegreeToMinute(LocationHelper.convertFromNegativeLongitude(inLongitude))

        // extract out the index values by flooring the values
        val latIndex = floor(latVal).toInt()
        val lonIndex = floor(lonVal).toInt()

        // The name is LLG, then longitude, then latitude. This is the same order that the parsing
        // functions read back.
        return String.format(
            "%s%s%s",
            "LLG",
            formatTileIndex(lonIndex),
            formatTileIndex(latIndex)
        )
    }
}
