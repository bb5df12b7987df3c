package com.soltanex.android.location

import com.soltanex.android.core.location.LocationInterface
import com.google.gson.JsonObject
import kotlin.reflect.KClass

/**
 * Api that defines a Location which can be assigned to a tile.
 */
interface LocationTileInterface : LocationInterface {

    /**
     * Returns unique identifier for this object
     *
     * @return String id
     */
    val identifier: String

    /**
     * Returns the tile id for this object, if any.
     */
    val tile: String?

    /**
     * Returns the serializer class for this object.
     */
    fun jsonSerializer(): KClass<*>

    /**
     * Generates a `JsonObject` which represents this location.
     *
     * @return `JsonObject` instance or `null`
     */
    fun toJson(): JsonObject?
}
