/*
 * Hosts the location search flow. On first creation it puts the search fragment into its
 * container, shows an up arrow with the title "Add Location", and sends that arrow through back
 * handling so both ways out play the same slide animation.
 */
package com.valteno.android.weatherops.fragments.location.add

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R

class LocationSearchActivity : AppCompatActivity() {
		
		override fun onCreate(savedInstanceState: Bundle?) {
				
			super.onCreate(savedInstanceState)
			
			setContentView(R.layout.activity_fragment_container)
			setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
			val actionBar = supportActionBar
			actionBar?.run{
				setDisplayHomeAsUpEnabled(true)
				title = "Add Location"
			}
			val fragment = LocationSearchFragment()
			val fragmentManager = supportFragmentManager
			// This runs only on a fresh start. After recreation the fragment manager restores the
			// earlier fragment, so adding it again would stack a second copy.
			if (savedInstanceState == null) fragmentManager.beginTransaction().run{
				add(R.id.fragmentContainer, fragment)
				commit()
			}
			
			val activityContentView = InterfaceHelper.getActivityContentView(this)
			val color = ResourceHelper.getColor(R.color.themeBackgroundColor)
			activityContentView?.setBackgroundColor(color)
			
		}
		
		override fun onOptionsItemSelected(inItem: MenuItem): Boolean {
			// behave like the back button was pressed
			if (inItem.itemId == android.R.id.home) {
				// Going through onBackPressed pops the confirm screen back to the list when it is
				// on the back stack. Otherwise it closes the activity.
				onBackPressed()
			}
			
			return true
		}
		
		override fun onBackPressed() {
			super.onBackPressed()
			overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
		}
		
}
