/*
 * Hosts a ThreatsActivityFragment under a toolbar whose title joins the location's name and the
 * fragment's column mode. onCreate rebuilds the location from the serialized string and class name
 * in the intent extras and then sets the title. The title is rebuilt again when a fragment
 * attaches and after each menu choice that changes the fragment's columnMode. The options menu
 * switches that mode among All, Threshold, Warn and Alert, and the home button goes back with a
 * sliding animation.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ActivityThreatsBinding
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.LocationFeedManager

class ThreatsActivity : AppCompatActivity(), FragmentAttachedInterface {

    // region Properties
    private lateinit var binding: ActivityThreatsBinding
    /**
     * Stays null until onCreate reads the extras; while it is null, the title shows "null" as the
     * name.
     */
    var mLocation: LocationTileInterface? = null
    // endregion

    fun updateTitle() {
        // The fragment is looked up on every call, so if it is missing or of another type, the
        // mode is null and "null" appears after the dash.
        val frag = supportFragmentManager.findFragmentById(R.id.threatsFragment) as? ThreatsActivityFragment
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            val threatsTitle = frag?.columnMode?.getTitle()
            val titleText = "${mLocation?.name} - $threatsTitle"
            title = titleText
        }
    }

    // region AppCompactActivity
    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that this slide pair takes the place of the default transition
        // when the activity closes.
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThreatsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val extras = intent.extras
        extras?.let {
            val locationSerialized = extras.getString("location")
            val locationClass = extras.getString("locationClass")
            mLocation = LocationFeedManager.deserializeLocation(locationSerialized, locationClass)
        }

        setSupportActionBar(binding.toolbar)
        updateTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_threats, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }
    // endregion

    // region FragmentAttachedInterface
    override fun onFragmentAttached(inFragment: Fragment) {
        // The fragment can attach after onCreate has set the title, so the title is rebuilt here
        // once the fragment's mode can be read.
        setSupportActionBar(binding.toolbar)
        updateTitle()
    }
    // endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val frag = supportFragmentManager.findFragmentById(R.id.threatsFragment) as? ThreatsActivityFragment
        updateTitle()
        return when (item.itemId) {
            R.id.action_all -> {
                frag?.columnMode = ColumnMode.All
                true
            }
            R.id.action_threshold -> {
                frag?.columnMode = ColumnMode.Threshold
                true
            }
            R.id.action_warn -> {
                frag?.columnMode = ColumnMode.Warn
                true
            }
            R.id.action_alert -> {
                frag?.columnMode = ColumnMode.Alert
                true
            }
            // The explicit returns here and in the else branch leave the function, so the also
            // block below does not run for these items.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item)
            }
        }.also {
            // Runs after the new mode has been assigned, so the title reflects the mode just
            // chosen.
            updateTitle()
        }
    }
}
