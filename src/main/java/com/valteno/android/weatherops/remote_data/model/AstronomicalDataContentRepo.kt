/*
 * Wraps the astronomical items list, which is null when not supplied.
 */
package com.valteno.android.weatherops.remote_data.model

data class AstronomicalDataContentRepo(

    val items: List<AstronomicalDataItemsRepo>? = null
)
