package app.location.callbacks

import androidx.work.WorkInfo
import com.google.gson.Gson
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastAstronomicalInterface
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo
import java.io.File

/**
 * Observes the astronomical work and passes its result to the forecast fragment
 */
class AstronomicalWorkObserver(
    private val fragment: LocationFragment
) :
    Function1<MutableList<WorkInfo?>?, Unit> {
    /**
     * Returns early on a null list, so a null delivery from the observed work data leaves the sun
     * view untouched.
     */
    override fun invoke(workInfos: MutableList<WorkInfo?>?) {
        if (workInfos.isNullOrEmpty())
            return
        // The `!!` throws if any WorkInfo in the list is null; an empty list returns above.
        if (workInfos.all{it?.state?.isFinished!!}
        ){
            var errorResult = workInfos.map{it?.outputData?.getString("result_success")?: ""}.first()
            // Any outcome other than "success" hands Gson an empty string; it returns null for
            // that, so updateSunView receives null.
            val jsonStr = if(errorResult == "success") File(fragment.context?.filesDir, "temp_astro.json").readText() else ""
            val repo = Gson().fromJson(jsonStr, AstronomicalDataRepo::class.java)
            (fragment.forecastFragment as? ForecastAstronomicalInterface)?.updateSunView(repo)
        }
    }
}
