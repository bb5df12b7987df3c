/*
 * A NavigationView that handles its own item selections by swapping the activity's content area
 * between list, map, outlook, settings and support fragments, by launching RadarScope, or by
 * logging out. checkForPushAlert reads a push alert from the launching activity's intent, selects
 * its location, posts a sticky event, then calls setListener, which stores the close listener and
 * shows the first fragment. After each selection, the stored listener is told so the host can
 * close the drawer. All fragment and intent work needs an activity found from the view's context
 * and is skipped without one.
 */
package com.valteno.android.weatherops.gui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.MenuItem
import app.popup.LogoutDone
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.soltanex.android.common.events.EventPushAlertReceived
import com.soltanex.android.common.push.PushAlertHelper
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.PurgeLocationsService
import com.soltanex.android.push.PushAlert
import com.soltanex.android.utils.extensions.activity
import com.soltanex.android.utils.helpers.IntentHelper
import com.google.android.material.navigation.NavigationView
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import com.valteno.android.weatherops.fragments.map.MapFragment
import com.valteno.android.weatherops.fragments.outlooks.OutlooksListFragment
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.fragments.support.SupportFragment
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsTrack
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper

class MainNavDrawer : NavigationView,
    NavigationView.OnNavigationItemSelectedListener {

    constructor(inContext: Context) : super(inContext)
    constructor(inContext: Context, inAttrSet: AttributeSet) : super(inContext, inAttrSet)
    constructor(inContext: Context, inAttrSet: AttributeSet, inAttrs: Int) : super(inContext, inAttrSet, inAttrs)

    // Public Delegate Interface --------------------------------------------------------------------
    interface MainNavDrawerListener {
        // Called after a drawer item has been handled.
        fun onDrawerClose()
    }

    companion object {
    }


    /**
     * Returns true only when the intent carries an alert that either resolves to a location or is
     * a media alert; otherwise nothing changes and false is returned, also when no activity is
     * reachable.
     */
    fun checkForPushAlert(): Boolean {
        val appCompatActivity = context.activity()
            ?: return false

        var didHaveAlert = false
        // Check for Push Alert
        val pushAlert = PushAlertHelper.getPushAlertFromIntent(appCompatActivity.intent)
        if (pushAlert != null) {
            val location = PushAlertHelper.getLocationForPushAlert(pushAlert)
            if (location != null || pushAlert.isMediaAlert()) {
                // The selection is replaced only when it differs from the current one, and the
                // type check also accepts a null location.
                if (location is Location? && location != LocationManager.getSelectedLocation()) {
                    LocationManager.setSelectedLocation(location)
                }

                // Send out the event
                EventPushAlertReceived.postStickyEvent(pushAlert, location as? Location)
                didHaveAlert = true

                // Passes the listener already stored back in, so the listener stays the same and
                // only the fragment choice is redone with the alert.
                setListener(drawerListener, pushAlert)
            }
        }

        return didHaveAlert
    }

    /**
     * Embeds the fragment into R.id.contentLayout through FragmentHelper and commits the
     * transaction at once; does nothing without an activity.
     */
    fun showFragment(inFragment: Fragment, inFragmentTag: String) {
        val activity = context.activity()
            ?: return

        val transaction = activity.supportFragmentManager.beginTransaction()

        FragmentHelper.embedFragment(transaction, activity, inFragment, inFragmentTag, R.id.contentLayout)
        transaction.commit()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setNavigationItemSelectedListener(this)

        // The RadarScope entry stays in the menu only when that package is installed at inflation
        // time.
        if (!IntentHelper.isAppInstalled("com.basevelocity.radarscope")) {
            menu.removeItem(R.id.navRadarScope)
        }
    }

    // private property
    private var drawerListener: MainNavDrawerListener? = null

    // Nav Drawer Listener
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {

        // Assigned only in the RadarScope and logout branches, and each branch checks it for null
        // before use.
        val activityContext: Context?
        when (menuItem.itemId) {
            R.id.navAssets -> {
                showFragment(AssetListFragment(), "assetListFragment")
            }
            R.id.navLocations -> {
                showFragment(LocationListFragment(), "locationListFragment")
            }
            R.id.navMap -> {
                showFragment(MapFragment(), "mapFragment")
            }
            R.id.navSpcOutlooks -> {
                showFragment(OutlooksListFragment(), OutlooksListFragment.TAG)
            }
            R.id.navRadarScope -> {
                try {
                    val sendIntent = Intent()

                    activityContext = context.activity()
                    if (activityContext != null) {

                        // Opens the map activity by explicit class name; NEW_TASK is set because
                        // the launch leaves this app, and CLEAR_TOP clears activities above an
                        // existing instance.
                        sendIntent.setClassName("com.basevelocity.radarscope",
                                "com.basevelocity.radarscope.map.RsMapActivity")
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

                        activityContext.startActivity(sendIntent)
                    }
                } catch (ex: ActivityNotFoundException) {
                    // A missing target is only logged, and the drawer is still closed below.
                    ex.printStackTrace()
                }
            }
            R.id.navSettings -> {
                showFragment(SettingsFragment(), "Settings")
            }
            R.id.navSupport -> {
                showFragment(SupportFragment(), "Support")
            }
            R.id.navLogout -> {
                activityContext = context.activity()
                if (activityContext != null) {
                    // Account locations are archived and background tracking is turned off before
                    // the purge service starts and before logout.
                    WxOpsPrefsHelper.archiveAccountLocations()
                    PrefsHelper.setBackgroundTracking(false)
                    activityContext.startService(Intent(activityContext, PurgeLocationsService::class.java))


                    // Tracked before the sign-out drops the token, so the event still carries the
                    // user's contact and company.
                    SegmentAnalytics.instance.weatherOpsTrack("Log Out", "LOG_OUT", null)
                    LoginManager.logout(LogoutDone)
                }
            }
        }

        // Runs for every item, including ids not matched above. Returning true marks the item as
        // selected.
        if (drawerListener != null) {
            drawerListener!!.onDrawerClose()
        }

        return true
    }

    /**
     * Stores the listener (null is allowed) and always shows a starting fragment.
     */
    fun setListener(inListener: MainNavDrawerListener?, inPushAlert: PushAlert?) {

        drawerListener = inListener

        var loc: WxOpsCompanyAsset? = null
        if (inPushAlert != null) {
            // Looks up the company asset the alert refers to; a null result decides which list is
            // shown.
            loc = DataManager.assetLocationManager.locationForPushAlert(inPushAlert!!)
        }

        // With no alert, or with an alert that maps to an asset, the asset list is shown under
        // "assetListFragment". An alert with no matching asset shows the location list under
        // "locationListFragment".
        showFragment(if(inPushAlert == null) AssetListFragment() else if(loc != null) AssetListFragment() else LocationListFragment(),
                if(inPushAlert != null && loc == null) "locationListFragment" else "assetListFragment")
    }
}
