package app.popup

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.b0_2
import androidx.fragment.app.e_2
import callbacks.LocationAddCallback
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.utils.extensions.hideSoftKeyboard
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.GatekeeperFragment
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.fragments.asset.davis.DavisConnectFragment
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsActivityFragment
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.TimeZoneMode
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchFragment
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertDetailFragment
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertListFragment
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastDetailActivity
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDefaultFragment
import com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertListFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningDetailActivity
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment
import com.valteno.android.weatherops.fragments.map.MapActivity
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.managers.LocationFeedManager
import dialogs.TouchOutsideDialog
import maps.MapLoadedCallback
import textfield.ClearableTextField
import textfield.DropdownController
import textfield.PasswordToggleField

/**
 * One click listener shared by many screens; action picks the branch and target is cast to the
 * type that branch expects, so a mismatched pair throws ClassCastException on click.
 */
class ClickDispatcher(
    val target: Any?,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> (target as View.OnClickListener?)?.onClick(v)
            1 -> {
                val picker = target as MaterialDatePicker<*>
                picker.S0.isEnabled = picker.dateSelector.isSelectionComplete()
                picker.Q0.toggle()
                // Flip between the two input modes
                picker.F0 = if (picker.F0 != 1) 1 else 0
                picker.r(picker.Q0)
                picker.q()
            }

            2 -> {
                val dialog = target as TouchOutsideDialog
                // Touches outside are ignored unless the dialog is both cancelable and currently
                // shown.
                if (dialog.cancelable && dialog.isShowing) {
                    // Read the theme's close-on-touch-outside flag once and cache it
                    if (!dialog.closeOnTouchOutsideSet) {
                        val array = dialog.context
                            .obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
                        // The theme value defaults to true when the attribute is absent, so such
                        // dialogs close on an outside touch.
                        dialog.closeOnTouchOutside = array.getBoolean(0, true)
                        // The TypedArray must be recycled once the single value has been read.
                        array.recycle()
                        dialog.closeOnTouchOutsideSet = true
                    }
                    if (dialog.closeOnTouchOutside) {
                        dialog.cancel()
                    }
                }
            }

            3 -> {
                val field = target as ClearableTextField
                val editText = field.editText
                if (editText != null) {
                    // Clearing happens only when an edit text is attached, and the icon is
                    // refreshed to match the now-empty text.
                    editText.text?.clear()
                    field.refreshIconState()
                }
            }

            4 -> (target as DropdownController).toggleDropdown()
            5 -> {
                val toggle = target as PasswordToggleField
                val editText = toggle.editText
                if (editText != null) {
                    // Captured before the transformation changes, then restored, so the caret
                    // stays where it was when the password is shown or hidden.
                    val selectionEnd = editText.selectionEnd
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // A negative selectionEnd means no selection, and passing it to setSelection
                    // would throw.
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    toggle.refreshIconState()
                }
            }

            6 -> {
                val fragment = target as GatekeeperFragment
                val username = fragment.binding.usernameField.text.toString()
                val password = fragment.binding.passwordField.text.toString()
                DebugHelper.log("Login: logout start")
                fragment.activity?.currentFocus?.hideSoftKeyboard()
                // An authenticated user is logged out; otherwise a progress dialog is shown only
                // when both fields are filled, and an empty field makes the click a no-op.
                if (LoginManager.isAuthenticated) {
                    LoginManager.logout(b0_2.o)
                } else if (username.isNotEmpty() && password.isNotEmpty()) {
                    val activity = fragment.activity
                    // Dismissing first keeps at most one progress dialog open across repeated
                    // taps.
                    fragment.progressDialog?.dismiss()
                    fragment.progressDialog = ProgressDialog.show(activity, "", "Signing In...", true)
                }
            }

            7 -> (target as DavisConnectFragment).onNextClick()
            8 -> {
                val fragment = target as ThreatsActivityFragment
                // Each click swaps Local and Gmt; the choice is persisted before the label and
                // content refresh so the reload reads the new mode.
                val newMode = when (fragment.currentTimeZoneMode()) {
                    TimeZoneMode.Local -> TimeZoneMode.Gmt
                    TimeZoneMode.Gmt -> TimeZoneMode.Local
                }
                // Stored as the mode's integer value under the planner timezone key shared with
                // the threats screen.
                Prefs.setIntegerForKey(newMode.value, "dynamicPlannerTimezoneMode")
                Prefs.synchronize()
                fragment.updateTimeZoneLabel()
                fragment.reloadContent()
            }

            9 -> {
                val fragment = target as LocationFragment
                val locationTile = fragment.locationTile
                if (locationTile != null) {
                    val bundle = Bundle()
                    val serializer = locationTile.jsonSerializer()
                    // The tile is serialized together with its serializer's class name so the map
                    // activity can rebuild the right location type.
                    bundle.putString("location", (fragment.locationTile?.toJson()).toString())
                    bundle.putString("locationClass", serializer.qualifiedName)
                    val activity = fragment.activity
                    IntentHelper.launchActivity(activity, MapActivity::class.java, bundle, 0)
                    // Applied right after launching so the map slides in from the right.
                    activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
                }
            }

            10 -> (target as Function0<*>).invoke()
            11 -> {
                val fragment = target as LocationSearchConfirmFragment
                // No location is added while there is no marker or its position cannot be
                // converted.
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
                    map.setOnMapLoadedCallback(MapLoadedCallback(map, 6, mapView, fragment))
                }
            }

            14 -> {
                val fragment = target as LocationAlertListFragment
                // The clicked view's id is used as an index into alerts, and a null view throws;
                // ids at or beyond the list size are ignored, so with 3 alerts only ids 0, 1 and 2
                // open details.
                val position = v!!.id
                if (fragment.alerts.size > position) {
                    fragment.openAlertDetails(fragment.alerts[position])
                }
            }

            15 -> {
                val fragment = target as AudioForecastFragment
                val feed = LocationFeedManager.megaFeed(
                    fragment.location
                )
                // With no feed for the location, nothing is launched.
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
                    // The base context is not an activity, so the launch carries
                    // FLAG_ACTIVITY_NEW_TASK.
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
                val map = fragment.map
                map?.setOnMapLoadedCallback(e_2(15, map, fragment))
            }

            17 -> {
                val fragment = target as CustomAlertListFragment
                val position =
                    v!!.id
                if (fragment.alerts.size > position) {
                    fragment.openDetailsActivity(
                        fragment.alerts[position]
                    )
                }
            }

            18 -> {
                val fragment = target as ForecastDefaultFragment
                // Any value other than 6 switches to 6, so only 6 and 48 are produced; from 6 it
                // becomes 48 and the label then reads "Show 6 Hours".
                val hours = if (fragment.hoursShown == 6) 48 else 6
                fragment.hoursShown = hours
                // The button offers the other hour count
                val label = String.format("Show %d Hours", if (hours == 6) 48 else 6)
                fragment.binding.toggleHourlyConditions.text = label
                // The hourly view is only redrawn when conditions have loaded; otherwise the new
                // count applies on the next load.
                if (fragment.hourlyConditions.isNotEmpty()) {
                    fragment.binding.hourlyForecastView.setHourlyConditions(
                        fragment.hourlyConditions, fragment.hoursShown
                    )
                }
            }

            19 -> {
                val fragment = target as HeavyRainAlertListFragment
                // The view id is the alert position; an out-of-range id does nothing rather than
                // throwing.
                val position2 = v!!.id
                if (fragment.alerts.size > position2) {
                    fragment.openAlertDetail(
                        fragment.alerts[position2]
                    )
                }
            }

            20 -> (target as LightningAlertListFragment).openDetails()
            21 -> (target as LightningDetailActivity).detailFragment?.takeScreenshot()
            22 -> {
                val fragment = target as TropicalAlertListFragment
                // The view id is the alert position; an out-of-range id does nothing rather than
                // throwing.
                val position3 = v!!.id
                if (fragment.alerts.size > position3) {
                    fragment.launchDetailActivity(
                        fragment.alerts[position3]
                    )
                }
            }

            23 -> (target as SettingsFragment).onBackgroundTracking()
            24 -> {
                val view = target as View
                // Both hint flags are set back to true and written at once, so hints show again on
                // the asset and location screens.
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
