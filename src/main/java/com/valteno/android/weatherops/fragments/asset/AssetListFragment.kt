/*
 * Shows the company's assets through the binding's recycler view and keeps the list refreshed and
 * location tracking running while the fragment is visible. onResume registers with the event bus,
 * replays any sticky push-alert event, refreshes the list and the shared feed, and creates or
 * resumes a one-minute timer. onPause unregisters and pauses that timer, so bus events only arrive
 * between resume and pause. Adding an asset goes through the options menu. On Android 13 and
 * later, a notification-permission request may come first, and a grant both starts tracking and
 * opens the add screen.
 */
package com.valteno.android.weatherops.fragments.asset

import android.app.Activity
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
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventLocationAvailabilityChanged
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.managers.PermissionsManager
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.FragmentAssetListBinding
import com.valteno.android.weatherops.events.EventDataManagerUpdated
import com.valteno.android.weatherops.events.EventSharedLocationsUpdated
import com.valteno.android.weatherops.fragments.asset.add.AddAssetActivity
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsScreen
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.FeatureManager
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssetListFragment : Fragment() {

    companion object {
        const val TAG = "assetListFragment"
    }

    //region Members
    lateinit var binding: FragmentAssetListBinding

    /**
     * One minute, taken from DateHelper. It is passed to the Timer built in onResume.
     */
    private val refreshIntervalMillis = DateHelper.MILLIS_PER_MINUTE
    /**
     * Stays null until the first onResume. After that the same Timer is paused and resumed rather
     * than rebuilt, so its callback is created only once per fragment instance.
     */
    private var refreshTimer: Timer? = null
    //endregion

    //region Overrides
    override fun onHiddenChanged(inHidden: Boolean) {}

    override fun onCreateOptionsMenu(inMenu: Menu, inInflater: MenuInflater) {
        inInflater.inflate(R.menu.menu_asset_list, inMenu)
        // The add-location item is dropped once the static location count has reached the feature
        // limit. For example, with a limit of 5 and 5 static locations, the check 5 <= 5 holds and
        // the item is removed.
        if (FeatureManager.maxNumberOfCustomLocations() <= LocationManager.getStaticLocationsCount()) {
            inMenu.removeItem(R.id.actionAddLocation)
        }
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        // Assigns the lateinit binding. onResume and the event handlers read
        // binding.assetsRecyclerView, so they rely on this running before them.
        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_asset_list, inContainer, false)
        setHasOptionsMenu(true)

        binding.apply {
        }.also {
            // The recycler view from the binding is returned as the fragment's view.
            return it.assetsRecyclerView
        }
    }

    /**
     * Registered in a property initializer, during construction, which the Activity Result API
     * requires to happen before the fragment starts. A denial does nothing, so the add screen
     * stays closed.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                startLocationTracking()
                openAddAssetScreen()
            }
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionAddAsset) {
            PlatformHelper.run {
                // Only Android 13 and later need a runtime notification permission. Older versions
                // open the add screen at once.
                if (hasAndroid13()) {
                    if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            openAddAssetScreen()
                    } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                        DebugHelper.log("AssetListFragment ${android.Manifest.permission.POST_NOTIFICATIONS} shouldShowRequestPermissionRationale")
                            openAddAssetScreen()
                    } else {
                        DebugHelper.log("AssetListFragment Directly ask for the permission")
                        // Here the add screen opens only later, from permissionLauncher's
                        // callback, and only on a grant.
                        permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else {
                    openAddAssetScreen()
                }
            }
        }
        // Returns super's result even after handling the add-asset item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume, so no bus events reach the fragment while it
        // is paused.
        EventBusHelper.unregister(this)
        refreshTimer?.pause()
    }

    override fun onResume() {
        super.onResume()

        EventBusHelper.register(this)
        // Registration happens just above, so any pending sticky push alert is handed over
        // directly. A null sticky event is ignored by the handler.
        onEvent(EventPushAlertReceived.stickyEvent)
        binding.assetsRecyclerView.refresh()
        DataManager.locationFeedManager.updateSharedFeed()

        // The first resume builds the timer. Later resumes continue the one paused in onPause.
        if (refreshTimer == null) {
            refreshTimer = Timer(refreshIntervalMillis) {
                updateTimeStampUsingRemoteDataOrInternalCheck()
            }
        } else {
            refreshTimer?.resume()
        }

        WxOpsSession.getCompanyName { companyName ->
        }

        WxOpsPrefsHelper.restoreAccountLocations(activity)

        SegmentAnalytics.instance.weatherOpsScreen("Assets")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, as well as after permission grants and location-availability
        // changes. Each call re-checks login and preflight before starting the tracking service.
        startLocationTracking()
    }
    //endregion

    //region Event Bus Listeners
    @Subscribe
    fun onEvent(inEvent: EventPushAlertReceived?) {
        // Ignores a null event and inactive fragments. Otherwise it looks up the asset tied to the
        // alert and, if one is found, opens its detail screen through the recycler view. No thread
        // mode is given, so EventBus delivers on the posting thread.
        if (inEvent != null && FragmentHelper.isActive(this)) {
            DataManager.assetLocationManager.locationForPushAlert(inEvent.pushAlert())?.also {
                binding.assetsRecyclerView.launchActivityForAsset(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventDataManagerUpdated) {
        // Updates are dropped while the app is in the background or the fragment is inactive. The
        // list is refreshed again on the next onResume.
        if (!DispatchHelper.inForeground()) return

        if (!FragmentHelper.isActive(this)) return

        binding.assetsRecyclerView.refresh()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventSharedLocationsUpdated) {
        if (!DispatchHelper.inForeground()) return

        if (!FragmentHelper.isActive(this)) return

        binding.assetsRecyclerView.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationAvailabilityChanged) {
        if (!DispatchHelper.inForeground()) return
        if (!FragmentHelper.isActive(this)) return
        // Availability may have changed, so tracking is attempted again under the same login and
        // preflight checks.
        startLocationTracking()
    }
    //endregion

    private fun updateTimeStampUsingRemoteDataOrInternalCheck() {
    }

    fun openAddAssetScreen() {
        val hostActivity: Activity? = activity
        // The activity may be null. The transition is applied only when it is not.
        IntentHelper.launchActivity(hostActivity, AddAssetActivity::class.java, 0)
        hostActivity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
    }

    /**
     * Only a grant has an effect: it retries startLocationTracking. Denial and rationale callbacks
     * do nothing.
     */
    private val permissionsCallback = object : PermissionsManager.PermissionCallback {
        override fun onPermissionsGranted(permissions: Array<String>, requestCode: Int) {
            startLocationTracking()
        }

        override fun onPermissionsDenied(permissions: Array<String>, requestCode: Int) {

        }

        override fun onShowPermissionRationale(permissions: Array<String>, requestCode: Int) {

        }
    }

    private fun startLocationTracking() {
        if (LoginManager.isAuthenticated) {
            activity?.also {
                // The tracking service starts only when preflight returns true. If a permission
                // grant comes later through permissionsCallback, this method runs again.
                if (LocationManager.preflightLocation(it, 69, permissionsCallback)) {
                    LocationManager.startTrackingService()
                }
            }
        }
    }
}
