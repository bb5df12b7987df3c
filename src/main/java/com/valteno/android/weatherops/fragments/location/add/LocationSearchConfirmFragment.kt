/*
 * Shows a chosen geocoded location for confirmation. The caller hands over the location through
 * setLocation before the fragment is attached, and its name fills the address field once the
 * activity exists. A map fragment is built in onResume and removed in onPause, so each resume gets
 * a new map whose ready callback is registered before it is added. The save button and map
 * readiness are routed to outside handlers that are given this fragment.
 */
package com.valteno.android.weatherops.fragments.location.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.location.GeocoderLocation
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentLocationSearchConfirmBinding
import app.popup.ClickDispatcher
import callbacks.MapReadyCallback

class LocationSearchConfirmFragment : Fragment() {
	
	lateinit var binding: FragmentLocationSearchConfirmBinding
	var mapFragment: SupportMapFragment? = null
	/**
	 * If this is still null when onActivityCreated runs, the address field is given null text.
	 */
	@JvmField var location: GeocoderLocation? = null
	var marker: Marker? = null
	lateinit var mInfoPopup: InfoPopup
	
	companion object {
			
			const val DEFAULT_STATE = 0
	}
	
	override fun onCreateView(inInflater: LayoutInflater,
														inContainer: ViewGroup?,
														inSavedInstanceState: Bundle?): View? {
			
			binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_location_search_confirm, inContainer, false)
			
			binding.locationSaveButton.setOnClickListener(ClickDispatcher(this, 11))
			
			return binding.root
	}
	
	override fun onActivityCreated(inSavedInstance: Bundle?) {
			
			super.onActivityCreated(inSavedInstance)
			
			val activity = activity
			if (activity != null) {
				// The popup stays uninitialised when no activity is attached, and reading it then
				// throws.
				mInfoPopup = InfoPopup(activity)
			}
			
			binding.locationSaveAddress.setText(location?.name)
	}
	
	override fun onResume() {
			
			super.onResume()
			
			activity?.let{
				it.supportFragmentManager.beginTransaction().run{
					mapFragment = SupportMapFragment()
					mapFragment!!.getMapAsync(MapReadyCallback(this@LocationSearchConfirmFragment, 2))
					add(R.id.mapFragmentContainer, mapFragment!!)
					commit()
				}
			}
	}
	
	override fun onPause() {
			
			super.onPause()
			
			if (mapFragment != null) {
				
				activity?.supportFragmentManager?.run{
					beginTransaction().run{
						remove(mapFragment!!)
						commit()
					}
				}
				
				mapFragment = null
			}
	}
	
	fun setLocation(inLoc: GeocoderLocation) {
			
			location = inLoc
	}
	
}
