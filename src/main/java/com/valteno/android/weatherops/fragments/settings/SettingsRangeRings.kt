package com.valteno.android.weatherops.fragments.settings

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.LocationManager
import com.google.gson.JsonArray
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.DialogSettingsAllcleartimeoutBinding
import com.valteno.android.weatherops.databinding.DialogSettingsRangeringBinding
import com.valteno.android.weatherops.databinding.IncludeSettingsItemLightningBinding
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsTrack
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.RangedLocation
import com.valteno.android.weatherops.model.RangeSetting
import app.popup.ClickDispatcher
import app.settings.AllClearTimeoutOption
import app.settings.DeleteRangedLocationCallback
import app.settings.RingDeletedCallback
import app.settings.RangeRingLimits as OpsRangeRingLimits
import app.settings.RangeRingsCallback
import app.settings.RangedLocationResultCallback
import app.settings.SettingsItemClickListener
import app.dispatch.CallbackDispatcher
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

private const val DIALOG_ALL_CLEAR_TIMEOUT_MIN = 5
private const val DIALOG_ALL_CLEAR_TIMEOUT_MAX = 60
private const val DIALOG_ALL_CLEAR_TIMEOUT_INCREMENT = 5

/**
 * Handles user interaction with range ring and all clear timeout settings.
 */
class SettingsRangeRings constructor(mLightningBinding: IncludeSettingsItemLightningBinding, mRangedLocations: HashMap<String, RangedLocation>, inFragment: SettingsFragment) :
    View.OnClickListener {

    /**
     * Allows this to control setup and closing of [AlertDialog]
     */
    private var dialog : AlertDialog? = null

    /**
     * Range ring for inner ring, in kilometers
     */
    var innerRingDistance = 0.0

    /**
     * Range ring for middle ring, in kilometers
     */
    var middleRingDistance = 0.0

    /**
     * Range ring for outer ring, in kilometers
     */
    var outerRingDistance = 0.0

    /**
     * All clear timeout
     */
    var allClearTimeout = 0

    /**
     * UI views
     */
    val lightningBinding = mLightningBinding

    /**
     * Ranged locations keyed by range setting name
     */
    val rangedLocations = mRangedLocations

    /**
     * Used to format strings
     */
    private val unitFormatter = UnitFormatter(PrefsHelper.unitSystem)

    /**
     * Weak reference to the fragment
     */
    val fragmentRef = WeakReference(inFragment)

    /**
     * Callback for dialog items click
     */
    private val rangesItemClickListener = SettingsItemClickListener(this, 0)

    /**
     * Callback for dialog all clear timeout items
     */
    private val allClearItemClickListener = SettingsItemClickListener(this, 1)

    /**
     * Callback for "cancel" button on all dialogs
     */
    private val cancelClickListener = ClickDispatcher(this, 25)

    init {
        mLightningBinding.innerRingValue.setOnClickListener(this)
        mLightningBinding.middleRingValue.setOnClickListener(this)
        mLightningBinding.outerRingValue.setOnClickListener(this)
        mLightningBinding.allClearValue.setOnClickListener(this)
    }

    /**
     * Dismisses the open [dialog], sets it to null and tracks the ring update
     */
    fun dismissDialogAndTrack() {
        // The dialog is dismissed and then cleared so a later call finds nothing to close. The
        // tracking event is sent even when no dialog was open.
        dialog?.dismiss()
        this.dialog = null
        SegmentAnalytics.instance.weatherOpsTrack("Update Lightning Ring", "UPDATE_LIGHTNING_RING", null)
    }

    /**
     * Sets a [TextView] with a properly formatted distance
     *
     * @param view [TextView] to use
     * @param ringValue distance in kilometers
     * @param unit display unit from the unit preference
     */
    fun setRingLabel(view: TextView, ringValue: Double, unit: EnumUnitDistance) {
        // A zero or negative distance shows "Off". Otherwise the kilometer value is shown in the
        // chosen unit with no decimals, e.g. 16.09 km in miles shows as 10.
        val valueString = if (ringValue > 0) {
            unitFormatter.formatDistance(ringValue, 0, EnumUnitDistance.KILOMETER, unit)
        } else {
            "Off"
        }
        view.text = valueString
    }

    /**
     * Sets range ring labels for inner, middle, outer rings, and all-clear timeout
     */
    fun configureLightningRangeRingLabels() {
        val unit = if (PrefsHelper.useMetricUnits()) {
            EnumUnitDistance.KILOMETER
        } else {
            EnumUnitDistance.MILE
        }
        setRingLabel(lightningBinding.innerRingValue, innerRingDistance, unit)
        setRingLabel(lightningBinding.middleRingValue, middleRingDistance, unit)
        setRingLabel(lightningBinding.outerRingValue, outerRingDistance, unit)

        // All clear timeout setting
        val allClearValue = lightningBinding.allClearValue
        val itemDescription = lightningBinding.itemDescription

        // A timeout of zero or less shows "Off". The same text is shown in the value label and
        // inside the description string.
        val allClearString = when {
            allClearTimeout > 0 -> "$allClearTimeout"
            else -> "Off"
        }
        allClearValue.text = allClearString
        itemDescription.text =
            itemDescription.context.getString(R.string.settingsLightningAlertsDescFormatted, allClearString)
    }

    /**
     * Creates, updates or deletes the lightning range setting
     *
     * @param newAllClearTimeout new all clear timeout
     * @param displayName name of the range setting
     * @param originalRadius range ring radius, 0 deletes the setting
     */
    fun saveRangeSetting(newAllClearTimeout : Int, displayName : String, originalRadius : Float) {

        // The fragment is held weakly and may already be gone, so every popup call below is
        // null-safe.
        val fragment = fragmentRef.get()

        fragment?.showInfoPopup("Saving Setting")

        val rangedLocation = rangedLocations[displayName]

        // A radius of exactly 0 means the ring is being turned off, so the existing ranged
        // location is deleted. If there is nothing to delete, an error is shown instead.
        if (originalRadius == 0f) {
            // If radius is 0, then we need to do range setting deletion, not updating
            if (rangedLocation != null) {
                DataManager.rangedLocationManager.deleteRangedLocation(
                    rangedLocation, RingDeletedCallback(this, rangedLocation)
                )
            } else {
                fragment?.showInfoPopupWithClickClose("Error: Could not save")
            }

        } else {
            /*
            We have a non-zero radius, so we'll be updating the range ring
            * */

            // Only real-time lightning alerts are requested
            val alertsList = JsonArray()

            // The setting subscribes to real-time lightning alerts only.
            alertsList.add("REAL_TIME_LIGHTNING")

            // Let's create the range setting we want
            var rangeSetting = RangeSetting(
                displayName,
                originalRadius,
                newAllClearTimeout,
                alertsList
            )

            // An existing ranged location under this name is updated in place. Otherwise a new one
            // is created.
            if (rangedLocation != null) {
                // Update the existing ranged location
                DataManager.rangedLocationManager.updateRangedLocation(
                    rangedLocation,
                    rangeSetting,
                    RangeRingsCallback(this, 1)
                )

            } else {

                // A new ring is created at the current device location. With no known location,
                // nothing is created and an error popup is shown.
                LocationManager.getCurrentLocation()?.let {
                    // We're saving a new range ring
                    val list = arrayListOf<RangeSetting>()
                    list.add(rangeSetting)

                    DataManager.rangedLocationManager.createRangedLocations(it, list,
                        CallbackDispatcher(this, 12))

                } ?: fragment?.showInfoPopupWithClickClose("Error: Could not save")
            }

            // Also need to manage static locations
            val staticLocations = LocationManager.getStaticLocations()

            // After a non-zero save, every static location has its ranged locations deleted. A
            // null or empty list skips this step.
            if (!staticLocations.isNullOrEmpty()) {
                val staticFragment = fragmentRef.get()
                staticFragment?.showInfoPopup("Saving Setting")

                // Delete the ranged locations of every static location
                for (locationItr in staticLocations) {
                    DataManager.rangedLocationManager.deleteRangedLocations(locationItr, RangedLocationResultCallback(locationItr, staticFragment, 0x3))
                }
            }
        }
    }

    override fun onClick(inView: View) = inView.run {
        when (id) {
            R.id.allClearValue -> {
                val list = ArrayList<String>()
                // This builds the choices 5, 10, ..., 60, which is 12 entries.
                var allClearTimeoutSeconds = DIALOG_ALL_CLEAR_TIMEOUT_MIN

                while (allClearTimeoutSeconds <= DIALOG_ALL_CLEAR_TIMEOUT_MAX) {
                    list.add("$allClearTimeoutSeconds")
                    allClearTimeoutSeconds += DIALOG_ALL_CLEAR_TIMEOUT_INCREMENT
                }

                val context = inView.context
                val argAdapter = ArrayAdapter(context, R.layout.dialog_settings_rangering_item, list)

                AlertDialog.Builder(context).run {
                    val rangeRingDialogView: DialogSettingsAllcleartimeoutBinding =
                            DialogSettingsAllcleartimeoutBinding.inflate(LayoutInflater.from(context))
                    rangeRingDialogView.run {
                        allClearTimeoutList.onItemClickListener = allClearItemClickListener
                        allClearTimeoutList.adapter = argAdapter
                        // The clicked view is stored on the list so the item click listener knows
                        // which setting opened the dialog.
                        allClearTimeoutList.tag = inView
                        buttonCancel.setOnClickListener(cancelClickListener)

                        setView(rootLayout)

                        setTitle("Select All Clear Timeout:")

                        // The shown dialog is kept so that dismissDialogAndTrack can close it.
                        dialog = show()
                    }
                }
            }
            else -> {

                val lowerRangeRingKms = displayToKilometers(innerRingDistance)
                val middleRangeRingKms = displayToKilometers(middleRingDistance)
                val upperRangeRingKms = displayToKilometers(outerRingDistance)

                // select a range ring distance
                val lowerRangeRingRanges = lightningBinding.innerRingValue.tag as OpsRangeRingLimits
                val middleRangeRingRanges = lightningBinding.middleRingValue.tag as OpsRangeRingLimits
                val upperRangeRingRanges = lightningBinding.outerRingValue.tag as OpsRangeRingLimits

                // The inner ring runs from 1 up to one less than the next enabled ring. For
                // example, with the middle ring at 10 and the outer at 20, the inner ring may be 1
                // to 9. With both off, it may go up to the maximum ring distance.
                lowerRangeRingRanges.radius = 1.0
                lowerRangeRingRanges.maxRadius = when {
                    middleRangeRingKms > 0 -> middleRangeRingKms - 1
                    upperRangeRingKms > 0 -> upperRangeRingKms - 1
                    else -> getMaxRingDistance()
                }

                // The middle ring starts one above the inner ring. With the inner ring off (0), it
                // starts at 1.
                middleRangeRingRanges.radius = 1.0 + lowerRangeRingKms
                // The middle ring must stay below an enabled outer ring, e.g. up to 19 when the
                // outer ring is 20.
                middleRangeRingRanges.maxRadius = when {
                    upperRangeRingKms > 0 -> upperRangeRingKms - 1
                    else -> getMaxRingDistance()
                }

                // The outer ring starts one above the largest enabled smaller ring. For example,
                // middle 10 gives a start of 11, while middle off and inner 5 gives a start of 6.
                upperRangeRingRanges.radius = when {
                    middleRangeRingKms > 0 -> 1.0 + middleRangeRingKms
                    lowerRangeRingKms > 0 -> 1.0 + lowerRangeRingKms
                    else -> 1.0
                }
                upperRangeRingRanges.maxRadius = getMaxRingDistance()

                val list = ArrayList<String>()
                // These are the limits for whichever ring was clicked. They were just updated
                // above.
                val rangeRingRanges = tag as OpsRangeRingLimits

                val displayUnit =
                        if (PrefsHelper.useMetricUnits()) EnumUnitDistance.KILOMETER else EnumUnitDistance.MILE

                // "Off" is always entry 0, followed by whole-number distances. For example, a
                // range of 1 to 5 gives Off, 1, 2, 3, 4, 5.
                list.add("Off")
                // The limits are rounded to whole units, so a maximum of 160.934 yields entries up
                // to 161.
                var distanceIter = rangeRingRanges.radius.roundToInt()
                val maxDistance = rangeRingRanges.maxRadius.roundToInt()

                // If the minimum is greater than the maximum, the list holds only "Off".
                while (distanceIter <= maxDistance) {
                    val fileDistanceString =
                            unitFormatter.formatDistance(distanceIter, 0, displayUnit, displayUnit)
                    list.add(fileDistanceString)
                    ++distanceIter
                }

                val context = inView.context

                val argAdapter =
                        ArrayAdapter(context, R.layout.dialog_settings_rangering_item, list)

                AlertDialog.Builder(context).run {
                    val rangeRingDialogView: DialogSettingsRangeringBinding =
                            DialogSettingsRangeringBinding.inflate(LayoutInflater.from(context))
                    rangeRingDialogView.run {
                        rangesList.onItemClickListener = rangesItemClickListener
                        rangesList.adapter = argAdapter
                        // As in the timeout dialog, the clicked ring view is stored for the item
                        // click listener.
                        rangesList.tag = inView
                        buttonCancel.setOnClickListener(cancelClickListener)

                        setView(rootLayout)

                        setTitle("Select a range ring distance:")

                        dialog = show()
                    }
                }

            }
        }
    }

    /**
     * Resets the range rings limits and sets the ui labels for the kms
     *
     * @param newLowerRangeRingDistance radius distance in kms of inner range ring
     * @param newMiddleRangeRingDistance radius distance in kms of middle range ring
     * @param newUpperRangeRingDistance radius distance in kms of outer range ring
     * @param newAllClearTimeout All clear timeout setting
     */
    fun setupRanges(newLowerRangeRingDistance : Double,
                    newMiddleRangeRingDistance : Double,
                    newUpperRangeRingDistance : Double,
                    newAllClearTimeout : Int) {

        // The stored distances are replaced before the labels are refreshed at the end of this
        // method.
        innerRingDistance = newLowerRangeRingDistance
        middleRingDistance = newMiddleRangeRingDistance
        outerRingDistance = newUpperRangeRingDistance
        allClearTimeout = newAllClearTimeout

        // Store extra data for range ring values and all clear timeout values
        val lowerRangeRingObj = OpsRangeRingLimits("lowerRangeRingDistance")
        val middleRangeRingObj = OpsRangeRingLimits("middleRangeRingDistance")
        val upperRangeRingObj = OpsRangeRingLimits("upperRangeRingDistance")
        val allClearTimeoutExtra = AllClearTimeoutOption()

        lightningBinding.innerRingValue.tag = lowerRangeRingObj
        lightningBinding.middleRingValue.tag = middleRangeRingObj
        lightningBinding.outerRingValue.tag = upperRangeRingObj
        lightningBinding.allClearValue.tag = allClearTimeoutExtra

        lightningBinding.innerRingValue.visibility = View.VISIBLE
        lightningBinding.middleRingValue.visibility = View.VISIBLE
        lightningBinding.outerRingValue.visibility = View.VISIBLE

        // Progress indicators are hidden and values are shown, which ends any pending display for
        // the rings and timeout.
        lightningBinding.innerRingProgress.visibility = View.INVISIBLE
        lightningBinding.middleRingProgress.visibility = View.INVISIBLE
        lightningBinding.outerRingProgress.visibility = View.INVISIBLE

        lightningBinding.allClearValue.visibility = View.VISIBLE
        lightningBinding.allClearProgress.visibility = View.INVISIBLE

        // Set labels for range rings
        configureLightningRangeRingLabels()
    }

    /**
     * Deletes the disabled ring for every static location
     *
     * @param rangedLocation ranged location whose ring was disabled
     */
    fun deleteDisabledRingForStaticLocations(rangedLocation: RangedLocation) {
        val staticLocations = LocationManager.getStaticLocations()

        if (staticLocations.isNotEmpty()) {
            // Shared by the read callbacks of all static locations
            val readResult = Ref.ObjectRef<RangedLocation?>()

            // The popup is shown once before all reads start, not once per location.
            fragmentRef.get()?.showInfoPopup("Saving Setting")

            for (staticLocation in staticLocations) {
                DataManager.rangedLocationManager.readRangedLocation(
                    staticLocation,
                    DeleteRangedLocationCallback(readResult, rangedLocation, staticLocation)
                )
            }
        }
    }

    /**
     * Refreshes the ranged locations after a ring change
     */
    fun finishRangeRing() {
        // The ranged locations are reloaded so the screen reflects the saved state.
        DataManager.rangedLocationManager.refreshRangedLocations(RangeRingsCallback(this, 0))
    }

    companion object {
        /**
         * Converts miles to kilometers when imperial units are in use.
         */
        fun toMetricDistance(originalDistance : Double) : Double {
            return if(!PrefsHelper.useMetricUnits()) {
                // One mile is 1.60934 km, so 10 mi becomes 16.0934 km.
                originalDistance * 1.60934
            } else {
                originalDistance
            }
        }

        /**
         * Converts a stored distance in kilometers to the display unit (the ring dialogs' limits).
         *
         * @param distance distance in kms
         * @return the distance in the display unit
         */
        fun displayToKilometers(distance: Double): Double {
            // The display unit depends on the unit preference
            val displayUnit = if (PrefsHelper.useMetricUnits())
                EnumUnitDistance.KILOMETER // we will be sending over KMs
            else
                EnumUnitDistance.MILE // Lets send over miles

            // In metric mode, the value is returned unchanged. In imperial mode, 16.09 km gives
            // about 10 miles.
            return EnumUnitDistance.KILOMETER.convert(distance, displayUnit)
        }

        /**
         * Gets the maximum ring distance in the display unit.
         *
         * @return maximum ring distance
         */
        fun getMaxRingDistance(): Double {
            // Max Ring distance is going to equal 100 (which is always in miles), but we need to
            // represent in either kilometers or miles as a double based on their configured settings
            val displayUnit = if (PrefsHelper.useMetricUnits())
                EnumUnitDistance.KILOMETER // we will be sending over KMs
            else
                EnumUnitDistance.MILE // Lets send over miles

            // In imperial mode this is 100. In metric mode it is about 160.934.
            return EnumUnitDistance.MILE.convert(100.00, displayUnit)
        }
    }
}
