/*
 * Keeps, per layer name, the list of valid frame timestamps. Adding a layer again replaces its
 * list, and readers receive copies, so they cannot change the stored lists.
 */
package com.soltanex.android.maps.one_tile

import android.util.Log

class OneTileFrameTimes() {
    private val validTimes = HashMap<String, List<String>>()

    fun addLayerTimes(layer: String, times: List<String>) {
        Log.d("OneTileFrameTimes", "addLayerTimes: layer = $layer | times = $times")
        validTimes[layer] = times
    }

    fun isEmpty(): Boolean {
        return validTimes.isEmpty()
    }

    /**
     * The exact negation of isEmpty.
     */
    fun isValid(): Boolean {
        return validTimes.isNotEmpty()
    }

    fun layerTimes(layer: String): List<String>? {
        return validTimes[layer]?.let { ArrayList(it) }
    }

    fun layers(): List<String> {
        return ArrayList(validTimes.keys)
    }

    override fun toString(): String {
        return "OneTileFrameTimes(validTimes=$validTimes)"
    }
}
