/*
 * Routes a click to one of many screen-specific actions through a single View.OnClickListener. An
 * optional onItemClick callback takes over the whole click when present. Otherwise the integer
 * action code picks a branch, which casts the untyped target to the type that branch expects and
 * calls into that screen or a shared manager. The target and code must agree: a mismatched pair
 * fails with a ClassCastException only when the click happens. Several list branches read the
 * clicked row's position from the view's id.
 */
package app.popup

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.location.search.LocationAddCallback
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.utils.extensions.hideSoftKeyboard
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.google.android.material.snackbar.Snackbar
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.GatekeeperFragment
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchFragment
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertDetailFragment
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertListFragment
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastDetailActivity
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment
import com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertListFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningDetailActivity
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment
import com.valteno.android.weatherops.fragments.map.MapActivity
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.managers.LocationFeedManager
import maps.MapLoadedCallback

/**
 * Each branch needs a particular target type. Codes 0, 6, 9–17 and 19–24 have their own branches,
 * and any other code falls through to the SettingsRangeRings branch, so an unlisted code still
 * casts the target.
 */
class ClickDispatcher(
    val target: Any?,
    val action: Int,
    // Given by list screens that handle the click themselves: (target, view, row position).
    val onItemClick: ((Any?, View?, Int) -> Unit)? = null,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When the callback is set, it receives the view's id as the row position, or -1 if the
        // view is null, and the action code is never consulted.
        onItemClick?.let { return it(target, v, v?.id ?: -1) }
        when (action) {
            // The cast is to a nullable listener, so a null target makes this a no-op, while a
            // non-null target of another type throws.
            0 -> (target as View.OnClickListener?)?.onClick(v)
            6 -> {
                val fragment = target as GatekeeperFragment
                val username = fragment.binding.usernameField.text.toString()
                val password = fragment.binding.passwordField.text.toString()
                DebugHelper.log("Login: logout start")
                // The keyboard is hidden before either path so it does not cover the progress
                // dialog or the logout result.
                fragment.activity?.currentFocus?.hideSoftKeyboard()
                // An authenticated user is logged out; otherwise, when both fields are filled, they
                // are signed in behind a progress dialog that closes when the sign-in completes, and
                // an empty field makes the click a no-op.
                if (LoginManager.isAuthenticated) {
                    LoginManager.logout(LogoutDone)
                } else if (username.isNotEmpty() && password.isNotEmpty()) {
                    val activity = fragment.activity
                    // Any dialog still showing from an earlier click is dismissed first, so
                    // repeated taps don't stack dialogs that nothing would close.
                    fragment.progressDialog?.dismiss()
                    fragment.progressDialog = ProgressDialog.show(activity, "", "Signing In...", true)
                    // The completion lambda reads the fragment's field when it runs, so it
                    // dismisses whichever dialog is current at that time.
                    LoginManager.login(username, password) { fragment.progressDialog?.dismiss() }
                }
            }

            9 -> {
                val fragment = target as LocationFragment
                val locationTile = fragment.location
                // A fragment without a location ignores the click.
                if (locationTile != null) {
                    val bundle = Bundle()
                    val serializer = locationTile.jsonSerializer()
                    // The bundle carries the location as JSON text under "location" together with
                    // its serializer's qualified name under "locationClass".
                    bundle.putString("location", (locationTile.toJson()).toString())
                    bundle.putString("locationClass", serializer.qualifiedName)
                    val activity = fragment.activity
                    IntentHelper.launchActivity(activity, MapActivity::class.java, bundle, 0)
                    // The slide transition is applied right after the launch so it animates this
                    // activity change.
                    activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
                }
            }

            // The target must be a no-argument function; its return value is discarded.
            10 -> (target as Function0<*>).invoke()
            11 -> {
                val fragment = target as LocationSearchConfirmFragment
                // The marker position is converted to the app's position type; with no marker or a
                // failed conversion, nothing is added.
                val pos = MapHelper.convertPosition(fragment.marker?.position)
                if (pos != null) {
                    val name =
                        fragment.binding.locationSaveAddress.text.toString()
                    val location = Location(name, pos)

                    // Show info popup with adding progress message
                    fragment.mInfoPopup.show(
                        String.format(
                            "Adding %s...",
                            location.name
                        )
                    )
                    // The "Adding …" popup is shown before the add starts; LocationAddCallback
                    // receives the fragment, the location and the value 1.
                    LocationManager.addLocation(
                        location, LocationAddCallback(fragment, location, 1)
                    )
                }
            }

            12 -> (target as LocationSearchFragment).startSearch()
            13 -> {
                val fragment = target as LocationAlertDetailFragment
                val map = fragment.map
                if (map != null) {
                    val mapView = fragment.binding.mapView
                    // The work is deferred until the map finishes loading and is passed code 6
                    // along with the map view and fragment; a fragment with no map does nothing.
                    map.setOnMapLoadedCallback(MapLoadedCallback(map, 6, mapView, fragment))
                }
            }

            14 -> {
                val fragment = target as LocationAlertListFragment
                // The view id is used as the row index, and a null view throws here. An id at or
                // beyond the alert count is ignored, e.g. id 3 with 3 alerts opens nothing.
                val position = v!!.id
                if (fragment.alerts.size > position) {
                    fragment.openAlertDetails(fragment.alerts[position])
                }
            }

            15 -> {
                val fragment = target as AudioForecastFragment
                // With no feed for the fragment's location, no activity is launched.
                val feed = LocationFeedManager.megaFeed(
                    fragment.location
                )
                if (feed != null) {
                    val audioText = feed.text()
                    val intentArgs = Bundle()
                    intentArgs.putString(
                        "forecastTitle", fragment.location?.name
                    )
                    intentArgs.putString(
                        "forecastText", audioText
                    )
                    val activity = fragment.activity
                    // FLAG_ACTIVITY_NEW_TASK is passed because the activity is started from the
                    // base context rather than from the activity itself.
                    IntentHelper.launchActivity(
                        activity?.baseContext,
                        AudioForecastDetailActivity::class.java,
                        intentArgs,
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
            }

            16 -> {
                val fragment = target as CustomAlertDetailFragment
                val map = fragment.mGoogleMap
                // This follows the same deferred map-load pattern as code 13 but passes code 15; a
                // null map skips it.
                map?.setOnMapLoadedCallback(MapLoadedCallback(map, 15, fragment.mapView, fragment))
            }

            17 -> {
                val fragment = target as CustomAlertListFragment
                // This uses the same id-as-row lookup as code 14, with the same upper-bound check.
                val position =
                    v!!.id
                if (fragment.alerts.size > position) {
                    fragment.openDetailsActivity(
                        fragment.alerts[position]
                    )
                }
            }

            19 -> {
                val fragment = target as HeavyRainAlertListFragment
                // This is the same row lookup for heavy-rain alerts; an id equal to the list size
                // is ignored.
                val position2 = v!!.id
                if (fragment.alerts.size > position2) {
                    fragment.openAlertDetail(
                        fragment.alerts[position2]
                    )
                }
            }

            20 -> (target as LightningAlertListFragment).openDetails()
            // If the activity has no detail fragment yet, the click does nothing.
            21 -> (target as LightningDetailActivity).detailFragment?.takeScreenshot()
            22 -> {
                val fragment = target as TropicalAlertListFragment
                // This is the same row lookup for tropical alerts; an out-of-range id is ignored.
                val position3 = v!!.id
                if (fragment.alerts.size > position3) {
                    fragment.launchDetailActivity(
                        fragment.alerts[position3]
                    )
                }
            }

            23 -> (target as SettingsFragment).toggleBackgroundTracking()
            24 -> {
                val view = target as View
                // Both hint flags are set back to true and written with synchronize before the
                // confirmation appears, anchored on the target view.
                Prefs.setBooleanForKey(true, "assetHints")
                Prefs.setBooleanForKey(true, "locationsHints")
                Prefs.synchronize()
                Snackbar.make(
                    view,
                    "App Hints Reset",
                    Snackbar.LENGTH_SHORT
                )
                    .show()
            }

            else -> (target as SettingsRangeRings).dismissDialogAndTrack()
        }
    }
}
