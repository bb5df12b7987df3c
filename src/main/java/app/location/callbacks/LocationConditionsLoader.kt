/*
 * Fetches the current weather conditions for one location and reports progress through the view
 * model's status LiveData. run posts LOADING first and then calls the conditions use case with the
 * location's coordinates. On success the result goes both to the caller's hint list and to the
 * view model's remote conditions list before DONE is posted. A failed result or any thrown
 * exception posts ERROR and an empty conditions list instead.
 */
package app.location.callbacks

import com.soltanex.android.location.Location
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.fragments.location.GetWeatherApiStatus
import com.valteno.android.weatherops.fragments.location.LocationListViewModel
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys

class LocationConditionsLoader(private val viewModel: LocationListViewModel,
                               private val location: Location,
                               private val hintsList: MutableList<Any>) {

    suspend fun run() {
        // postValue is used so that run can post its status from any coroutine thread.
        viewModel.mutableStatus.postValue(GetWeatherApiStatus.LOADING)

        try {
            val conditionsKeys = ConditionsKeys(lat = location.latitude,
                lon = location.longitude,
                elements = "airTemp,stationPressure,visibility,feelsLikeTemp,dewPoint,relativeHumidity,windSpeed,windDirection,descriptors",
                units = "us-std")

            when (val result = viewModel.weatherConditionsUseCase.getConditions(conditionsKeys)) {
                is DataResult.Success -> {
                    val weatherConditions = result.value
                    // Results are appended, so each successful run adds one more entry.
                    hintsList.add(weatherConditions)
                    viewModel.weatherConditionsListFromRemote.add(weatherConditions)
                    viewModel.mutableStatus.postValue(GetWeatherApiStatus.DONE)
                    return
                }
                is DataResult.Failed -> {
                    viewModel.mutableStatus.postValue(GetWeatherApiStatus.ERROR)
                    viewModel.mutableLocationsWeatherConditions.postValue(listOf())
                    return
                }
            }
        } catch (ex: Exception) {
            viewModel.mutableStatus.postValue(GetWeatherApiStatus.ERROR)
            viewModel.mutableLocationsWeatherConditions.postValue(listOf())
            ex.printStackTrace()
        }
    }

}
