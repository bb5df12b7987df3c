/*
 * Shows a single location alert by putting LocationAlertDetailFragment over the whole window and
 * giving the window's action bar to the toolbar that fragment inflates. onCreate rebuilds the
 * alert and its location from the intent extras. It adds the fragment only when both are present.
 * The fragment calls onFragmentAttached once its view exists, and that is where the toolbar is
 * looked up and titled with the location name. Back and the home arrow both take one path, so the
 * exit always plays the left-to-right slide.
 */
package com.valteno.android.weatherops.fragments.location.alert

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

class LocationAlertDetailActivity : AppCompatActivity(), FragmentAttachedInterface {
    companion object {
        const val KEY_ALERT = "alert"
    }

    /**
     * Null when the extras are missing or hold no alert under KEY_ALERT; no fragment is shown
     * then.
     */
    private var alert: Alert? = null
    private var location: LocationTileInterface? = null

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is applied after super so that it overrides the default exit animation of
        // the finishing activity.
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the fragments of this Activity loaded when it is suspended
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        intent.extras?.let {
            alert = it.getParcelable(KEY_ALERT)
            // The location comes as a serialized string under "location" plus its class name under
            // "locationClass", and the caller must put both next to KEY_ALERT.
            val locationData = it.getString("location")
            val locationClass = it.getString("locationClass")
            location = LocationFeedManager.deserializeLocation(locationData, locationClass)
        }

        // newInstance returns null when location is null, so an alert without a location leaves
        // the window empty.
        alert?.also { al ->
            LocationAlertDetailFragment.newInstance(al, location)?.also { fragment ->
                supportFragmentManager.beginTransaction().apply {
                    // Adding to android.R.id.content makes the fragment's view fill the whole
                    // window, so the toolbar it inflates is the one found in onFragmentAttached.
                    // replace drops a fragment restored without its alert after recreation.
                    replace(android.R.id.content, fragment)
                    commit()
                }
            }
        }
    }

    override fun onFragmentAttached(inFragment: Fragment) {
        // Set fragment specifics
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // A null or empty name both become "", so the title is cleared rather than left at the
        // activity label.
        val locationName = location?.takeIf { it.name?.isNotEmpty() ?: false }?.name ?: ""
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(locationName)
        }
        // The ?. skips layouts that have no collapsing toolbar; otherwise it shows the same name
        // as the action bar.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.apply {
            title = locationName
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow is routed through onBackPressed so it gets the same transition as the
        // back key.
        return if (android.R.id.home == item.itemId) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
