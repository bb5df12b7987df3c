/*
 * Shows the current weather conditions and sun times for one location tile, and lets the user ask
 * for the daily planner or weather check product. The host delivers data through the interface
 * callbacks. updateView stores the tile, updateWeatherConditionsRepo stores the conditions and
 * redraws them while the fragment is active, and updateSunView writes the sunrise and sunset
 * times. refreshConditions reads the first item at a single timestamp, converts each value to
 * metric or imperial units based on the preference, and writes it into the binding. The product
 * buttons lead to requestProduct, which shows a loading popup and asks WxOpsSession for the
 * product; showHtmlPlanner and showPdfPlanner hide that popup and open a web screen or a PDF
 * screen. The binding comes from onCreateView and the popup from onViewCreated, so both must have
 * run before anything uses them.
 */
package com.valteno.android.weatherops.fragments.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.core.units.EnumUnitPressure
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.EnumUnitVelocity
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.FragmentForecastAssetBinding
import com.valteno.android.weatherops.fragments.location.forecast.ForecastAstronomicalInterface
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.fragments.pdf.PDFActivity
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity
import com.valteno.android.weatherops.fragments.web.WebFragment
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import callbacks.FoundProductCallback
import callbacks.ProductButtonClickListener
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

class ForecastAssetFragment : Fragment(), ForecastDisplayInterface , ForecastAstronomicalInterface  {

    /**
     * Set in onCreateView; because it is lateinit, reading it earlier throws.
     */
    lateinit var binding: FragmentForecastAssetBinding
    /**
     * Stored by updateView and read by requestProduct, which also needs the tile's identifier to
     * be non-null.
     */
    var locationTile: LocationTileInterface? = null
    lateinit var mInfoPopup: InfoPopup
    /**
     * Holds the latest repo even while the fragment is inactive, so that onViewCreated can draw
     * data that arrived before the view existed.
     */
    var conditions: WeatherConditionsRepo? = null
    private val unitFormatter = UnitFormatter("us")

    companion object {
        const val TAG = "forecastAsset"
    }

    override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(
            inInflater, R.layout.fragment_forecast_asset, inContainer, false)
        return binding.root
    }

    override fun onHiddenChanged(isHidden: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup is created here, so requestProduct, showHtmlPlanner and showPdfPlanner rely on
        // onViewCreated having already run.
        mInfoPopup = InfoPopup(this)

        with( binding ) {
            // Both buttons share one listener type and are told apart by the index passed, 0 or 1.
            productDailyPlanner.setOnClickListener(ProductButtonClickListener(this@ForecastAssetFragment, 0))
            productWeatherCheck.setOnClickListener(ProductButtonClickListener(this@ForecastAssetFragment, 1))
        }
        // Draws any conditions stored before the view existed; if none are stored, this does
        // nothing.
        refreshConditions()
    }

    override fun updateSunView(astronomicalDataRepo: AstronomicalDataRepo?) {

        if (astronomicalDataRepo != null) {
            // Uses only the first item and its first timestamp key; an empty items list or key set
            // gives null, and the times show "--".
            val astronomicalData = astronomicalDataRepo.content?.items?.firstOrNull()?.sun
            val timestampString = astronomicalDataRepo.content?.items?.firstOrNull()?.sun?.keys?.firstOrNull()
            // Sun data can arrive before onCreateView, so the binding is only touched once it is
            // set.
            if (::binding.isInitialized) {
                if (astronomicalData?.get(timestampString)?.sunrise == null || astronomicalData?.get(timestampString)?.sunset == null) {
                    binding.sunrise.text = "--"
                    binding.sunset.text = "--"
                } else {
                    val sunriseTimestamp = astronomicalData?.get(timestampString)?.sunrise
                    val sunsetTimestamp = astronomicalData?.get(timestampString)?.sunset

                    // The trailing Z is matched as a literal, so the result has no zone until UTC
                    // is attached below; a string in any other shape throws
                    // DateTimeParseException.
                    val sunriseInstantUTCZ = LocalDateTime.parse(sunriseTimestamp, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                    val sunsetInstantUTCZ = LocalDateTime.parse(sunsetTimestamp, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                    // A sunrise at 11:30:00Z becomes 06:30 local time on a device whose default
                    // zone is five hours behind UTC.
                    val sunriseLocalTime = sunriseInstantUTCZ.atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                    val sunsetLocalTime = sunsetInstantUTCZ.atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                    // Uses a 12-hour clock with an AM/PM marker, so 06:30 shows as "6:30 AM".
                    val formatter = DateTimeFormatter.ofPattern("h:mm a")
                    val sunriseString = formatter.format(sunriseLocalTime)
                    val sunsetString = formatter.format(sunsetLocalTime)
                    binding.sunrise.text = sunriseString
                    binding.sunset.text = sunsetString

                }
            }

        }

    }

    override fun updateView(inLocation: LocationTileInterface?) {

        // Update the assigned location tile
        this.locationTile = inLocation

    }

    override fun updateWeatherConditionsDailyRepo(weatherDailyConditionsRepo: WeatherDailyConditionsRepo?) {

    }

    override fun updateWeatherConditionsHourlyRepo(weatherConditionsRepo: WeatherConditionsRepo?) {

    }

    override fun updateWeatherConditionsRepo(weatherConditionsRepo: WeatherConditionsRepo?) {
        // The repo is always stored, even when it cannot be drawn yet.
        conditions = weatherConditionsRepo
        // While the fragment is inactive the repo is only stored, and onViewCreated draws it
        // later.
        if (FragmentHelper.isActive(this)) {
            refreshConditions()
        }
    }

    fun refreshConditions() {
        conditions?.let {
            // Get current weather condition
            val conditionItem = it.content?.items?.firstOrNull()
            val weatherParameters = conditionItem?.parameters
            // The first air temperature key sets the timestamp for every parameter; any parameter
            // with no entry at that key reads as null and shows "--".
            val timeStampKey = weatherParameters?.airTemp?.keys?.firstOrNull()

            // Weather condition values
            val visibility = weatherParameters?.visibility?.get(timeStampKey)
            val pressure = weatherParameters?.stationPressure?.get(timeStampKey)
            val humidity = weatherParameters?.relativeHumidity?.get(timeStampKey)
            val windSpeed = weatherParameters?.windSpeed?.get(timeStampKey)
            val windDeg = weatherParameters?.windDirection
            val windCardinal =
                weatherParameters?.descriptors?.get(timeStampKey)?.windDirection?.text
            val dewpoint = weatherParameters?.dewPoint?.get(timeStampKey)

            // The null branch only produces "--" from formatValue.
            val windValue = if (windSpeed == null) {
                formatValue(windSpeed)
            } else {
                val windSpeedDisplay = if (PrefsHelper.useMetricUnits()) {
                    EnumUnitVelocity.KM_PER_HR
                } else {
                    EnumUnitVelocity.MILES_PER_HR
                }
                // The feed's speed is treated as miles per hour and shown in km/h when the metric
                // preference is on, otherwise in mph.
                unitFormatter.formatVelocity(
                    windSpeed,
                    0,
                    EnumUnitVelocity.MILES_PER_HR,
                    windSpeedDisplay
                )
            }
            // The wind text is the direction text, a space, then the speed.
            val wind = String.format("%s %s", windCardinal, windValue)

            // Visibility
            val visibilityString = if (visibility == null) {
                formatValue(visibility)
            } else {
                val visibilityDisplay = if (PrefsHelper.useMetricUnits()) {
                    EnumUnitDistance.KILOMETER
                } else {
                    EnumUnitDistance.MILE
                }
                // Visibility is treated as miles and shown in kilometres or miles, depending on
                // the preference.
                unitFormatter.formatDistance(
                    visibility,
                    0,
                    EnumUnitDistance.MILE,
                    visibilityDisplay
                )
            }
            binding.visibility.text = visibilityString

            // Pressure
            val pressureString = if (pressure == null) {
                formatValue(pressure)
            } else {
                val pressureDisplay = if (PrefsHelper.useMetricUnits()) {
                    EnumUnitPressure.KILOPASCAL
                } else {
                    EnumUnitPressure.INCHES_HG
                }
                // Pressure is treated as millibars and shown in kilopascals or inches of mercury.
                unitFormatter.formatPressure(
                    pressure,
                    2,
                    EnumUnitPressure.MILLIBAR,
                    pressureDisplay
                )
            }
            binding.pressure.text = pressureString
            
            // Relative Humidity
            if (humidity == null) {
                val formattedValue = formatValue(humidity)
                binding.humidity.text = formattedValue
            } else {
                // The value is divided by 100 for the default-locale percent format, so a humidity
                // of 45 becomes 0.45 and shows "45%" in a US locale.
                val percentFor = NumberFormat.getPercentInstance(Locale.getDefault())
                val percentValueString = percentFor.format(humidity.toDouble() / 100.0)
                binding.humidity.text = percentValueString
            }
               
            
            // Wind
            binding.wind.text = wind

            // Wind Gust
            binding.windGust.text = "--"

            // Dewpoint temp

            val dewPointTemperatureString = if (dewpoint == null) {
                formatValue(dewpoint)
            } else {
                val dewPointTemperatureDisplay = if (PrefsHelper.useMetricUnits()) {
                    EnumUnitTemperature.CELSIUS
                } else {
                    EnumUnitTemperature.FAHRENHEIT
                }
                // Dew point is treated as Fahrenheit and shown in Celsius or Fahrenheit.
                unitFormatter.formatTemperature(
                    dewpoint,
                    0,
                    EnumUnitTemperature.FAHRENHEIT,
                    dewPointTemperatureDisplay
                )
            }
            binding.dewPoint.text = dewPointTemperatureString
        }
    }

    /**
     * Gives "--" for null; rounds Double and Float values to whole numbers with US formatting, so
     * 12.6 becomes "13"; and writes other Number types with toString, so 7 becomes "7".
     */
    fun formatValue(value: Number?): String {
        if (value == null) return "--"
        val valueString = if (value is Double || value is Float) {
            String.format(Locale.US, "%.0f", value)
        } else {
            value.toString()
        }

        return valueString
    }

    fun requestProduct(productName: String) {

        // With no tile, or a tile whose identifier is null, nothing happens and no popup is shown.
        this.locationTile?.let { tile ->
            val tileId = tile.identifier ?: return
            // The popup stays up until showHtmlPlanner or showPdfPlanner hides it.
            mInfoPopup.show("Loading...")
            WxOpsSession.findProduct(productName, FoundProductCallback(tileId, this))
        }

    }

    // Opens the daily planner HTML in a web screen
    fun showHtmlPlanner(data: ByteArray) {
        mInfoPopup.hide()
        val bundle = Bundle()
        bundle.putString(WebFragment.KEY_TITLE, getString(R.string.productDailyPlanner))
        // The bytes are decoded as UTF-8 and passed as the page content, with the toolbar turned
        // off.
        bundle.putString(WebFragment.KEY_DATA, String(data, Charsets.UTF_8))
        bundle.putBoolean(WebFragment.KEY_TOOLBAR, false)
        activity?.let { activity ->
            IntentHelper.launchActivity(activity, SimpleWebActivity::class.java, bundle, 0)
            // Applies the slide transition right after the web screen is launched.
            activity.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
        }
    }

    // Writes the daily planner PDF to a file and opens it
    fun showPdfPlanner(data: ByteArray) {
        mInfoPopup.hide()
        // If the write returns null, no screen opens; the loading popup has already been hidden
        // above.
        val file = FileHelper.writeByteArrayToUniqueFile(data, "pdf")
        if (file != null) {
            val bundle = Bundle()
            // The written File goes in as a Serializable under "file", and the planner title goes
            // under "title".
            bundle.putSerializable("file", file)
            bundle.putString("title", getString(R.string.productDailyPlanner))
            val activity = activity
            IntentHelper.launchActivity(activity, PDFActivity::class.java, bundle, 0)
            activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
        }
    }
}
