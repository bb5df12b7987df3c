/*
 * Drives a RecyclerView of locations in which position 0 is a header of step-through hints and
 * every other position is a location row. The adapter picks a holder type from the position alone,
 * and each holder then binds itself. A location row reads the first parameters entry of its
 * weather-conditions repo for temperature and condition text. When the location has alerts, the
 * row replaces these with an alert colour, icon and summary drawn from LocationFeedManager and
 * ActiveLightning. The header keeps its current hint index in an IntRef shared by its buttons and
 * saves dismissal under the "locationsHints" preference.
 */
package com.valteno.android.weatherops.fragments.location

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitTemperature
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.Location
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.ListitemLocationBinding
import com.valteno.android.weatherops.databinding.ListitemLocationHeaderBinding
import com.valteno.android.weatherops.fragments.location.lightning.formattedRadiusSymbol
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.alertCount
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.rangeRings
import com.valteno.android.weatherops.remote_data.model.WeatherConditionDescriptors
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

class LocationsListAdapter(
  private val onLocationItemClicked: (location: Location) -> Unit,
  private val onLocationItemLongClicked: (location: Location) -> Unit,
  private val onPasswordResetButtonClicked: () -> Unit
) :
  ListAdapter<LocationWeatherConditionItem, RecyclerView.ViewHolder>(
    LocationWeatherConditionDiffCallback
  ) {

  /**
   * The type depends only on position, so index 0 is always drawn as the header, whatever item it
   * holds, and every other index is treated as a location row.
   */
  override fun getItemViewType(position: Int): Int {
    return if (position == 0) ITEM_VIEW_TYPE_HEADER else ITEM_VIEW_TYPE_ITEM
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is HeaderViewHolder -> {
        holder.bind(onPasswordResetButtonClicked)
      }
      is ItemViewHolder -> {
        // This cast throws ClassCastException if any position other than 0 holds an item of
        // another kind.
        val locationWeather =
          getItem(position) as LocationWeatherConditionItem.LocationWeatherCondition
        // The holder and its own binding are passed back in, and bind works through these
        // arguments rather than its own fields.
        holder.bind(
          locationWeather,
          holder,
          holder.binding,
          onLocationItemClicked,
          onLocationItemLongClicked
        )
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {

    // A view type other than the two companion constants throws, so getItemViewType must only
    // return those.
    return when (viewType) {
      ITEM_VIEW_TYPE_HEADER -> HeaderViewHolder.from(parent)
      ITEM_VIEW_TYPE_ITEM -> ItemViewHolder.from(parent)
      else -> throw ClassCastException("Unknown viewType $viewType")
    }
  }

  /**
   * Binds one location row: click forwarding, name, background shape and colour, the conditions
   * icon, and either weather or alert text.
   */
  class ItemViewHolder private constructor(val binding: ListitemLocationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
      item: LocationWeatherConditionItem,
      holder: RecyclerView.ViewHolder,
      binding: ListitemLocationBinding,
      onLocationItemClicked: (location: Location) -> Unit,
      onLocationItemLongClicked: (location: Location) -> Unit
    ) {
      // Shadows the parameter with the narrowed type, so a header item passed here would throw.
      val item = item as LocationWeatherConditionItem.LocationWeatherCondition
      val location = item.location
      val weatherConditions = item.weatherConditionsRepo

      holder.itemView.setOnClickListener {
        onLocationItemClicked(location)
      }

      holder.itemView.setOnLongClickListener {
        onLocationItemLongClicked(location)
        true
      }

      binding.locationName.tag = location
      binding.locationName.text = location.name

      // Locations with a valid assetId get a different background shape from plain locations.
      val iconBackgroundResourceId = if (location.assetId.isValid())
        R.drawable.shape_icon_conditions_asset else
        R.drawable.shape_icon_conditions

      val drawable = ResourceHelper.getDrawableById(iconBackgroundResourceId)
      // mutate gives this row its own drawable state, so the setColor call below does not recolour
      // other rows that use the same resource.
      drawable?.mutate()
      binding.iconConditions.background = drawable

      // A missing repo is replaced by an empty one so the chain yields null instead of throwing;
      // an empty items list also yields null.
      val weatherDescriptors =
        (weatherConditions ?: WeatherConditionsRepo())
          .content
          ?.items
          ?.firstOrNull()
          ?.parameters

      val descriptors: Map<String, WeatherConditionDescriptors>? = weatherDescriptors?.descriptors
      // The temperature and the condition label both use the first key of the airTemp map, and the
      // descriptors map is looked up by that same key; with no airTemp keys the temperature shows
      // "--" and the label is null.
      val firstAirTempKey = weatherDescriptors?.airTemp?.keys?.firstOrNull()
      val firstAirTempValue = firstAirTempKey?.let { weatherDescriptors?.airTemp?.get(it) }

      // The reading is always treated as Fahrenheit and is converted to Celsius only when the
      // metric-units preference is on.
      val unitFormatter = UnitFormatter("us")
      val weatherAirTempStr = firstAirTempValue?.let { airTemp ->
        val units = if (PrefsHelper.useMetricUnits()) EnumUnitTemperature.CELSIUS else EnumUnitTemperature.FAHRENHEIT

        unitFormatter.formatTemperature(
          airTemp,
          0,
          EnumUnitTemperature.FAHRENHEIT,
          units
        )

      } ?: "--"

      val iconConditionsLabel = firstAirTempKey?.let {
        descriptors?.get(it)?.weather?.text
      }

      binding.locationTemperature.text = weatherAirTempStr
      binding.locationConditions.text = iconConditionsLabel

      val alertCount = location.alertCount

      val drawableGradient = drawable as GradientDrawable

      // With any alert, the weather icon and the condition label set above are overwritten. The
      // colour starts as secondary_color_dark and stays so unless lightning or the alert-list feed
      // supplies one.
      if (alertCount > 0) {
        var color = ResourceHelper.getColor(R.color.secondary_color_dark)

        binding.iconConditions.setImageResource(R.drawable.alert)

        val isLightningAlert = ActiveLightning.inLightningAlert(location)

        // Lightning takes precedence: lightning_alert is shown when other alerts are also counted,
        // plain lightning when it is the only one, and the colour is always the WARNING level.
        if (isLightningAlert) {
          if (alertCount > 1) {
            binding.iconConditions.setImageResource(R.drawable.lightning_alert)
          } else {
            binding.iconConditions.setImageResource(R.drawable.lightning)
          }
          color = ResourceHelper.getColor(
            WxOpsLocationHelper.getColorResourceIdForAlertLevel(Alert.EnumAlertLevel.WARNING)
          )

        } else {

          // Without lightning, the colour comes from the feed's highest alert level, and only when
          // that feed has entries.
          if (LocationFeedManager.alertListFeedCount(location) > 0) {
            LocationFeedManager.alertListFeed(location)?.let { alertListFeed ->
              color = ResourceHelper.getColor(
                WxOpsLocationHelper.getColorResourceIdForAlertLevel(
                  alertListFeed.maxAlertLevel
                )
              )
            }
          }
        }

        drawableGradient.setColor(color)

        // Names are gathered in a fixed order: standard alerts, custom, heavy rain, tropical
        // threats, then lightning range labels. Only the first name appears in the text.
        val alertNames = ArrayList<String>()

        alertNames.addAll(getAlertNames(LocationFeedManager.alerts(location)))
        alertNames.addAll(getCustomAlertNames(LocationFeedManager.customAlerts(location)))
        alertNames.addAll(getCustomAlertNames(LocationFeedManager.heavyRainAlerts(location)))
        alertNames.addAll(getCustomAlertNames(LocationFeedManager.tropicalThreatAlerts(location)))

        if (isLightningAlert) {
          val radiusList = ArrayList<String>()

          // Rings are sorted by radius, so the lightning labels run from the smallest ring upward.
          // A ring is labelled only when an active lightning alert carries the same locationId.
          location.rangeRings.sortedBy {
            it.radius
          }.forEach { rangeRing ->

            val il = ActiveLightning.lightningAlerts(location).find { alert ->
              alert.locationId == rangeRing.locationId
            }

            val rangeLabel = "Lightning <" + rangeRing.radiusKm.formattedRadiusSymbol

            if (il != null) {
              radiusList.add(rangeLabel)
            }
          }

          alertNames.addAll(radiusList)
        }

        if (alertNames.size > 0) {
          // The suffix counts from alertCount, not from alertNames.size. For example, alertCount 3
          // gives "<first name> & 2 more" and a badge of "3", while alertCount 1 gives just the
          // first name.
          val remaining = alertCount - 1
          val remainingAlertCountStr = if (remaining > 0) " & %d more".format(
            Locale.getDefault(),
            remaining
          ) else ""

          val fullAlertStr = "${alertNames[0]}$remainingAlertCountStr"

          binding.locationConditions.text = fullAlertStr
          binding.alertCount.visibility = View.VISIBLE

          val showAlertCount = String.format(
            Locale.getDefault(),
            "%d",
            alertCount
          )

          binding.alertCount.text = showAlertCount

        } else {
          binding.locationConditions.text = ""
        }

      } else {

        // With no alerts, INVISIBLE hides the badge but keeps its layout space, so the row does
        // not reflow.
        drawableGradient.setColor(ResourceHelper.getColor(R.color.colorPrimary))

        binding.alertCount.visibility = View.INVISIBLE

        val descriptors2 =
          (weatherConditions ?: WeatherConditionsRepo())
            .content
            ?.items
            ?.firstOrNull()
            ?.parameters

        // The icon name comes from the descriptor under the first airTemp key, the same lookup
        // used for the condition label.
        val iconName = descriptors2?.run {
          val airTempKey = airTemp?.keys?.firstOrNull()
          descriptors?.get(airTempKey)?.weather?.icon
        }

        // Load the weather icon off the main thread
        val executor = Executors.newSingleThreadExecutor()
        // A new single-thread executor is created on each bind to resolve the drawable id. The id
        // is then posted through a main-looper Handler, because views may only be touched on the
        // UI thread. Any exception thrown during lookup is swallowed, so the icon from earlier
        // stays.
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
          // Do Background work
          try {
            val weatherIcon =
              ResourceHelper.getDrawableId("weather_${iconName}_md")

            handler.post {
              // Back on UIThread
              binding.iconConditions.setImageResource(weatherIcon)
            }

          } catch (ex: Exception) {
          }
        }
      }

      // Applies pending data-binding changes now instead of on the next frame, so the row is
      // complete before RecyclerView measures it.
      binding.executePendingBindings()
    }

    /**
     * Alerts whose alertName() is null are dropped, so this list may be shorter than the input.
     */
    fun getAlertNames(alerts: List<Alert>): ArrayList<String> {
      return ArrayList(alerts.mapNotNull { it.alertName() })
    }

    fun getCustomAlertNames(alerts: List<CustomAlert>): ArrayList<String> {
      return ArrayList(alerts.mapNotNull { it.alertName() })
    }

    companion object {
      /**
       * attachToParent is false because RecyclerView adds the item view itself.
       */
      fun from(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ListitemLocationBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        )
        return ItemViewHolder(binding)
      }
    }
  }

  class HeaderViewHolder private constructor(val binding: ListitemLocationHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Read once when the holder is created. The default true shows hints until closeHints stores
     * false.
     */
    private var hintsEnabled: Boolean =
      Prefs.booleanForKeyWithDefault("locationsHints", true)

    fun bind(onPasswordResetButtonClicked: () -> Unit) {
      // Fragment hint section
      val currentHintPosition = Ref.IntRef()

      // The counter starts at 0 on each bind, matching hint1 as the visible hint, and all four
      // button listeners share it.
      val hintViews = listOf(binding.hint1, binding.hint2, binding.hint3, binding.hint4)

      // The hints container visibility is set on every pass of the loop, always to the same value,
      // while each hint is hidden.
      hintViews.forEach {
        binding.hints.visibility = when (hintsEnabled) {
          true -> View.VISIBLE
          else -> View.GONE
        }

        it.visibility = View.INVISIBLE
      }

      binding.hint1.visibility = View.VISIBLE

      val passwordIsFixed = WxOpsSession.getAccountHasGoodPassword()

      binding.fixPasswordLayout.root.visibility = when (passwordIsFixed) {
        true -> View.GONE
        else -> View.VISIBLE
      }

      // Each of the four buttons advances the same counter through showNextHint.
      binding.next1.setOnClickListener {
        showNextHint(currentHintPosition, hintViews, binding, this)
      }
      binding.next2.setOnClickListener {
        showNextHint(currentHintPosition, hintViews, binding, this)
      }
      binding.next3.setOnClickListener {
        showNextHint(currentHintPosition, hintViews, binding, this)
      }
      binding.done.setOnClickListener {
        showNextHint(currentHintPosition, hintViews, binding, this)
      }

      binding.fixPasswordLayout.passwordResetButton.setOnClickListener {
        onPasswordResetButtonClicked()
      }

      binding.fixPasswordLayout.root.visibility = View.GONE

      binding.executePendingBindings()
    }

    /**
     * Saving the flag and calling synchronize means holders created later read false and start
     * with the hints hidden.
     */
    fun closeHints() {
      hintsEnabled = false
      Prefs.setBooleanForKey(false, "locationsHints")
      Prefs.synchronize()
    }

    companion object {
      fun from(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ListitemLocationHeaderBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        )
        return HeaderViewHolder(binding)
      }

      private fun showNextHint(
        currentHintPosition: Ref.IntRef,
        hintViews: List<LinearLayout>,
        binding: ListitemLocationHeaderBinding,
        viewHolder: HeaderViewHolder
      ) {
        // For example, from index 0 the increment shows hint2. From index 3 it reaches 4, equal to
        // the list size, so the container is hidden and the hints are closed for good.
        currentHintPosition.element++

        hintViews.forEach {
          it.visibility = View.INVISIBLE
        }

        if (currentHintPosition.element < hintViews.size) {
          hintViews[currentHintPosition.element].visibility = View.VISIBLE
        } else {
          // Close view
          binding.hints.visibility = View.GONE
          viewHolder.closeHints()
        }
      }
    }
  }

  /**
   * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
   */
  companion object {

    // Header
    private const val ITEM_VIEW_TYPE_HEADER = 0

    // Weather
    private const val ITEM_VIEW_TYPE_ITEM = 1
  }
}
