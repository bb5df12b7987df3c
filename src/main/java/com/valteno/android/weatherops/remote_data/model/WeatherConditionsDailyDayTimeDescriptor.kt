/*
 * Gson-mapped condition descriptors for one day: the JSON keys "day", "night" and "overall" each
 * fill an optional field, null when absent.
 */
package com.valteno.android.weatherops.remote_data.model

import com.google.gson.annotations.SerializedName

data class WeatherConditionsDailyDayTimeDescriptor(
    @SerializedName("day")
    val day: WeatherConditionDescriptors? = null,
    @SerializedName("night")
    val night: WeatherConditionDescriptors? = null,
    @SerializedName("overall")
    val overall: WeatherConditionDescriptors? = null
)
