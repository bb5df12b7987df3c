/*
 * Shows a location's current weather, hourly and daily forecasts and sunrise and sunset times in
 * one data-bound layout. Each incoming repo is stored in a field and then rendered only when a
 * location is set and FragmentHelper.isActive accepts the fragment; otherwise the call returns
 * early. Current conditions are rendered both from onViewCreated and from
 * updateWeatherConditionsRepo, so whichever runs last fills the views. The binding is inflated in
 * onCreateView, which must run before any rendering; only updateSunView checks for that itself.
 */
package com.valteno.android.weatherops.fragments.location.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.core.units.EnumUnitPressure
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.extensions.activity
import com.valteno.android.weatherops.application.MainActivity
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentForecastDefaultBinding
import com.valteno.android.weatherops.fragments.location.modelForecasts.DailyForecasts
import com.valteno.android.weatherops.fragments.location.modelForecasts.HourlyForecasts
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

class ForecastDefaultFragment: Fragment(), ForecastAstronomicalInterface, ForecastDisplayInterface {
    private lateinit var binding: FragmentForecastDefaultBinding
    private var location: LocationTileInterface? = null
    private var hourlyItemCount = 0
    private var currentConditions: WeatherConditionsRepo? = null
    private var hourlyConditions: WeatherConditionsRepo? = null
    private var dailyConditions: WeatherDailyConditionsRepo? = null
    private var hourlyForecasts = arrayListOf<HourlyForecasts>()
    private var dailyForecasts = arrayListOf<DailyForecasts>()
    /**
     * Shared by all renderers; the hourly and daily paths reset its display unit system from
     * PrefsHelper before building items.
     */
    private val unitFormatter = UnitFormatter("us")

    /**
     * Fallback text for a value: null becomes "--", a Double or Float is rounded to no decimals in
     * US format (72.6 gives "73"), and any other number is printed as is.
     */
    private fun formatOrDash(number: Number?): String {
        val numberText: String
        if (number != null) {
            numberText = if (number is Double || number is Float) {
                "%.0f".format(Locale.US, number)
            } else {
                number.toString()
            }
        } else {
            numberText = "--"
        }
        return numberText
    }

    /**
     * Reads the first item's parameters and writes each current-conditions field; source values
     * are taken as mph, miles, millibars and Fahrenheit and converted to metric or US units per
     * PrefsHelper.useMetricUnits.
     */
    private fun bindCurrentConditions() {
        val isActive = location != null && FragmentHelper.isActive(this)
        if (!isActive) { return }

        val conditions = currentConditions ?: return
        // An empty or null items list or key set makes the chain fall through to dashes.
        val items = conditions.content?.items?.firstOrNull()?.parameters
        val temp = items?.airTemp
        // The first air-temperature key is used to look up every other parameter, so a parameter
        // without an entry under that key shows dashes.
        val key = temp?.keys?.firstOrNull()

        val visibility = items?.visibility
        val pressure = items?.stationPressure
        val humidity = items?.relativeHumidity
        val windSpeed = items?.windSpeed
        val windDirectionDegrees = items?.windDirection
        val windDirection = key?.let { items?.descriptors?.get(it)?.windDirection?.text }
        val dewPoint = items?.dewPoint
        // The elvis fallback passes the same lookup to formatOrDash, which yields dashes when the
        // value is missing.
        val windSpeedText = key?.let { windSpeed?.get(it) }
            ?.let {
                unitFormatter.formatVelocity(
                    it,
                    0,
                    EnumUnitVelocity.MILES_PER_HR,
                    if (PrefsHelper.useMetricUnits()) EnumUnitVelocity.KM_PER_HR else EnumUnitVelocity.MILES_PER_HR
                )
            } ?: formatOrDash(key?.let { windSpeed?.get(it) })

        binding.windSpeed.text = "%s %s".format(windDirection, windSpeedText)
        binding.visibility.text = key?.let { visibility?.get(it) }
            ?.let {
                unitFormatter.formatDistance(
                    it,
                    0,
                    EnumUnitDistance.MILE,
                    if (PrefsHelper.useMetricUnits()) EnumUnitDistance.KILOMETER else EnumUnitDistance.MILE
                )
            } ?: formatOrDash(key?.let { visibility?.get(it) })
        binding.pressure.text = key?.let { pressure?.get(it) }
            ?.let {
                // Pressure keeps two decimals and goes to kilopascals or inches of mercury.
                unitFormatter.formatPressure(
                    it,
                    2,
                    EnumUnitPressure.MILLIBAR,
                    if (PrefsHelper.useMetricUnits()) EnumUnitPressure.KILOPASCAL else EnumUnitPressure.INCHES_HG
                )
            } ?: formatOrDash(key?.let { pressure?.get(it) })
        binding.humidity.text = key?.let { humidity?.get(it) }
            ?.let {
                // Humidity arrives as 0 to 100, so 65 becomes 0.65, which the percent formatter
                // shows as "65%" in a US locale.
                NumberFormat.getPercentInstance(Locale.getDefault()).format(it.toDouble() / 100) }
            ?: formatOrDash(key?.let { humidity?.get(it) })
        binding.windGust.text = "--"
        binding.dewPoint.text = key?.let {dewPoint?.get(it)}
            ?.let {
                unitFormatter.formatTemperature(
                    it,
                    0,
                    EnumUnitTemperature.FAHRENHEIT,
                    if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT)
            } ?: formatOrDash(key?.let { dewPoint?.get(it) })
    }

    override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inInflater,
            R.layout.fragment_forecast_default,
            inContainer,
            false
        )

        // Keeps the hourly list out of nested scrolling with its parent.
        binding.hourlyForecastView.isNestedScrollingEnabled = false
        // Number of hourly entries handed to the hourly view with each update.
        hourlyItemCount = 6
        binding.toggleHourlyConditions.setOnClickListener {
            // Only a host MainActivity reacts; under any other activity the click does nothing.
            it.context.activity()?.run {
                (this as? MainActivity)?.hourlyForecastSelect()
            }
        }
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {}

    override fun onResume() {
        super.onResume()
        // Picks up the location currently selected in LocationManager each time the fragment
        // resumes.
        updateView(LocationManager.getSelectedLocation())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Renders current conditions stored before the view existed; with none stored, or no
        // location, it returns without changes.
        bindCurrentConditions()
    }

    /**
     * Fills sunrise and sunset from the first item's first sun entry; both must be present,
     * otherwise both show dashes.
     */
    override fun updateSunView(repo: AstronomicalDataRepo?) {
        if (repo == null) { return }

        val sun = repo.content?.items?.firstOrNull()?.sun
        val key = repo.content?.items?.firstOrNull()?.sun?.keys?.firstOrNull()

        // Before inflation the repo is ignored and not kept, unlike the weather repos.
        if (::binding.isInitialized) {
            if (key?.let { sun?.get(it)?.sunrise } == null || key.let { sun?.get(it)?.sunset } == null) {
                binding.sunrise.text = "--"
                binding.sunset.text = "--"
            } else {
                val sunriseText = key.let { sun?.get(it)?.sunrise }.toString()
                val sunsetText = key.let { sun?.get(it)?.sunset }.toString()
                // The trailing Z is matched as a literal, so the parsed times carry no zone and
                // are treated as UTC just below.
                val sunriseTime = LocalDateTime.parse(
                    sunriseText,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                )
                val sunsetTime = LocalDateTime.parse(
                    sunsetText,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                )

                // Converts to the device zone: a sunrise at 10:15 UTC shows as "6:15 AM" on a
                // device at UTC−4.
                val sunrise = sunriseTime.atZone(ZoneOffset.UTC)
                    .withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                val sunset = sunsetTime.atZone(ZoneOffset.UTC)
                    .withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                val formatter = DateTimeFormatter.ofPattern("h:mm a")
                binding.sunrise.text = formatter.format(sunrise)
                binding.sunset.text = formatter.format(sunset)
            }
        }
    }

    override fun updateView(inLocation: LocationTileInterface?) {
        // The stored location is replaced whenever a location is known, so a fragment built
        // without newInstance also gets one here.
        if (location == null && inLocation == null) { return }
        // A null inLocation clears a stored location, after which the update methods return early;
        // no views are redrawn here.
        location = inLocation

    }

    /**
     * Stores the repo before the active check, then builds one DailyForecasts per key of
     * airTempMax with units from PrefsHelper.unitSystem.
     */
    override fun updateWeatherConditionsDailyRepo(repo: WeatherDailyConditionsRepo?) {
        dailyConditions = repo

        val isActive = location != null && FragmentHelper.isActive(this)
        if (!isActive || dailyConditions == null) { return }

        val forecasts = arrayListOf<DailyForecasts>()
        unitFormatter.setDisplayUnitSystem(PrefsHelper.unitSystem)
        val items = dailyConditions?.content?.items?.firstOrNull()?.parameters

        val temp = items?.airTempMax
        val descriptors = items?.descriptors
        val timeUTC = temp?.keys
        timeUTC?.forEach {
            if (dailyConditions != null && descriptors != null) {
                val forecasted = DailyForecasts(
                    items, it, descriptors, unitFormatter
                )
                forecasts.add(forecasted)
            }
        }

        dailyForecasts = forecasts
        // An empty result leaves the daily view showing its previous contents.
        if (dailyForecasts.isNotEmpty()) {
            binding.dailyForecastView.setDailyConditions(dailyForecasts)
        }
    }

    /**
     * Same flow as the daily path, but keyed by the air-temperature times and also handing the
     * view hourlyItemCount.
     */
    override fun updateWeatherConditionsHourlyRepo(repo: WeatherConditionsRepo?) {
        hourlyConditions = repo

        val isActive = location != null && FragmentHelper.isActive(this)
        if (!isActive || hourlyConditions == null) { return }

        val forecasts = arrayListOf<HourlyForecasts>()
        val items = hourlyConditions?.content?.items?.firstOrNull()?.parameters

        val temp = items?.airTemp
        val descriptors = items?.descriptors
        val timeUTC = temp?.keys
        timeUTC?.forEach {
            unitFormatter.setDisplayUnitSystem(PrefsHelper.unitSystem)
            // Without descriptors every entry is skipped, leaving the list empty and the hourly
            // view unchanged.
            if (hourlyConditions == null || descriptors == null) { return@forEach }
            val forecasted = HourlyForecasts(items, it, descriptors, unitFormatter)
            forecasts.add(forecasted)
        }

        hourlyForecasts = forecasts
        if (hourlyForecasts.isNotEmpty()) {
            binding.hourlyForecastView.setHourlyConditions(
                hourlyForecasts, hourlyItemCount
            )
        }
    }

    override fun updateWeatherConditionsRepo(repo: WeatherConditionsRepo?) {
        currentConditions = repo
        bindCurrentConditions()
    }

    companion object {
        const val TAG = "forecastDefaultFragment"
        /**
         * Sets the location before the fragment is attached, so the first update calls pass the
         * location check.
         */
        fun newInstance(inLocation: LocationTileInterface) = ForecastDefaultFragment().apply {
            location = inLocation
        }
    }
}
