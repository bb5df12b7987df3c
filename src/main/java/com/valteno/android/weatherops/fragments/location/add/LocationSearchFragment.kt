/*
 * Lets the user type an address, geocode it and pick one of the results. A search starts from the
 * keyboard's search action or from the button. Successful results replace the contents of the list
 * the adapter was built on. Tapping a row swaps in the confirmation fragment for that location,
 * with the search screen kept on the back stack.
 */
package com.valteno.android.weatherops.fragments.location.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.core.geocoder.BaseGeocoder
import com.soltanex.android.core.geocoder.ClientGeocoder
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.utils.extensions.showSoftKeyboard
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentLocationSearchBinding
import app.location.search.LocationListAdapter

class LocationSearchFragment : Fragment() {
	
	lateinit var binding: FragmentLocationSearchBinding
	var adapter: LocationListAdapter? = null
	/**
	 * The adapter holds this same list, so it is changed in place and never reassigned.
	 */
	val locations = ArrayList<GeocoderLocation>()
	
	companion object {
		const val TAG = "locationSearchFragment"
	}
		
		override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
			
			binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_location_search, inContainer, false)
			
			binding.locationSearchAddress.setOnEditorActionListener { inV, inActionId, inEvent ->
				if (inActionId == EditorInfo.IME_ACTION_SEARCH) { startSearch(); }
				// Returning true consumes every editor action, not only the search action.
				true
			}
			binding.locationSearchButton.setOnClickListener { startSearch() }
				
			adapter = LocationListAdapter(inInflater.context, locations)
			binding.locationSearchListView.adapter = adapter
			
			binding.locationSearchListView.setOnItemClickListener { _, _, inIndex, _ ->
				(activity as AppCompatActivity).run {
					val trans = (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
					
					val frag = LocationSearchConfirmFragment()
					// inIndex is used as a position into locations, the list the adapter was
					// given.
					frag.setLocation(locations[inIndex])
					
					with(trans) {
						replace(R.id.fragmentContainer, frag)
						// Adding to the back stack lets back or the up arrow return to this list
						// instead of closing the activity.
						addToBackStack(null)
						commit()
					}}
				}
			
			return binding.root
		}
			
		fun startSearch() {
			
			val context = context
			if (context == null) return
			
			val address = binding.locationSearchAddress.text.toString()
				
				// Input made only of whitespace, such as "   ", starts no lookup.
				if (address.trim() == "") return
				
				ClientGeocoder(context).run{
						doLookup(address, object : BaseGeocoder.GeocoderCallback {
								
								override fun onSuccess(inUrl: BaseGeocoder, results: List<GeocoderLocation>) {
										
										// Empties the list, refills it from results in their
										// order, then notifies the adapter once.
										locations.removeAll(locations)
										
										for (loc in results) {
												locations.add(loc)	
										}
										
										adapter?.notifyDataSetChanged()	
								}
								
								override fun onFailure(provider: BaseGeocoder, error: String) {
										
									
								}
						})
				}
		}
		
		override fun onResume() {
			
			super.onResume()
			
			context?.let { it.showSoftKeyboard() }
				
		}
	
}
