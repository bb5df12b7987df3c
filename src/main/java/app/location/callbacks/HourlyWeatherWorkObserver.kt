package app.location.callbacks

import androidx.work.WorkInfo
import com.google.gson.Gson
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDefaultFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import java.io.File

/**
 * updates hourly weather in the default forecast fragment
 */
class HourlyWeatherWorkObserver(
    private val fragment: LocationFragment
) : Function1<MutableList<WorkInfo?>?, Unit> {
    override fun invoke(workInfos: MutableList<WorkInfo?>?) {
        if (workInfos.isNullOrEmpty())
            return
        // The `!!` throws on a null WorkInfo; an empty list returns above.
        if (workInfos.all{it?.state?.isFinished!!}
        ) {
            var errorResult = workInfos.map{it?.outputData?.getString("result_success")?: ""}.first()
            // The file is read only after a successful run.
            val jsonStr = if(errorResult == "success") File(fragment.context?.filesDir, "temp_hourly_weather.json").readText() else ""
            val repo = Gson().fromJson(jsonStr, WeatherConditionsRepo::class.java)
            val forecast = fragment.forecastFragment
            // Hourly data goes only to a forecast fragment that is both the display interface and
            // the default fragment; other forecast types are skipped.
            if (forecast is ForecastDisplayInterface &&
                forecast is ForecastDefaultFragment) {
                forecast.updateWeatherConditionsHourlyRepo(repo)
            }

        }
    }
}
