/*
 * Shows the saved locations in a RecyclerView and routes list actions, menu choices and push
 * alerts to other screens. The view model's status and conditions LiveData both feed one status
 * observer tied to the view lifecycle. LocationManager changes reach locationsObserver only
 * between onResume and onPause, so onResume reloads the list into the view model. Adding a
 * location may first go through a notification permission request, and removing one asks in a
 * dialog before LocationManager.removeLocation runs. The binding is held from onCreateView to
 * onDestroyView and is null outside that span.
 */
package com.valteno.android.weatherops.fragments.location

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.location.callbacks.LocationListFunctionRef
import app.location.callbacks.LocationListStatusObserver
import app.location.callbacks.LogoutResetCallback
import app.location.callbacks.RangedLocationDeleteCallback
import app.location.callbacks.SessionLogoutLambda
import app.social.feed.ChangeObserver
import app.ui.actions.CallbackAdapter
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.FragmentLocationListBinding
import com.valteno.android.weatherops.fragments.location.add.LocationSearchActivity
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsScreen
import com.valteno.android.weatherops.managers.FeatureManager
import org.greenrobot.eventbus.Subscribe

/**
 * The drawer's Locations screen: the saved locations with their current conditions.
 */
class LocationListFragment : Fragment() {

    companion object {
        const val TAG = "locationListFragment"
    }

    //region Members
    var binding: FragmentLocationListBinding? = null

    /**
     * viewModels ties the model to this fragment, so it survives view recreation;
     * LocationListViewModel.Factory builds it on first access.
     */
    val viewModel: LocationListViewModel by viewModels { LocationListViewModel.Factory }

    /**
     * Built when the fragment is constructed, before any view exists; the same adapter is set
     * again on each new RecyclerView in onCreateView.
     */
    val adapter = LocationsListAdapter(
        LocationListFunctionRef(this, 0)::invoke,
        LocationListFunctionRef(this, 1)::invoke,
        LogoutResetCallback(this)::invoke
    )

    /**
     * Registered with LocationManager only while resumed; see onResume and onPause.
     */
    private val locationsObserver = ChangeObserver(this, 1)

    /**
     * registerForActivityResult has to run before the fragment is created, so it sits in a
     * property initializer; the launcher is only launched later from the menu.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), CallbackAdapter(this, 5)::onActivityResult)
    //endregion

    //region Overrides
    override fun onCreateOptionsMenu(inMenu: Menu, inInflater: MenuInflater) {
        // The menu is inflated each time it is built, so the limit check below runs again on each
        // rebuild.
        inInflater.inflate(R.menu.menu_location_list, inMenu)
        // Same limit as the asset list: no add action once the custom-location limit is reached.
        if (FeatureManager.maxNumberOfCustomLocations() <= LocationManager.getStaticLocationsCount()) {
            inMenu.removeItem(R.id.actionAddLocation)
        }
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = DataBindingUtil.inflate<FragmentLocationListBinding>(inInflater, R.layout.fragment_location_list, inContainer, false)
        this.binding = binding
        // Makes the host call onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
        // The adapter outlives the view, so each new RecyclerView gets the same instance and its
        // current items.
        binding.locationsRecyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status observer reads the view model again, so it serves both the location list
        // (status DONE once it is set) and the conditions arriving for it.
        viewModel.status.observe(viewLifecycleOwner, Observer(LocationListStatusObserver(this, 0)))
        // Both observers use viewLifecycleOwner, so they stop with the view, not with the
        // fragment.
        viewModel.locationsWeatherConditions.observe(viewLifecycleOwner, Observer(LocationListStatusObserver(this, 0)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view tree is not held; code that reads binding must handle null
        // until the next onCreateView.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On Android 13 and later, adding a location first asks for the notification permission.
        if (item.itemId == R.id.actionAddLocation) {
            if (PlatformHelper.hasAndroid13() &&
                ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The permission result goes to the CallbackAdapter registered above; this path
                // does not open the add screen itself.
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Before Android 13, or with the permission already granted, the add screen opens
                // at once.
                openAddLocationScreen()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here and registering in onResume means bus events and location changes are
        // handled only while the fragment is resumed.
        EventBusHelper.unregister(this)
        LocationManager.deleteObserver(locationsObserver)
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.register(this)
        LocationManager.addObserver(locationsObserver)
        // changes made while paused (the add screen on top) reach no observer: read the list again
        viewModel.setLocations(LocationManager.getLocations())
        // Checks the sticky push alert on each resume, so an alert that arrived earlier opens its
        // location now; a null sticky event is ignored in onEvent.
        onEvent(EventPushAlertReceived.stickyEvent)
        // Sends a screen event on every resume, not only the first time the screen is shown.
        SegmentAnalytics.instance.weatherOpsScreen("Locations")
    }
    //endregion

    //region Event Bus Listeners
    @Subscribe
    fun onEvent(inEvent: EventPushAlertReceived?) {
        // A push alert for one of the locations opens that location.
        if (inEvent != null && FragmentHelper.isActive(this)) {
            // When the alert carries no location, nothing opens.
            inEvent.location()?.also { goToLocationActivity(it) }
        }
    }
    //endregion

    fun goToLocationActivity(location: Location) {
        // If toJson() returns null, the location extra is stored as null.
        val bundle = Bundle()
        // Sent as JSON with its serializer class name, as for assets.
        bundle.putString("location", location.toJson()?.toString())
        bundle.putString("locationClass", location.jsonSerializer().qualifiedName)
        // Without an activity, for example when the fragment is detached, nothing is launched.
        activity?.let {
            IntentHelper.launchActivity(it, LocationActivity::class.java, bundle, 0)
            it.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
        }
    }

    fun openAddLocationScreen() {
        activity?.let {
            // Launched with request code 0 and the same slide transition as the location screen.
            IntentHelper.launchActivity(it, LocationSearchActivity::class.java, 0)
            it.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
        }
    }

    /**
     * Asks before removing; the removal then deletes the location's ranged locations, and the
     * popup shows the progress or the error.
     */
    fun triggerRemoveLocationItem(location: Location) {
        // With no activity there is nowhere to show the dialog, so the method returns without
        // asking.
        val activity = activity ?: return
        AlertDialog.Builder(activity)
            .setMessage("Remove " + location.name + "?")
            .setPositiveButton("OK") { dialog, _ ->
                val popup = InfoPopup(this)
                // Shown before the removal starts, so the wait is visible at once.
                popup.show("Removing " + location.name + "...")
                LocationManager.removeLocation(location, RangedLocationDeleteCallback(location, popup, dialog))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    fun logoutAndResetPassword() {
        // With no account or no username there is no session to end, so nothing happens.
        val username = WxOpsSession.getAccount()?.username ?: return
        // The username is captured before logout and passed, together with the logout result, to
        // SessionLogoutLambda.
        LoginManager.logout { SessionLogoutLambda(username, 0).invoke(it) }
    }
}
