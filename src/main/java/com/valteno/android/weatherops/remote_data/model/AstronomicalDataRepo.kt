/*
 * Top-level astronomical wrapper; content defaults to null, so callers must check it.
 */
package com.valteno.android.weatherops.remote_data.model

data class AstronomicalDataRepo(

    val content: AstronomicalDataContentRepo? = null
)
