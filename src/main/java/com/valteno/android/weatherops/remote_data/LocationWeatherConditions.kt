package com.valteno.android.weatherops.remote_data

import com.soltanex.android.core.location.LocationInterface
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.soltanex.android.maps.one_tile.model.DataResult

/**
 * Current conditions at a saved location, in US units, for the location list. A failed call gives
 * an empty WeatherConditionsRepo, which the list shows like a row still loading.
 */
suspend fun WeatherConditionsUseCase.getWeatherConditions(location: LocationInterface, parameters: String): WeatherConditionsRepo {
    // parameters is passed through unchanged, so the caller chooses which fields come back.
    val keys = ConditionsKeys(latitude = location.latitude, longitude = location.longitude, parameters = parameters, units = "us-std")
    // No else branch is needed because DataResult has only these two cases.
    return when (val result = getConditions(keys)) {
        is DataResult.Success -> result.value
        is DataResult.Failed -> WeatherConditionsRepo()
    }
}
