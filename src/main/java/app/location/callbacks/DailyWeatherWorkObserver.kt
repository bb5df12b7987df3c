/*
 * Waits until every work entry in the observed list has finished, then reads the daily weather
 * JSON the worker left in the app's files directory, parses it with Gson into a
 * WeatherDailyConditionsRepo and hands that one object to both the forecast fragment and the
 * conditions summary fragment. The file is touched only when the first entry's output reports
 * "success".
 */
package app.location.callbacks

import androidx.work.WorkInfo
import com.google.gson.Gson
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import java.io.File

/**
 * Observes the daily weather worker
 */
class DailyWeatherWorkObserver(private val fragment: LocationFragment) :
    Function1<MutableList<WorkInfo?>?, Unit> {
    override fun invoke(workInfos: MutableList<WorkInfo?>?) {
        if (workInfos.isNullOrEmpty())
            return
        // The `!!` throws on a null WorkInfo; an empty list returns above.
        if (workInfos.all{it?.state?.isFinished!!}
        ) {
            // Only the first entry's output decides; a missing key becomes "", so ["success",
            // "failed"] counts as success while ["failed", "success"] does not.
            val errorResult = workInfos.map{it?.outputData?.getString("result_success")?: ""}.first()
            val jsonStr = if(errorResult == "success"){
                File(fragment.context?.filesDir, "temp_daily_weather.json").readText()
            }else ""
            // On the empty-string path Gson returns null, so both receivers are then given a null
            // repo.
            val weatherDailyRepo = Gson().fromJson(
                jsonStr,
                WeatherDailyConditionsRepo::class.java
            )
            (fragment.forecastFragment as? ForecastDisplayInterface)?.updateWeatherConditionsDailyRepo(
                weatherDailyRepo
            )
            // Reached even when the forecast fragment is not a ForecastDisplayInterface, so the
            // summary still gets the data.
            fragment.conditionsSummaryFragment?.updateWeatherConditionsDailyRepo(
                weatherDailyRepo
            )
        }
    }
}
