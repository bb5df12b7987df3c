package com.soltanex.android.location

import com.soltanex.android.core.extras.LatLng
import com.google.gson.JsonObject
import kotlin.reflect.KClass

/**
 * A bare tile standing in for a location; the tile name doubles as its identifier and the tile
 * center as its coordinate.
 */
class LocationTile(override val tile: String) : LocationTileInterface {

    override val identifier: String
        get() = tile

    override val latitude: Double
        get() = TileHelper.getLatitudeForTile(tile)

    override val longitude: Double
        get() = TileHelper.getLongitudeForTile(tile)

    override var name: String = tile

    /**
     * Assignments are ignored; the coordinate always comes from the tile.
     */
    override var latLng: LatLng
        get() = TileHelper.getLatLngForTile(tile)
        set(_) {}

    override fun jsonSerializer(): KClass<*> = LocationSerializer::class

    /**
     * Serialised as a plain Location, with the current name and the tile centre.
     */
    override fun toJson(): JsonObject? = Location(name, latLng).toJson()
}
