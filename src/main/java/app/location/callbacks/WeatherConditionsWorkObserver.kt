package app.location.callbacks

import androidx.work.WorkInfo
import com.google.gson.Gson
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import java.io.File

/**
 * Observes the end of the weather Worker
 */
class WeatherConditionsWorkObserver(
    private val fragment: LocationFragment
) : Function1<MutableList<WorkInfo?>?, Unit> {

    override fun invoke(workInfos: MutableList<WorkInfo?>?) {
        if (workInfos.isNullOrEmpty())
            return
        // The `!!` throws on a null WorkInfo; an empty list returns above.
        if (workInfos.all{ it?.state?.isFinished!! }) {
            val errorResult = workInfos.map { it?.outputData?.getString("result_success") }.firstOrNull()
            // The file is read only after a successful run.
            // Only the exact "success" string uses the file text; a null or other result parses as
            // empty and yields a null repo.
            val jsonStr = if(errorResult == "success"){
                File(fragment.context?.filesDir, "temp_weather.json").readText()
            }else ""
            val  weatherConditionsPayload =
                Gson().fromJson(jsonStr, WeatherConditionsRepo::class.java)
            // The same payload, possibly null, goes to both the summary fragment and the forecast
            // fragment.
            fragment.conditionsSummaryFragment?.updateWeatherConditionsRepo(
                weatherConditionsPayload
            )
            (fragment.forecastFragment as? ForecastDisplayInterface)?.updateWeatherConditionsRepo(
                weatherConditionsPayload
            )
        }
    }
}
