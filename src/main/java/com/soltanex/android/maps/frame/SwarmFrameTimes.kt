package com.soltanex.android.maps.frame

/**
 * An object representing a set of valid image frame times for a set of map layers.
 *
 * Essentially a hash map that maps a set of map layers to their valid image frame times, thereby
 * allowing the times to be extracted on a per-layer basis.
 *
 * @property timesByLayer A [HashMap] representing the map layers mapped with their valid image frame
 * times.
 *
 * @see [HashMap]
 */
class SwarmFrameTimes {
    private val timesByLayer = HashMap<String, List<String>>()


    /**
     * Writes the valid image frame times for a specific map layer.
     *
     * @param layer A [String] representing the map layer for which the corresponding valid
     * image frame times were retrieved.
     *
     * @param times A [List] of [String] instances representing the set of valid
     * image frames times for the corresponding map layer.
     */
    fun addLayerTimes(layer: String, times: List<String>) {
        // Adding times for a layer that is already present replaces its earlier list.
        timesByLayer[layer] = times
    }

    /**
     * Determines if no image frame times exist locally for any map layer.
     *
     * @return `true` if no map layers exist locally for any map layer, `false`
     * otherwise.
     */
    fun isEmpty(): Boolean {
        // A layer stored with an empty list still counts, so this stays false even when no layer
        // has any times.
        return timesByLayer.isEmpty()
    }

    /**
     * Determines if any image frame times exist locally for any map layer.
     *
     * @return `true` if there are valid image frame times for any map layer, `false`
     * otherwise.
     */
    fun isValid(): Boolean {
        return !isEmpty()
    }

    /**
     * Gets the valid image frame times for a specific map layer.
     *
     * @param layer A [String] representing the map layer for which valid image frame times
     * are to be obtained.
     *
     * @return A copy of the [List] containing the valid image frame times obtained for the
     * specified map layer, or `null` if no times exist for the specified map layer.
     */
    fun layerTimes(layer: String): List<String>? {
        // The copy means callers cannot change the stored list, and a layer that was never added
        // yields null, not an empty list.
        return timesByLayer[layer]?.let { ArrayList<String>(it) }
    }


    /**
     * Obtains the set of valid map layers known to the receiving `SwarmFrameTimes` instance
     * that have valid image frame times.
     *
     * Note: Under no circumstances is this method to return `null`.  If no valid layer
     * keys are present, an empty list is returned.
     *
     * @return A [List] containing a set of valid map layers that have associated valid
     * image frame times.
     */
    fun layers(): List<String> {
        // The copy is taken from a HashMap key set, so the layer order is unspecified and may
        // differ from the order of the request.
        return ArrayList(timesByLayer.keys)
    }
}
