package com.valteno.android.weatherops.fragments.location

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo

//scenario with two view types (object, class)
//to use it as the RecyclerView's list type
//define a sealed class and make the concrete ones follow it (objects or simple classes)
sealed class LocationWeatherConditionItem {
    /**
     * Rows are identified by this id; the Header uses a fixed value that a location's hash is
     * unlikely to produce.
     */
    abstract val id: Int

    //Multiple items in a user interface may represent the same view type
    // (e.g. classes that match a data item) should expose a stable id
    // (integer unique to each item) that is used to group the same item types together
    data class LocationWeatherCondition(
        val weatherConditionsRepo: WeatherConditionsRepo?,
        val location: Location,
        override val id: Int = location.latLng.hashCode()
    ) : LocationWeatherConditionItem()

    /**
     * Single shared header instance, so equality between headers is always true.
     */
    object Header : LocationWeatherConditionItem() {
        override val id: Int
            get() = Int.MIN_VALUE
    }
}
