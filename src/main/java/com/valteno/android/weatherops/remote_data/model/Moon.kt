/*
 * Moon record whose five fields all default to null, numeric phase id included.
 */
package com.valteno.android.weatherops.remote_data.model

data class Moon(

    val illumination: String? = null,
    val phaseId: Int? = null,
    val phaseName: String? = null,
    val moonrise: String? = null,
    val moonset: String? = null
)
