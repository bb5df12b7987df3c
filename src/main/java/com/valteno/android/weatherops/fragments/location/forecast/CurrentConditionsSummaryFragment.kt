/*
 * Shows a location's current temperature, feels-like value with a wind chill or heat index label,
 * condition text and icon, plus the day's high and low. Data arrives through the
 * ForecastDisplayInterface callbacks: updateView only stores the location,
 * updateWeatherConditionsRepo stores the conditions repo and redraws when FragmentHelper.isActive
 * reports true, and onViewCreated draws whatever repo is already stored, so a repo delivered
 * before the view exists is still shown. Daily high and low are written straight into the binding
 * and not stored, so values delivered before onCreateView are dropped. Every temperature is read
 * as Fahrenheit and converted to Celsius when the metric preference is on.
 */
package com.valteno.android.weatherops.fragments.location.forecast

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import dispatch.DispatchRunnable
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentCurrentconditionSummaryBinding
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import java.util.concurrent.Executors

class CurrentConditionsSummaryFragment : Fragment(), ForecastDisplayInterface {

    companion object {
        const val TAG: String = "currentConditionsHeader"
    }

    /**
     * Assigned in onCreateView. Touching it earlier throws, which is why the daily callback checks
     * isInitialized.
     */
    lateinit var binding: FragmentCurrentconditionSummaryBinding

    /**
     * Thresholds are in Fahrenheit because they are compared with the raw repo values. None's
     * color 0 is a fully transparent color int, but the views are GONE in that state anyway.
     */
    enum class ApparentTemp(val threshold: Double, @ColorInt val color: Int) {
        Heat(80.0, Color.parseColor("#DF8C8C")),
        Chill(40.0, Color.parseColor("#70A3C9")),
        None(Double.NaN, 0),
    }

    private var location : LocationTileInterface? = null
    private var conditionsRepo : WeatherConditionsRepo? = null
    private val unitFormatter = UnitFormatter("us")

    private fun updateConditionsViews() {
        // Hides the daily high and low for company assets. Nothing in this class sets them visible
        // again.
        if (location is WxOpsCompanyAsset ) {
            binding.highTemperature?.visibility = View.GONE
            binding.lowTemperature?.visibility = View.GONE
        }
        conditionsRepo?.let {conditionsRepo ->
            val parameters = conditionsRepo.content?.items?.firstOrNull()?.parameters
            val airTemp = parameters?.airTemp
            val keys = airTemp?.keys
            val key = keys?.firstOrNull()
            val feelsLike = parameters?.feelsLikeTemp
            val weatherCondition = parameters?.descriptors?.get(key)?.weather?.text
            val weatherIcon = parameters?.descriptors?.get(key)?.weather?.icon
            val temp = key?.let { airTemp?.get(it) }
            val fLike = key?.let { feelsLike?.get(it) }

           val tempStr = temp?.let {
               val targetUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
                   EnumUnitTemperature.CELSIUS
               } else {
                   EnumUnitTemperature.FAHRENHEIT
               }
               unitFormatter.formatTemperature(
                   it,
                   0,
                   EnumUnitTemperature.FAHRENHEIT,
                   targetUnit
               )
           } ?: "--"
            binding.currentTemperature?.text = tempStr

            val feelsLikeStr = fLike?.let {
                val targetUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
                    EnumUnitTemperature.CELSIUS
                } else {
                    EnumUnitTemperature.FAHRENHEIT
                }
                unitFormatter.formatTemperature(
                    it,
                    0,
                    EnumUnitTemperature.FAHRENHEIT,
                    targetUnit
                )
            } ?: "--"

            // Example: feels-like 35 with air 42 gives 35 <= 40 and 42 > 35, so Chill. Feels-like
            // 85 with air 80 gives Heat. The ranges are disjoint, so at most one branch matches. A
            // missing air temperature falls back to -1000 or 1000, which makes that branch fail.
            var apparentTempState = ApparentTemp.None
            var apparentTempLabel: String? = null
            if (fLike != null) {
                apparentTempState = if (fLike.toDouble() <= ApparentTemp.Chill.threshold && (temp?.toDouble() ?: -1000.0) > fLike.toDouble()) {
                    apparentTempLabel = "wind chill"
                    ApparentTemp.Chill
                } else {
                    ApparentTemp.None
                }
                if (fLike.toDouble() >= ApparentTemp.Heat.threshold && (temp?.toDouble() ?: 1000.0) < fLike.toDouble()) {
                    apparentTempLabel = "heat index"
                    apparentTempState = ApparentTemp.Heat
                }
            }

            binding.apparentTemp?.text = feelsLikeStr
            binding.apparentTempLabel?.text = apparentTempLabel
            // The feels-like value is shown only when a label was chosen.
            binding.apparentTemp?.visibility = if (apparentTempLabel != null) View.VISIBLE else View.GONE
            binding.apparentTempLabel?.visibility = if (apparentTempLabel != null) View.VISIBLE else View.GONE
            binding.apparentTemp?.setTextColor(apparentTempState.color)
            binding.apparentTempLabel?.setTextColor(apparentTempState.color)

            binding.locationConditions?.text = weatherCondition
            // A new executor and handler are created on every redraw.
            val executor = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper())
            executor.execute(DispatchRunnable(weatherIcon, 26, handler, this))
        }
    }

    override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(
            inInflater, R.layout.fragment_currentcondition_summary,
            inContainer, false
        )


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateConditionsViews()
    }

    /**
     * No redraw happens here. The company-asset check takes effect on the next
     * updateConditionsViews.
     */
    override fun updateView(inLocation: LocationTileInterface?) {
        location = inLocation
    }
    /**
     * Hourly data is not used by this view.
     */
    override fun updateWeatherConditionsHourlyRepo(repo: WeatherConditionsRepo?) {
        //NA
    }
    override fun updateWeatherConditionsRepo(repo: WeatherConditionsRepo?) {
        // The repo is stored even when inactive so onViewCreated can draw it later.
        conditionsRepo = repo
        if (FragmentHelper.isActive(this)) {
            updateConditionsViews()
        }
    }

    /**
     * The key comes from airTempMax and is reused for airTempMin. The overall value of each entry
     * is what gets formatted.
     */
    override fun updateWeatherConditionsDailyRepo(repo: WeatherDailyConditionsRepo?) {
        repo?.let {
            val parameters = repo.content?.items?.firstOrNull()?.parameters
            val highTemp = parameters?.airTempMax
            val lowTemp = parameters?.airTempMin
            val keys = highTemp?.keys
            val key = keys?.firstOrNull()
            val high = highTemp?.get(key)?.overall
            val low = lowTemp?.get(key)?.overall
            if (::binding.isInitialized) {
                binding.highTemperature?.let {
                    val targetUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
                        EnumUnitTemperature.CELSIUS
                    } else {
                        EnumUnitTemperature.FAHRENHEIT
                    }
                    it.text = unitFormatter.formatTemperature(
                        high,
                        0,
                        EnumUnitTemperature.FAHRENHEIT,
                        targetUnit
                    )
                }
                binding.lowTemperature?.let {
                    val targetUnit: EnumUnitTemperature = if (PrefsHelper.useMetricUnits()) {
                        EnumUnitTemperature.CELSIUS
                    } else {
                        EnumUnitTemperature.FAHRENHEIT
                    }
                    it.text = unitFormatter.formatTemperature(
                        low,
                        0,
                        EnumUnitTemperature.FAHRENHEIT,
                        targetUnit
                    )
                }
            }
        }
    }
}
