/*
 * Shows one location on its own screen. onCreate rebuilds a LocationTileInterface from the
 * intent's "location" and "locationClass" strings through LocationFeedManager, then puts it in a
 * LocationFragment. The activity sets no layout of its own, so the toolbar is looked up and made
 * the action bar only when onFragmentAttached is called. Up and back both leave with the same
 * reverse slide.
 */
package com.valteno.android.weatherops.fragments.location

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

class LocationActivity : AppCompatActivity(), FragmentAttachedInterface {
    var locationTile: LocationTileInterface? = null

    override fun onBackPressed() {
        // The transition is set after super.onBackPressed so it applies to the exit this call
        // starts.
        super.onBackPressed()
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        val extras = intent.extras
        // With no extras, or if deserialization yields null, no fragment is added and the window
        // stays empty.
        if (extras != null) {
            val serializedLocation = extras.getString("location")
            val locationClass = extras.getString("locationClass")
            locationTile = LocationFeedManager.deserializeLocation(serializedLocation, locationClass)
        }

        if (locationTile != null) {
            // The !! holds because locationTile was checked just above and nothing else sets it in
            // between.
            val locationFragment = LocationFragment.newInstance(locationTile!!)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Added to android.R.id.content, so the fragment fills the window without a layout for
            // this activity; replace drops one restored after recreation, which lacks its location.
            fragmentTransaction.replace(android.R.id.content, locationFragment)
            fragmentTransaction.commit()
        }
    }

    override fun onFragmentAttached(inFragment: Fragment) {
        // This lookup searches the activity's whole view tree, which here holds only the
        // fragment's views.
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up is routed through onBackPressed so it gets the same exit animation as the back
            // button.
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
