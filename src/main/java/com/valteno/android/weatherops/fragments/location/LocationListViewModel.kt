package com.valteno.android.weatherops.fragments.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.soltanex.android.location.Location
import com.valteno.android.weatherops.remote_data.WeatherConditionsUseCase
import com.valteno.android.weatherops.remote_data.WeatherDataUtil
import com.valteno.android.weatherops.remote_data.getWeatherConditions
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the saved location list and fetches current conditions for each location in parallel,
 * exposing both as LiveData for the list screen.
 */
class LocationListViewModel(
    private val useCase: WeatherConditionsUseCase
) : ViewModel() {

    private val mutableStatus = MutableLiveData<GetWeatherApiStatus>()
    val status: LiveData<GetWeatherApiStatus> = mutableStatus

    /* location list */
    private val mutableLocations = MutableLiveData<List<Location>>()
    val locations: LiveData<List<Location>> = mutableLocations

    // location list with weather conditions data from remote
    private val mutableLocationsWeatherConditions =
        MutableLiveData<List<WeatherConditionsRepo>>()
    val locationsWeatherConditions: LiveData<List<WeatherConditionsRepo>> =
        mutableLocationsWeatherConditions

    // use weatherConditionsListFromRemote as a cache
    private val weatherConditionsListFromRemote: MutableList<WeatherConditionsRepo> =
        mutableListOf<WeatherConditionsRepo>()

    // collection of the latest setLocations call; guarded by weatherConditionsListFromRemote
    private var currentUpdateWeatherList: MutableList<WeatherConditionsRepo>? = null

    init {
        // Status starts as LOADING as soon as the model is built, before any location has been
        // set.
        mutableStatus.value = GetWeatherApiStatus.LOADING
    }

    fun createLocationWeatherItem():List<LocationWeatherConditionItem> {
        // Throws if locations has never been set, since the null size cannot be cast to Int;
        // setLocations must run first.
        val locationSize = locations.value?.size as Int
        // re-order the sequence of LocationWeatherCondition based on location array
        val sortedWeatherConditionList:
            MutableList<LocationWeatherConditionItem.LocationWeatherCondition> = mutableListOf()
        // With nothing fetched yet, every row gets an empty WeatherConditionsRepo so the list
        // shows one loading row per location.
        if (weatherConditionsListFromRemote.size == 0) {
            // init weather condition item display loading status
            repeat(locationSize) {
                sortedWeatherConditionList
                    .add(
                        LocationWeatherConditionItem
                            .LocationWeatherCondition(
                                WeatherConditionsRepo(),
                                locations.value!![it]
                            )
                    )
            }
            return listOf(LocationWeatherConditionItem.Header) + sortedWeatherConditionList
        } else {
            val weatherListFromRemote = synchronized(weatherConditionsListFromRemote) {
                weatherConditionsListFromRemote.toMutableList()
            }
            // get location index from weatherConditionsListFromRemote and locations
            repeat(locationSize) { index ->
                val location = locations.value!![index]
                var weatherItem: WeatherConditionsRepo? = null
                // find location index from loaded data list
                weatherListFromRemote.find {
                    // Responses are matched by coordinates, which the code reads as [longitude,
                    // latitude]; a response with no items matches no location.
                    it.content?.items?.firstOrNull()?.geospatial?.coordinates?.firstOrNull() ==
                            location.longitude && it.content?.items?.firstOrNull()
                        ?.geospatial?.coordinates?.lastOrNull() ==
                            location.latitude
                }.also { weatherItem = it }
                sortedWeatherConditionList
                    .add(
                        LocationWeatherConditionItem
                            .LocationWeatherCondition(
                                if (weatherListFromRemote.isNotEmpty()) {
                                    // A location with no matching response yet gets a null repo
                                    // rather than an empty one.
                                    weatherItem
                                } else {
                                    WeatherConditionsRepo()
                                },
                                locations.value!![index]
                            )
                    )
            }
        }
        // Header always comes first, so the result holds locations.size + 1 items, e.g. three
        // locations give four rows.
        return listOf(LocationWeatherConditionItem.Header) + sortedWeatherConditionList
    }

    fun setLocations(list: List<Location>) {
        mutableLocations.value = list
        // load weather data from backend (create new collection to auto refresh ui)
        val updateWeatherList = mutableListOf<WeatherConditionsRepo>()
        synchronized(weatherConditionsListFromRemote) {
            currentUpdateWeatherList = updateWeatherList
        }
        if (!locations.value.isNullOrEmpty()) {
            // Earlier results are dropped so responses for a replaced location list are not
            // matched against the new one.
            synchronized(weatherConditionsListFromRemote) {
                weatherConditionsListFromRemote.clear()
            }
            //init loading state for data collection (use parallel work to load)
            // Code here is running in a background thread
            locations.value!!.forEach { loc ->
                viewModelScope.launch(Dispatchers.IO) {
                    // One IO coroutine per location; results arrive in completion order, not
                    // location order, which is why createLocationWeatherItem re-sorts them.
                    val conditions = useCase.getWeatherConditions(loc, REQUEST_PARAMETERS)
                    // Both lists are changed under one lock because several IO coroutines add at
                    // once.
                    synchronized(weatherConditionsListFromRemote) {
                        if (currentUpdateWeatherList !== updateWeatherList) return@launch
                        weatherConditionsListFromRemote.add(conditions)
                        updateWeatherList.add(conditions)
                        // A fresh copy is posted each time so observers see a new list instance
                        // and the UI refreshes.
                        mutableLocationsWeatherConditions.postValue(updateWeatherList.toList())
                    }
                }
            }
        }
        // the list can be shown now; rows without conditions show as loading
        mutableStatus.value = GetWeatherApiStatus.DONE
        // publish whatever has already been loaded
        if (updateWeatherList.toList().isNotEmpty()) {
            // The launches above have usually not finished by this point, so this normally
            // publishes nothing.
            mutableLocationsWeatherConditions.value = updateWeatherList.toList()
        }
    }

    companion object {
        const val REQUEST_PARAMETERS =
            "airTemp,stationPressure,visibility,feelsLikeTemp,dewPoint,relativeHumidity,windSpeed,windDirection,descriptors"

        /**
         * Factory lets the framework create the view model with its use case without a custom
         * factory class.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                LocationListViewModel(
                    useCase = WeatherDataUtil.getWeatherConditionsUseCase(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!)
                )
            }
        }
    }
}
