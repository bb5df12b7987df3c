package com.valteno.android.weatherops.remote_data

import android.content.Context

/**
 * Builds a new use case on every call.
 */
object AstroDataUtil {

    /**
     * Nothing is cached; each call gets a fresh instance holding the given context.
     */
    fun getAstronomicalDataUseCase(context: Context): AstronomicalDataUseCase {
        return AstronomicalDataUseCaseImpl(context)
    }
}
