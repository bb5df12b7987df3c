/*
 * Shows one tropical alert full-screen. onCreate reads the alert, its bounds and a serialized
 * location from the launching intent's extras, rebuilds the location through LocationFeedManager,
 * and places a TropicalAlertDetailFragment in the content view. Once that fragment reports itself
 * attached, the toolbar is installed and titled with the location name. Back and the home button
 * both leave with a slide-to-the-right transition.
 */
package com.valteno.android.weatherops.fragments.location.tropical

import android.graphics.RectF
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

class TropicalAlertDetailActivity : AppCompatActivity(), FragmentAttachedInterface {
	var alert: CustomAlert? = null
	var location: LocationTileInterface? = null
	var bounds: RectF? = null
	
	//
	// BACK COMMANDS:
	//
	
	override fun onBackPressed() {
		super.onBackPressed()
		// Reverses the slide-in that the list uses when it launches this screen, so the detail
		// screen exits to the right.
		this.overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
	}
	
	//
	// ACTIVITY HELPERS - LIFECYCLE:
	//
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		MediaConfigManager.setUnloadFragmentsOnSuspend(false)
		
		//First fetch data from the intent to display the alert:
		val args = intent.extras
		// The keys must match the ones written by TropicalAlertListFragment.launchDetailActivity.
		// Without extras, all three fields stay null.
		if (args != null) {
			alert = args.getParcelable<CustomAlert>("alert")
			bounds = args.getParcelable<RectF>("bounds")
			val locationJson = args.getString("location")
			val locationClass = args.getString("locationClass")
			location = LocationFeedManager.deserializeLocation(locationJson, locationClass)
		}
		
		val inAlert = alert
		val inLocation = location
		val inBounds = bounds
		// If any of the three is null, for example when the location fails to deserialize, no
		// fragment is added and the screen stays empty.
		if (inAlert != null && inLocation != null && inBounds != null) {
			// The alert's RectF holds latitudes in left and right and longitudes in top and bottom,
			// so its corners become (longitude, latitude) points to build the map Rect.
			val tmpBounds = Rect(Point(inBounds.top, inBounds.left), Point(inBounds.bottom, inBounds.right))
			
			val fragment = TropicalAlertDetailFragment.newInstance(inAlert, inLocation, tmpBounds)
			val transaction = supportFragmentManager.beginTransaction()
			// replace drops a fragment restored after recreation, which lacks its alert.
			transaction.replace(android.R.id.content, fragment)
			transaction.commit()
		}
	}
	
	/**
	 * This activity sets no layout of its own, so the toolbar views are looked up only once the
	 * fragment's layout is attached.
	 */
	override fun onFragmentAttached(inFragment: Fragment) {
		val actionBar: ActionBar?
		
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		// The title falls back to an empty string when the location or its name is null.
		var title: String? = ""
		if (location != null && location!!.name != null) {
			title = location!!.name
		}
		
		actionBar = supportActionBar
		actionBar?.let {
			it.setDisplayHomeAsUpEnabled(true)
			it.setTitle(title)
		}
		
		// The collapsing layout gets the same title. If the view is absent, this step is skipped.
		val toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
		toolbarLayout?.let {
			it.title = title
		}
	}
	
	//
	// USER INPUT - MENU-ITEM SELECTION:
	//
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId
		
		// The up arrow enabled in onFragmentAttached is routed through onBackPressed, so it gets
		// the same exit animation.
		if (id == android.R.id.home) {
			onBackPressed()
			return true
		}
		
		return super.onOptionsItemSelected(item)
	}
}
