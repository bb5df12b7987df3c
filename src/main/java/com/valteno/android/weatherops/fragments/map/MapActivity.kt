/*
 * Shows a full-screen map centred on a location passed in the launching intent's extras, under a
 * toolbar titled with that location's name. After recreation it reuses the MapFragment that the
 * fragment manager restored, and otherwise adds a new one. In both cases it sets the centre and
 * zoom on the fragment. Back and the toolbar's up button both close the screen with the same slide
 * transition.
 */
package com.valteno.android.weatherops.fragments.map

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

class MapActivity : AppCompatActivity() {
    var mapLocation: LocationTileInterface? = null


    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        // deserialize the map location, if one is provided.
        val args = intent.extras
        // Without extras mapLocation stays null, so the title is empty and setMapCenter receives
        // null.
        if (args != null) {
            val serializedLocation = args.getString("location")
            val serializedClass = args.getString("locationClass")
            mapLocation = LocationFeedManager.deserializeLocation(serializedLocation, serializedClass)
        }

        // setup the navbar
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            val title = mapLocation?.name ?: ""
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = title
        }

        // create and attach the map
        val existingFrag = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? MapFragment
        // On recreation the fragment manager restores the earlier MapFragment, and reusing it
        // keeps a second map from being stacked in the container.
        val mapFrag = existingFrag ?: MapFragment.newInstance()
        val zoom = 8f
        // This runs on every onCreate, so a restored fragment is re-centred at zoom 8 too.
        mapFrag.setMapCenter(mapLocation, zoom)

        // Only a new fragment needs adding, because a restored one is already attached.
        if (existingFrag == null) {
            val fragmentTX = supportFragmentManager.beginTransaction()
            fragmentTX.add(R.id.fragmentContainer, mapFrag)
            fragmentTX.commit()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up button goes through onBackPressed so that it plays the same reverse slide
                // animation as the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
