package com.valteno.android.weatherops.model

/** Abstraction for Weather Events that occur at a precise Geo-coordinate */
open class PointEvent internal constructor() {
}
