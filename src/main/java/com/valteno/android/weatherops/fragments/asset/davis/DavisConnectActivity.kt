/*
 * Hosts the Davis station search screen for one location passed in the launching intent's extras.
 * onCreate rebuilds the location from its serialized JSON and class name, then titles the toolbar
 * with its name. It puts a DavisConnectFragment into the container only when a location was
 * decoded. Both back and the toolbar's up button leave with a left-to-right slide.
 */
package com.valteno.android.weatherops.fragments.asset.davis

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.LocationFeedManager

class DavisConnectActivity : AppCompatActivity() {

    /**
     * Stays null when the extras are missing or deserialization yields nothing; then no fragment
     * is added and the title is null.
     */
    var location: LocationTileInterface? = null

    override fun onBackPressed() {
        super.onBackPressed()

        // Set after super so that the slide applies to the exit the back press has just begun.
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        intent?.extras?.let { bundle ->
            val json = bundle.getString("location")
            val clazz = bundle.getString("locationClass")
            location = LocationFeedManager.deserializeLocation(json, clazz)
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar: ActionBar? = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = location?.name
        }

        val instance =  location?.let { DavisConnectFragment.newInstance(it) }
        if(instance != null) {
            // A restored fragment is kept, but its location is a plain field and must be set again.
            val restored = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? DavisConnectFragment
            if (restored != null) {
                restored.location = location
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, instance)
                    .commit()
            }

            // The themed background is applied only when a fragment is actually shown.
            InterfaceHelper.getActivityContentView(this)?.setBackgroundColor(ResourceHelper.getColor(R.color.themeBackgroundColor))
        }
    }

    /**
     * Returns true for every item, so no item goes on to other handlers; only home acts, by
     * reusing the back path and its animation.
     */
    override fun onOptionsItemSelected(inItem: MenuItem): Boolean {
        if (inItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
