package app.location.callbacks

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.Location
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.location.LocationsRecyclerView.LocationsAdapter
import com.valteno.android.weatherops.fragments.location.lightning.formattedRadiusSymbol
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.alertCount
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.rangeRings
import java.util.Locale

/**
 * Implements the Recyclerview adapter for the locations list.
 */
class LocationsRecyclerAdapter(val mLocations: MutableList<Location>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var clickListener: RecyclerViewHolder.ViewHolderClickListener? = null

    private val viewTypeHeader = 0
    private val viewTypeItem = 1

    /**
     * Read once when the adapter is built, so a later change to the pref shows only in a new
     * adapter.
     */
    private var hintsEnabled = Prefs.booleanForKeyWithDefault("locationsHints", true)

    /**
     * Alerts whose alertName() is null are skipped, so the result can be shorter than the input.
     */
    fun alertNames(alerts: List<CustomAlert>): ArrayList<String> {
        val namesList = ArrayList<String>()
        for (alert in alerts) {
            alert.alertName()?.let { namesList.add(it) }
        }
        return namesList
    }

    override fun getItemCount(): Int {
        // The header view is inserted at position [0] (top of list).
        return mLocations.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeHeader else viewTypeItem
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LocationsAdapter.ViewHolder
        val viewHolderItem = viewHolder as? LocationsAdapter.ViewHolderItem
        if (viewHolderItem != null) {
            // A locations item.

            // Get the Location [WxOpsLocation] model object.
            val location = mLocations[position - 1]

            // Bind the Location object (to the locations list item viewholder).
            viewHolderItem.locationNameView?.tag = location

            // Set text details.
            viewHolderItem.locationNameView?.text = location.name


            //----------------------------------------------------------------------
            // Color the icon badge and show the number of alerts in the badge (if > 0).
            //----------------------------------------------------------------------

            // Get drawable object for badge view (for tinting).
            val iconResourceId = if (location.assetId.isValid()) {
                R.drawable.shape_icon_conditions_asset
            } else {
                R.drawable.shape_icon_conditions
            }
            val badgeShape = ResourceHelper.getDrawableById(iconResourceId)
            // mutate() gives this view its own drawable state, so the setColor below does not tint
            // every badge sharing the resource.
            badgeShape?.mutate()

            viewHolderItem.conditionsIconView?.background = badgeShape


            // Get current conditions from location feed (might not be available).
            val megaFeed = LocationFeedManager.megaFeed(location)
            val wxConditions = megaFeed?.currentConditions
            if (wxConditions != null) {

                // Add the current conditions icon.
                val conditionsIconResId: Int =
                    WxOpsLocationHelper.iconResIdForCurrentConditions(wxConditions)
                viewHolderItem.conditionsIconView?.setImageResource(conditionsIconResId)
                val temperature = wxConditions.localizedTemperature()
                viewHolderItem.locationTemperatureView?.text = temperature

                // Add the weather conditions text name.
                val conditionsText = wxConditions.wxConditions()
                viewHolderItem.locationConditionsView?.text = conditionsText
            } else {
                viewHolderItem.conditionsIconView?.setImageDrawable(null)
                viewHolderItem.locationTemperatureView?.text = ""
                viewHolderItem.locationConditionsView?.text = ""
            }


            // Get number of alerts for this asset.
            val alertCount: Int = location.alertCount
            // The cast assumes both badge shape resources are GradientDrawable; a null or other
            // drawable throws here.
            val gradientShape = badgeShape as GradientDrawable
            if (alertCount > 0) {
                // The alert icon replaces the conditions icon set above whenever there is at least
                // one alert.
                viewHolderItem.conditionsIconView?.setImageResource(R.drawable.alert)

                // Shape color defaults to the secondary dark color.
                var themeColorArgb = ResourceHelper.getColor(R.color.secondary_color_dark)

                // Determine icon (lightning... or areal).
                val hasLightningAlerts = ActiveLightning.inLightningAlert(location)
                if (hasLightningAlerts) {
                    // Attach lightning to the badge icon.
                    if (alertCount > 1) {
                        // More than one alert with lightning uses the combined lightning-alert
                        // icon; exactly one uses the plain lightning icon.
                        viewHolderItem.conditionsIconView?.setImageResource(R.drawable.lightning_alert)
                    } else {
                        viewHolderItem.conditionsIconView?.setImageResource(R.drawable.lightning)
                    }
                    // Lightning always colors the badge at WARNING level, taking precedence over
                    // the alert feed's max level.
                    themeColorArgb = ResourceHelper.getColor(
                        WxOpsLocationHelper.getColorResourceIdForAlertLevel(Alert.EnumAlertLevel.WARNING)
                    )
                } else if (LocationFeedManager.alertListFeedCount(location) > 0) {
                    // Use the color of the highest alert level in the location's alert feed.
                    val alertFeed = LocationFeedManager.alertListFeed(location)
                    if (alertFeed != null) {
                        val alertColorResId =
                            WxOpsLocationHelper.getColorResourceIdForAlertLevel(alertFeed.maxAlertLevel)
                        themeColorArgb = ResourceHelper.getColor(alertColorResId)
                    }
                }

                // If neither lightning nor a non-empty alert feed applies, the badge keeps the
                // secondary dark default.
                gradientShape.setColor(themeColorArgb)

                //---------------------------------------------------------------------------------
                // Compile alerts list to display first alert on recycler view.
                //---------------------------------------------------------------------------------
                val alertsList: ArrayList<String> = arrayListOf()

                // Names are gathered in order: location alerts, custom, heavy rain, tropical
                // threat, then lightning rings; only the first is displayed.
                val locationAlerts: List<Alert> = LocationFeedManager.alerts(location)

                alertsList.addAll(
                    locationAlerts.mapNotNull { alert ->
                        alert.alertName()
                    }
                )

                val customAlerts: List<CustomAlert> = LocationFeedManager.customAlerts(location)

                alertsList.addAll(alertNames(customAlerts))

                val heavyRainAlerts: List<CustomAlert> = LocationFeedManager.heavyRainAlerts(location)
                alertsList.addAll(alertNames(heavyRainAlerts))

                val tropicalThreatAlerts: List<CustomAlert> =
                    LocationFeedManager.tropicalThreatAlerts(location)
                alertsList.addAll(alertNames(tropicalThreatAlerts))

                //---------------------------------------------------------------------------------
                if (hasLightningAlerts) {
                    val rangeRingsList = location.rangeRings
                    // Sort range rings smallest to largest.
                    val sortedRings = rangeRingsList.sortedBy { ring -> ring.radiusKm }

                    // Add lightning rings to the alerts list (using radius distance strings).
                    val lightningNames = sortedRings
                        .map { ring ->
                            // Find a lightning alert for the ring's location; the ring is only
                            // listed when one is found.
                            val foundLightningRinged =
                                ActiveLightning.lightningAlerts(location).find { lightning: ActiveLightning ->
                                    lightning.locationId == ring.locationId
                                }
                            // Produces entries such as "Lightning <" plus the formatted radius;
                            // rings without a matching lightning alert are dropped.
                            val ringString = ring.radiusKm.formattedRadiusSymbol

                            foundLightningRinged?.let {
                                "Lightning <${ringString}"
                            }
                        }
                        .filterNotNull()

                    alertsList.addAll(lightningNames)
                }

                // Fill in current alert details... if there's at least one made it into alertsList.
                if (alertsList.size > 0) {
                    // Show the first alert details than total alert count (minus 1, for the first one that
                    // should be showing initially).
                    val alertName = alertsList[0]
                    // Suffix counts alerts beyond the first shown, e.g. alertCount 3 gives " & 2
                    // more"; alertCount 1 gives no suffix.
                    val extraSuffix =
                        if (alertCount - 1 < 1) "" else String.format(
                            Locale.getDefault(),
                            " & %d more",
                            alertCount - 1
                        )
                    val alertNameAndAlertCount = alertName + extraSuffix
                    viewHolderItem.locationConditionsView?.text = alertNameAndAlertCount
                    viewHolderItem.alertCountView?.visibility = View.VISIBLE
                    viewHolderItem.alertCountView?.text = String.format(
                        Locale.getDefault(), "%d", alertCount)
                } else {
                    // Alerts were counted but none had a name, so the conditions text is cleared;
                    // the count view is left as it was.
                    viewHolderItem.locationConditionsView?.text = ""
                }

            } else {
                // Recycled holders must be reset here: without the color and INVISIBLE count, a
                // previous location's alert state would remain.
                gradientShape.setColor(ResourceHelper.getColor(R.color.colorPrimary))
                viewHolderItem.alertCountView?.visibility = View.INVISIBLE
            }
        } else {
            // Header item.
            val viewHolderHeader = viewHolder as? LocationsAdapter.ViewHolderHeader
            // Bind the header view.
            viewHolderHeader?.hintsView?.visibility = if (hintsEnabled) View.VISIBLE else View.GONE
            // All hints are hidden and only the first shown, so each rebind restarts the header at
            // hint 1.
            viewHolderHeader?.hints?.forEach { layout -> layout.visibility = View.INVISIBLE }
            viewHolderHeader?.hint1?.visibility = View.VISIBLE
            val passwordGood: Boolean = WxOpsSession.accountHasGoodPassword
            viewHolderHeader?.fixPasswordView?.visibility =
                if (passwordGood) View.GONE else View.VISIBLE

        }
    }

    override fun onCreateViewHolder(inParent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: LocationsAdapter.ViewHolder
        holder = when (viewType) {
            viewTypeHeader -> {
                val view = LayoutInflater.from(inParent.context).inflate(R.layout.listitem_location_header, inParent, false)
                // The header holder receives the adapter itself; item holders receive the click
                // listener instead.
                LocationsAdapter.ViewHolderHeader(view as ViewGroup, this) //...guaranteed to not be null

            }
            viewTypeItem -> {
                val view = LayoutInflater.from(inParent.context).inflate(R.layout.listitem_location, inParent, false)
                LocationsAdapter.ViewHolderItem(
                    view as ViewGroup,
                    clickListener
                ) //...guaranteed to not be null
            }
            else -> {
                // Any other view type is shown as a location item.
                val view = LayoutInflater.from(inParent.context).inflate(R.layout.listitem_location, inParent, false)
                LocationsAdapter.ViewHolderItem(
                    view as ViewGroup,
                    clickListener
                ) //...guaranteed to not be null
            }

        }

        return holder
    }

}
