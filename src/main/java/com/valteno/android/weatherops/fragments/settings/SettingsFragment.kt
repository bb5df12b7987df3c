/*
 * Builds and runs the settings screen: a ListView whose header view holds the background tracking
 * row and optional unit, hint, lightning, heavy rain and tropical threat rows, and whose adapter
 * lists push alert types either as titled sections or as one flat list. enabledTypes mirrors the
 * alert types read from PushManager through loadEnabledTypes. A toggle changes that list at once,
 * records the type in pendingTypes and shows an indeterminate checkbox until PushManager answers
 * through handleToggleCallback. Lightning ring controls stay disabled until the lightning toggle
 * is on and lightningStatus, reset to PENDING by setupLightningRanges, reaches ENABLED. Location
 * events refresh the background tracking row only between onResume and onPause, and binding must
 * be set in onCreateView before any method touches the list.
 */
package com.valteno.android.weatherops.fragments.settings

import android.Manifest
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.BaseAdapter
import android.widget.HeaderViewListAdapter
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.popup.ClickDispatcher
import app.settings.AlertItem
import app.settings.AlertListAdapter
import settings.CustomAlertRowListener
import app.settings.ItemInflateListener
import app.settings.LightningToggleListener
import app.settings.SettingsInflateHandler
import app.settings.SettingsLoadCallback
import app.settings.ToggleClickHandler
import settings.ToggleTypeCallback

import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.application.gui.listAdapters.SectionedListAdapter
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventLocationAvailabilityChanged
import com.soltanex.android.core.events.EventLocationServicesChanged
import com.soltanex.android.core.location.LocationAvailability
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.managers.PermissionsManager
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.UnitFormatter
import com.soltanex.android.location.LocationManager
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.FragmentSettingsBinding
import com.valteno.android.weatherops.databinding.IncludeSettingsItemLightningBinding
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.WxOpsAlertTypeHelper
import com.valteno.android.weatherops.helpers.weatherOpsScreen
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.RangedLocation
import com.valteno.android.weatherops.managers.FeatureManager

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : Fragment() {
    /**
     * Alert types currently subscribed with PushManager, replaced by a fresh empty list on every
     * loadEnabledTypes call; while it is null, toggleCheckbox does nothing and refreshCheckBox
     * unchecks.
     */
    var enabledTypes: java.util.ArrayList<String>? = null
    /**
     * Types whose add or delete request is still waiting for a push callback; created in
     * onViewCreated and handed to each ToggleTypeCallback.
     */
    var pendingTypes: java.util.ArrayList<String>? = null
    /**
     * Set just before the adapter is built and read when deciding whether the "Media Alerts" group
     * gets a section.
     */
    var firstLoad = false
    var lightningBinding: IncludeSettingsItemLightningBinding? = null
    var lightningEnabled = false
    var heavyRainCheckBox: TriStateCheckBox? = null
    var tropicalThreatCheckBox: TriStateCheckBox? = null
    var backgroundTrackingCheckBox: TriStateCheckBox? = null
    /**
     * Built lazily by updateLightningItem for the lightning row binding and reused while that
     * binding's inner ring value already has a click listener.
     */
    var rangeRings: SettingsRangeRings? = null
    var infoPopup: InfoPopup? = null
    /**
     * Shared map handed to every SettingsRangeRings instance, so ring values survive a rebuild of
     * rangeRings.
     */
    val rangeRingValues: HashMap<String, RangedLocation> = HashMap()

    /**
     * Gate for editing lightning rings; updateLightningItem enables the ring views only when this
     * is ENABLED.
     */
    var lightningStatus: ListItemStatus = ListItemStatus.PENDING

    /**
     * Fills the background tracking row found inside view; if the view or the row is missing,
     * every safe call is skipped and backgroundTrackingCheckBox ends up null.
     */
    fun updateBackgroundTrackingItem(view: View?) {
        val backgroundTracking = PrefsHelper.backgroundTracking
        val locationAvailability = LocationManager.locationAvailabilityStatus() == LocationAvailability.LocationAvailabilityStatus.AVAILABLE
        val permissionGranted = PermissionsManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

        // Checked only when all three hold, e.g. the preference is on and location is available
        // but fine location is not granted, so the box shows unchecked.
        val enabled = backgroundTracking && locationAvailability && permissionGranted

        val bgTrackingItem = view?.findViewById<LinearLayout>(R.id.bgTrackingItem)
        val labelView = bgTrackingItem?.findViewById<TextView>(R.id.itemLabel)
        val descriptionView = bgTrackingItem?.findViewById<TextView>(R.id.itemDescription)
        labelView?.text = ResourceHelper.getStringById(R.string.settingsBgTrackingLabel)
        val description = ResourceHelper.getStringById(if (permissionGranted) R.string.settingsBgTrackingDesc else R.string.settingsBgTrackingDescPerms)
        descriptionView?.text = description
        // The checkbox is kept in a field so toggleBackgroundTracking can flip it later.
        backgroundTrackingCheckBox = bgTrackingItem?.findViewById<TriStateCheckBox>(R.id.itemToggle)
                ?.apply {
                    contentDescription = ResourceHelper.getStringById(R.string.background_tracking_checkbox)
                }

        bgTrackingItem?.isClickable = true
        // The row takes the taps and the checkbox ignores them, so every change goes through the
        // row's ClickDispatcher.
        backgroundTrackingCheckBox?.isClickable = false
        backgroundTrackingCheckBox?.isChecked = enabled

        bgTrackingItem?.setOnClickListener(ClickDispatcher(this, 23))
    }

    /**
     * Uses the event bus default thread mode, unlike the MAIN handler below; view is the list
     * returned by onCreateView and may be null.
     */
    @Subscribe
    fun onEvent(inEvent: EventLocationServicesChanged) {
        updateBackgroundTrackingItem(view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationAvailabilityChanged) {
        updateBackgroundTrackingItem(view)
    }

    /**
     * Shows checked exactly when enabledTypes contains type; a null checkbox means that row was
     * never inflated.
     */
    fun refreshCheckBox(checkbox: TriStateCheckBox?, type: String) {
        if (checkbox == null) {
            return
        }

        checkbox.isChecked = enabledTypes?.contains(type) ?: false
    }

    fun hideInfoPopup() {
        infoPopup?.hide()
    }

    /**
     * Precondition: the list must already have its adapter and header, and the wrapped adapter
     * must be a BaseAdapter, otherwise the casts below throw.
     */
    fun notifyDataSetChanged() {
        refreshCheckBox(heavyRainCheckBox, "WDT_HEAVY_RAIN")
        refreshCheckBox(tropicalThreatCheckBox, "WDT_TROPICAL_THREAT")

        // The list adapter is wrapped because the list has a header view
        ((binding.settingsList.adapter as HeaderViewListAdapter).wrappedAdapter as BaseAdapter).notifyDataSetChanged()
    }

    /**
     * Called once the lightning setting is known; sets the toggle from lightningEnabled and
     * enables or disables the ring controls to match.
     */
    fun onLightningAlertsCompletion(itemBinding: IncludeSettingsItemLightningBinding?) {
        itemBinding?.itemToggle?.let { toggle ->
            toggle.isChecked = lightningEnabled
            updateLightningItem(itemBinding, lightningEnabled)

            val analytics = SegmentAnalytics.instance
            val rangedLocationManager = DataManager.rangedLocationManager
            // The listener is attached after the programmatic isChecked assignment, so the
            // listener installed here does not see that initial value.
            toggle.setOnCheckedChangeListener(LightningToggleListener(toggle, analytics, rangedLocationManager, this))
        }
    }

    /**
     * Optimistic toggle: flips the local list first, then asks PushManager to follow.
     */
    fun toggleCheckbox(checkbox: TriStateCheckBox, type: String) {
        val enabled = enabledTypes
        val pending = pendingTypes
        // Example: "WDT_HEAVY_RAIN" in enabledTypes gives wasChecked true, so it is removed
        // locally and deleteType is called; on success handleToggleCallback shows the box
        // unchecked.
        val wasChecked = enabled != null && enabled.contains(type)

        // With no list loaded yet there is nothing to compare against, so the tap is ignored and
        // the box keeps its state.
        if (enabled != null) {
            pending?.add(type)
            checkbox.setIndeterminate()

            if (wasChecked) {
                enabled.remove(type)
                PushManager.deleteType(type, ToggleTypeCallback(checkbox, pending, type, wasChecked, this, 2))
            }
            else {
                enabled.add(type)
                PushManager.addType(type, ToggleTypeCallback(checkbox, pending, type, wasChecked, this, 3))
            }
        }
    }

    /**
     * Ends a toggle started by toggleCheckbox; wasChecked is the state before the tap, so success
     * shows its inverse.
     */
    fun handleToggleCallback(checkbox: TriStateCheckBox, pending: java.util.ArrayList<String>?, type: String,
                             wasChecked: Boolean, exception: IOException?) {
        checkbox.setIndeterminate(false)

        // On failure the type is not removed from pending, and the checkbox keeps whatever state
        // it had; loadEnabledTypes then rebuilds enabledTypes from PushManager, replacing the
        // optimistic change.
        if (exception == null) {
            pending?.remove(type)
            checkbox.isChecked = !wasChecked
        }
        else {
            // Reload the enabled types when the push update failed
            loadEnabledTypes()
        }
    }

    /**
     * Rings are editable only when enabled is true and lightningStatus is ENABLED; e.g. enabled
     * true while still PENDING keeps every ring label and value disabled.
     */
    fun updateLightningItem(itemBinding: IncludeSettingsItemLightningBinding?, enabled: Boolean) {
        var shouldAllowChange = true

        if (!enabled || lightningStatus != ListItemStatus.ENABLED) {
            shouldAllowChange = false
        }

        // The allow flag is computed first, but a null binding stops here before any view is
        // touched.
        val itemBindingUnwrapped = itemBinding ?: return
        itemBindingUnwrapped.innerRingLabel.isEnabled = shouldAllowChange
        itemBindingUnwrapped.middleRingLabel.isEnabled = shouldAllowChange
        itemBindingUnwrapped.outerRingLabel.isEnabled = shouldAllowChange
        itemBindingUnwrapped.allClearLabel.isEnabled = shouldAllowChange

        itemBindingUnwrapped.innerRingValue.isEnabled = shouldAllowChange
        itemBindingUnwrapped.middleRingValue.isEnabled = shouldAllowChange
        itemBindingUnwrapped.outerRingValue.isEnabled = shouldAllowChange
        itemBindingUnwrapped.allClearValue.isEnabled = shouldAllowChange

        // The lack of a click listener on innerRingValue decides whether a new SettingsRangeRings
        // is made; otherwise only the labels are reconfigured.
        if (!itemBindingUnwrapped.innerRingValue.hasOnClickListeners()) {
            rangeRings = SettingsRangeRings(itemBindingUnwrapped,
                    rangeRingValues, this)
        }

        rangeRings?.configureLightningRangeRingLabels()
    }

    /**
     * Passed to LocationManager.preflightLocation; rationale and denial leave the background
     * tracking state unchanged.
     */
    val mPermissionCallback = (object : PermissionsManager.PermissionCallback {
        override fun onShowPermissionRationale(permissions: Array<String>, requestCode: Int) {

        }

        // Retries the toggle once the user grants the location permission.
        override fun onPermissionsGranted(permissions: Array<String>, requestCode: Int) {
            toggleBackgroundTracking()
        }

        override fun onPermissionsDenied(permissions: Array<String>, requestCode: Int) {
        }
    })


    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_settings, inContainer, false)

        // The fragment's root view is the settings list itself, not the binding root.
        return this.binding.settingsList
    }

    override fun onPause() {
        super.onPause()

        // Paired with the register in onResume, so the location event handlers run only while the
        // fragment is resumed.
        EventBusHelper.unregister(this)
    }

    override fun onPrepareOptionsMenu(inMenu: Menu) {
        super.onPrepareOptionsMenu(inMenu)
        // Removes all menu items while this screen shows; this runs because
        // setHasOptionsMenu(true) is called in onViewCreated.
        inMenu.clear()
    }

    override fun onResume() {
        super.onResume()

        EventBusHelper.register(this)

        SegmentAnalytics.instance.weatherOpsScreen(TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // The hard cast requires the host activity to be an AppCompatActivity, otherwise it
        // throws.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = TAG

        pendingTypes = java.util.ArrayList()
        firstLoad = true

        val formatter = UnitFormatter(PrefsHelper.unitSystem)

        // Rows do not take focus and several positions can be checked at once, as each alert row
        // has its own checkbox.
        binding.settingsList.itemsCanFocus = false
        binding.settingsList.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        binding.settingsList.dividerHeight = 0

        // Need context for inflaters
        activity?.let { activity ->
            // Add header to the list view

            LayoutInflater.from(activity).inflate(R.layout.fragment_settings_header, null)?.let { headerView ->

                if (ConfigManager.booleanForKey("allowUnitChange")) {
                    // Each stub gets its inflate listener before inflate(), so the listener runs
                    // during that inflation and can set up the new row.
                    with(headerView.findViewById<ViewStub>(R.id.useMetricUnitsStub)) {
                        setOnInflateListener(SettingsInflateHandler(this@SettingsFragment, 1))
                        inflate()
                    }
                }

                // Gets the header itself, because the header is not yet attached to the list and
                // could not be found through the fragment view.
                updateBackgroundTrackingItem(headerView)

                with(headerView.findViewById<ViewStub>(R.id.resetAppHintsStub)) {
                    setOnInflateListener(SettingsInflateHandler(headerView, 2))
                    inflate()
                }

                if (FeatureManager.isLightningAllowed()) {
                    with(headerView.findViewById<ViewStub>(R.id.lightningAlertsStub)) {
                        setOnInflateListener(SettingsInflateHandler(this@SettingsFragment, 0))
                        inflate()
                    }
                }

                if (FeatureManager.areHeavyRainAlertsAllowed()) {
                    with(headerView.findViewById<ViewStub>(R.id.heavyRainAlertsStub)) {
                        setOnInflateListener(
                                ItemInflateListener(
                                        ResourceHelper.getStringById(R.string.settingsHeavyRainLabel),
                                        ResourceHelper.getStringById(R.string.settingsHeavyRainDesc),
                                        this@SettingsFragment,
                                        "WDT_HEAVY_RAIN",
                                        inSetupCheckBox = (object : CustomAlertRowListener {
                                            override fun onCustomAlertConfigured(inCheckbox: TriStateCheckBox) {
                                                // Stores the checkbox so refreshCheckBox can update
                                                // it after enabledTypes loads; tropical threat below
                                                // does the same with its own field.
                                                heavyRainCheckBox = inCheckbox
                                                inCheckbox.setOnClickListener(ToggleClickHandler(1, inCheckbox, this@SettingsFragment))
                                            }
                                        })))
                        inflate()
                    }
                }

                if (FeatureManager.areTropicalThreatAlertsAllowed()) {
                    with(headerView.findViewById<ViewStub>(R.id.tropicalThreatAlertsStub)) {
                        setOnInflateListener(
                                ItemInflateListener(
                                        ResourceHelper.getStringById(R.string.settingsTropicalThreatLabel),
                                        ResourceHelper.getStringById(R.string.settingsTropicalThreatDesc),
                                        this@SettingsFragment,
                                        "WDT_TROPICAL_THREAT",
                                        inSetupCheckBox = (object : CustomAlertRowListener {
                                            override fun onCustomAlertConfigured(inCheckbox: TriStateCheckBox) {
                                                tropicalThreatCheckBox = inCheckbox
                                                inCheckbox.setOnClickListener(ToggleClickHandler(2, inCheckbox, this@SettingsFragment))
                                            }
                                        })))
                        inflate()
                    }
                }

                // The header is added before setAdapter, so ListView wraps the adapter in a
                // HeaderViewListAdapter, which notifyDataSetChanged relies on.
                binding.settingsList.addHeaderView(headerView)
            }

            var listAdapter: ListAdapter? = null

            if (FeatureManager.areAllAlertsEnabled()) {
                val sectionedAdapter = SectionedListAdapter(activity, null, R.layout.listheader_settings)

                val srcNames = HashMap<String, String>()

                val hasMetwatch = WxOpsSession.hasMetwatch()
                val alertTypes = WxOpsAlertTypeHelper()

                // Example: premium types [P1, P2] and standard [S1] give [P1, P2, S1] with
                // Metwatch, or just [S1] without.
                val weatherOpsOrderedKeys = (if (hasMetwatch) {
                    ArrayList(alertTypes.weatherOpsPremiumTypes())
                }
                else {
                    ArrayList(alertTypes.weatherOpsTypes())
                })

                if (hasMetwatch) {
                    weatherOpsOrderedKeys.addAll(alertTypes.weatherOpsTypes())
                }

                val weatherOpsAlertNames = alertTypes.weatherOpsHaloAlertNames()

                val weatherOpsAlerts = ArrayList<AlertItem>()
                // Keys with no halo alert name get no row, but the full ordered key list is still
                // passed to the section.
                for (key in weatherOpsOrderedKeys) {
                    weatherOpsAlertNames[key]?.let { customAlertName ->
                        weatherOpsAlerts.add(AlertItem(customAlertName, key))
                    }
                }

                sectionedAdapter.addSection("WEATHEROPS CUSTOM ALERTS",
                        AlertListAdapter(this, activity, R.layout.listitem_alertsettings, weatherOpsAlerts),
                        weatherOpsOrderedKeys)

                // The plist must hold an "alertList" of maps with a "group" string and an "alerts"
                // list; other shapes make the unchecked casts throw.
                FileHelper.loadAssetPropertyListDictionary("plist/WDTAlertTypes.plist")?.let { plist ->
                    val alertList = plist["alertList"] as ArrayList<LinkedHashMap<String, Any>>

                    for (aItem in alertList) {
                        val group = aItem["group"] as String

                        // The "Media Alerts" group is added only while firstLoad is true; every
                        // other group always becomes a section.
                        if (group == "Media Alerts" && !firstLoad) {
                            // Media alerts are only listed on the first load
                        }
                        else {
                            var items: java.util.ArrayList<AlertItem> = java.util.ArrayList()
                            val types = aItem["alerts"] as ArrayList<String>

                            for (a2Item in types) {
                                // A type with no string resource gets an empty label instead of
                                // being dropped, unlike the free list below.
                                var shortName: String = ResourceHelper.getStringByName(a2Item) ?: ""
                                items.add(AlertItem(shortName, a2Item))
                            }

                            // Each plist group becomes its own section, titled with the group name
                            // and keyed by its raw type list.
                            sectionedAdapter.addSection(group,
                                    AlertListAdapter(this, activity, R.layout.listitem_alertsettings, items), types)

                        }
                    }
                }

                sectionedAdapter.setKeyMap(srcNames)
                listAdapter = sectionedAdapter
            }
            else {
                val featureMap = ConfigManager.dictionaryForKey("features")

                if (featureMap != null) {
                    // The "free" entry is cast without a check, so a missing entry throws here; a
                    // missing or non-list "alertTypes" just yields no items.
                    val freeConfig = featureMap["free"] as Map<String, Any>
                    val items = java.util.ArrayList<AlertItem>()
                    val freeEnabledTypes = freeConfig["alertTypes"] as? List<String>

                    freeEnabledTypes?.let { listNotNull ->
                        for (key in listNotNull) {
                            try {
                                var shortName = ResourceHelper.getStringByName(key)

                                if (null != shortName) {
                                    items.add(AlertItem(shortName, key))
                                }
                            }
                            catch (exception: Resources.NotFoundException) {
                                // Alert types without a string resource are skipped
                            }
                        }
                    }

                    listAdapter = AlertListAdapter(this, activity, R.layout.listitem_alertsettings, items)
                    // Wrapped in the library ListAdapter; the comment says this is for headers.
                    listAdapter = com.soltanex.android.application.gui.listAdapters.ListAdapter(listAdapter, null) // for headers
                }
            }

            // If no adapter could be built, e.g. no "features" config, the list keeps no adapter.
            if (listAdapter != null) {
                binding.settingsList.adapter = listAdapter
            }
        }

        // Alert types and lightning ranges are requested even when no activity was available to
        // build the list.
        loadEnabledTypes()
        setupLightningRanges()

    }

    /**
     * Disables the list while PushManager reads the subscribed types; the result is handled by
     * SettingsLoadCallback.
     */
    fun loadEnabledTypes() {
        binding.settingsList.isEnabled = false

        // Clears the local list so rows show unchecked until the read result arrives, while
        // toggleCheckbox can already act on the empty list.
        enabledTypes = ArrayList()
        PushManager.readTypes(SettingsLoadCallback(this, 0))
    }

    /**
     * Returns at once without an activity; otherwise it checks location permission, flips the
     * checkbox and saves the new preference.
     */
    fun toggleBackgroundTracking() {
        val activity = this.activity ?: return

        // When this returns false, mPermissionCallback calls this method again after the
        // permission is granted.
        if (!LocationManager.preflightLocation(activity, 68, mPermissionCallback)) {
            //Not allowed to toggle the checkbox if we don't have permission
            return
        }

        // Without the background tracking feature the tap changes neither the checkbox nor the
        // preference.
        if (FeatureManager.isBackgroundTrackingAllowed()) {
            backgroundTrackingCheckBox?.let {
                val newValue = !(it.isChecked)

                it.isChecked = newValue

                PrefsHelper.setBackgroundTracking(newValue)
            }
        }
    }

    /**
     * Marks lightning rings PENDING, which keeps them disabled, until the device range settings
     * read finishes through SettingsLoadCallback.
     */
    fun setupLightningRanges() {
        lightningStatus = ListItemStatus.PENDING

        DataManager.rangedLocationManager.readDeviceRangeSettings(SettingsLoadCallback(
                this,
                1))
    }

    /**
     * One InfoPopup is created lazily and shared by both show methods and hideInfoPopup.
     */
    fun showInfoPopup(inString: String) {
        if (null == infoPopup) {
            infoPopup = InfoPopup(this)
        }

        infoPopup?.show(inString)
    }

    fun showInfoPopupWithClickClose(inString: String) {
        if (null == infoPopup) {
            infoPopup = InfoPopup(this)
        }

        infoPopup?.showWithDismissButton(inString)
    }

    companion object {
        /**
         * Used both as the action bar title and as the analytics screen name.
         */
        const val TAG: String = "Settings"
        const val LIGHTNING_INNER_RING: String = "Inner Ring"
        const val LIGHTNING_MIDDLE_RING: String = "Middle Ring"
        const val LIGHTNING_OUTER_RING: String = "Outer Ring"
    }
}
