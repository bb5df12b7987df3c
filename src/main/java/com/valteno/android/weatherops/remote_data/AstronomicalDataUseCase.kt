package com.valteno.android.weatherops.remote_data

import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.key.AstroKeys
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo

/**
 * Fetches sun and moon times from the astronomical data API; a failed call comes back as
 * DataResult.Failed instead of throwing.
 */
interface AstronomicalDataUseCase {

    /**
     * Coordinates are required; null start or end dates are left out of the request.
     */
    suspend fun getSunMoon(keys: AstroKeys): DataResult<AstronomicalDataRepo>
}
