/*
 * Shows a map for one heavy-rain alert, opened from the alert list. onCreate reads the extras that
 * the list fragment writes: the parcelled alert, the location as a JSON string and the name of its
 * serializer class. It rebuilds the location from these, sets the same title on both toolbars, and
 * places a MapFragment centred on that location. Back, from either the up button or the system,
 * finishes with a slide transition that mirrors the one used on opening.
 */
package com.valteno.android.weatherops.fragments.location.heavyRain

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.map.MapFragment
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

class HeavyRainAlertDetailActivity : AppCompatActivity() {

	companion object {
		const val KEY_CUSTOM_ALERT  = "alert"
	}

	/**
	 * Stays null when the intent has no extras, and is then passed to setMapCenter as null.
	 */
	private var location: LocationTileInterface? = null

	@SuppressLint("RestrictedApi")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_fragment_container)

		// Don't unload the fragments on suspend
		MediaConfigManager.setUnloadFragmentsOnSuspend(false)

		val bundle = intent.extras

		@Suppress("DEPRECATION")
		if(bundle != null) {
			// KEY_CUSTOM_ALERT is the same key the list fragment uses when it puts the alert into
			// the bundle.
			val alert               = bundle.getParcelable<CustomAlert?>(KEY_CUSTOM_ALERT)

			// Get the location from the bundle
			val locationString      = bundle.getString("location")
			val locationClassName   = bundle.getString("locationClass")

			// Both strings must come from openAlertDetail: the location's JSON and the qualified
			// name of its serializer class.
			location                = LocationFeedManager.deserializeLocation(locationString, locationClassName)
		}

		// Setup the toolbar
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		val actionBar = supportActionBar
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true)
			actionBar.title    = "Heavy Rain Event"
		}

		val appBarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
		if(appBarLayout != null) {
			appBarLayout.title  = "Heavy Rain Event"
		}

		// Add Map Fragment
		val mapFragment = MapFragment()
		mapFragment.setMapCenter(location, 8f)

		val transaction = supportFragmentManager.beginTransaction()
		// replace drops a map fragment restored after recreation, so only one is shown
		transaction.replace(R.id.fragmentContainer, mapFragment)
		transaction.commit()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if(item.itemId == android.R.id.home)
			// Back handling finishes the activity with its transition, and the up press is then
			// reported as handled.
			return onBackPressed().let { true }
		else super.onOptionsItemSelected(item)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// Runs after super so that the closing activity slides out to the right, mirroring the
		// from-right slide used on launch.
		overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
	}
}
