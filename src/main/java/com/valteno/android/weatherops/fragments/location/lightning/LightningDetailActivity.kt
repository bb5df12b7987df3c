package com.valteno.android.weatherops.fragments.location.lightning

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.popup.ClickDispatcher
import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

/**
 * Hosts LightningDetailFragment for the location sent by LightningAlertListFragment.openDetails;
 * the toolbar's share button shares a screenshot of the map.
 */
class LightningDetailActivity : AppCompatActivity() {
    /**
     * Stays null when no location could be read, since then no fragment is added.
     */
    var detailFragment: LightningDetailFragment? = null
    private var location: LocationTileInterface? = null

    override fun onBackPressed() {
        super.onBackPressed()
        // The reverse of the slide that LocationListFragment plays when it opens a location.
        overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // Keep the fragments of this Activity loaded when it is suspended
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        intent.extras?.let {
            // Same keys that LocationListFragment.goToLocationActivity writes; the result may
            // still be null.
            location = LocationFeedManager.deserializeLocation(it.getString("location"), it.getString("locationClass"))
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // An empty title rather than the app name when there is no location.
            title = location?.name ?: ""
        }
        // Not attached on inflate; the next lines add it to the toolbar with its own layout
        // params.
        val shareButton = layoutInflater.inflate(R.layout.button_share, toolbar, false)
        shareButton.setOnClickListener(ClickDispatcher(this, 21))
        // END gravity keeps the share button at the toolbar's end, after the title.
        toolbar.addView(shareButton, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, android.view.Gravity.END))

        // Without a location no fragment is added and the screen stays empty.
        // A fragment restored after recreation is kept, and given the location it does not save.
        detailFragment = (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? LightningDetailFragment)
            ?.also { it.location = location }
            ?: LightningDetailFragment.newInstance(location)?.also { fragment ->
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragmentContainer, fragment)
                // commit() runs asynchronously, so the fragment is not yet in the container when
                // onCreate returns.
                commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (android.R.id.home == item.itemId) {
            // The up arrow behaves exactly like back, including the slide transition.
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
