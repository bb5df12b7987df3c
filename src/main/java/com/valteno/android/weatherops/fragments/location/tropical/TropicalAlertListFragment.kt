/*
 * Lists the tropical threat alerts for the location given through updateView, and opens a
 * TropicalAlertDetailActivity for an alert that is tapped or requested by id. refreshAlerts
 * rebuilds the adapter from LocationFeedManager on each call and sizes the list view to fit its
 * rows. An id that cannot yet be matched is kept in pendingAlertId and retried in onResume and on
 * EventCustomAlertsFeedUpdated events, which arrive only while registered between onResume and
 * onPause. feedLoaded decides whether a miss is reported as still loading or as not found.
 */
package com.valteno.android.weatherops.fragments.location.tropical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.ListFragment
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.events.EventCustomAlertsFeedUpdated
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.inflate
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ListitemLocationAlertBinding
import com.valteno.android.weatherops.fragments.location.LocationAlertListViewAdapter
import com.valteno.android.weatherops.managers.LocationFeedManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TropicalAlertListFragment : ListFragment(), LocationAlertListViewAdapter.LocationAlertListViewInterface {
	private var locationTile: LocationTileInterface? = null
	private var alertAdapter: LocationAlertListViewAdapter<CustomAlert>? = null
	/**
	 * Alert id waiting to be opened. It is set by openDetailsForAlertId and cleared once the alert
	 * is found, or once the feed has loaded without it.
	 */
	private var pendingAlertId: String? = null
	private var infoPopup: InfoPopup? = null
	/**
	 * Set by a feed-update event. Until then, a missing alert is treated as not loaded yet rather
	 * than absent.
	 */
	private var feedLoaded = false
	var alerts = listOf<CustomAlert>()
	
	//
	// LOCATION ALERT LIST-VIEW INTERFACE:
	//
	
	override fun bindListItem(binding: ListitemLocationAlertBinding, position: Int) {
		val alert = alerts[position]
		binding.apply {
			this.alertTitle.text = alert.subject()
			this.alertSubject.visibility = View.GONE
			this.alertIcon.setBackgroundResource(R.drawable.shape_icon_conditions_tropical)
			
			// Needs at least two parts: index 0 fills the expiry heading and index 1 the expiry
			// value.
			val components = alert.expirationRelativeToNowComponents()
			this.alertExpireTitle.text = components[0]
			this.alertExpire.text = components[1]
		}
	}
	
	//
	// MISCELLANEOUS:
	//
	
	private fun refreshAlerts() {
		if (!FragmentHelper.isActive(this)) {
			return
		}

		// With no location, the previous alerts and adapter are left unchanged.
		locationTile?.let {
			alerts = LocationFeedManager.tropicalThreatAlerts(it)
		} ?: return
		
		context?.let {
			alertAdapter = LocationAlertListViewAdapter(it, alerts, this)
			alertAdapter?.apply { this.setListItemClickListener { itemClickListener(it.id) } }
			listAdapter = alertAdapter
			
			val contentView = view
			if (contentView != null) {
				// The height is the row count times the per-row dimension, so 3 alerts at 80 px
				// give 240 px. It is applied only when the view has LinearLayout params.
				val verticalMargin = resources.getDimensionPixelSize(R.dimen.alertList_height)
				val itemCount = alertAdapter?.count ?: 0
				(contentView.layoutParams as? LinearLayout.LayoutParams)?.let {
					it.height = itemCount * verticalMargin
				}
				contentView.requestLayout()
			}
			
			alertAdapter?.notifyDataSetChanged()
		}
	}
	
	override fun onActivityCreated(inSavedState: Bundle?) {
		super.onActivityCreated(inSavedState)
		activity?.let {
			infoPopup = InfoPopup(it)
		}
	}
	
	//
	// ACTIVITY HELPERS - LIFECYCLE:
	//
	
	override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
		// Returns null, so no view is created, when there is no container.
		return inContainer?.let {
			it.inflate(R.layout.fragment_location_alert_list)
		}
	}
	
	//
	// EVENT HANDLING:
	//
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(inEvent: EventCustomAlertsFeedUpdated) {
		// Events are dropped while the app is in the background or the fragment is inactive, which
		// leaves feedLoaded and any pending id unchanged.
		if (!DispatchHelper.inForeground()) {
			return
		}
		
		if (!FragmentHelper.isActive(this))
			return
			
		feedLoaded = true
		refreshAlerts()
		// Because feedLoaded is now true, this attempt either opens the alert or shows not-found,
		// and in both cases the id ends up cleared.
		pendingAlertId?.let {
			openDetailsForAlertId(it)
			pendingAlertId = null
		}
	}
	
	override fun onPause() {
		super.onPause()
		
		// While paused, feed updates are missed. The refreshAlerts call in onResume covers them.
		EventBusHelper.unregister(this)
	}
	
	override fun onResume() {
		super.onResume()
		
		EventBusHelper.register(this)
		refreshAlerts()
		// Retries an earlier request. Unlike onEvent, the id is not cleared here, because
		// openDetailsForAlertId decides whether to keep it.
		pendingAlertId?.let {
			openDetailsForAlertId(it)
		}
	}
	
	//
	// USER INPUT - LIST-ITEM SELECTION:
	//
	private val itemClickListener = { position: Int -> launchDetailActivity(alertAdapter?.getItem(position)) }
	fun openDetailsForAlertId(inAlertId: String?) {
		if (inAlertId == null) return
		// Stored before the active check, so if the fragment is inactive and the method returns
		// early, the id survives for onResume.
		pendingAlertId = inAlertId
		var alertFound = false
		
		refreshAlerts()
		if (!FragmentHelper.isActive(this))
			return
			
		// Matches against eventId, and only the first match is launched.
		for (alert in alerts) {
			if (inAlertId == alert.eventId()) {
				launchDetailActivity(alert)
				alertFound = true
				break
			}
		}
		
		// Found: the alert is launched and the id is cleared. Not found before any feed event: a
		// loading popup is shown and the id is kept. Not found after one: a not-found popup is
		// shown and the id is cleared.
		if (!alertFound && !feedLoaded) {
			infoPopup?.show("Loading alert feed...")
			
		} else {
			pendingAlertId = null
			
			if (!alertFound) {
				ResourceHelper.getStringById(R.string.alertNotFound)?.let {
					infoPopup?.showWithDismissButton(it)
				}
			}
		}
	}
	
	fun launchDetailActivity(inAlert: CustomAlert?) {
		// Nothing launches without both a location and an alert. The location travels as JSON plus
		// its serializer's class name so the activity can rebuild it.
		locationTile?.let { location ->
			inAlert?.let {
				val args = Bundle()
				args.putParcelable("alert", inAlert)
				args.putParcelable("bounds", inAlert.bounds())
				args.putString("location", location.toJson()?.toString())
				args.putString("locationClass", location.jsonSerializer().qualifiedName)
				IntentHelper.launchActivity(activity, TropicalAlertDetailActivity::class.java, args, 0)
				activity?.apply {
					overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
				}
			}
		}
	}
	
	//
	// INTERFACE:
	//
	
	fun updateView(location: LocationTileInterface?) {
		// A new location refreshes the list at once. Any pending id is not retried here.
		locationTile = location
		refreshAlerts()
	}
	
	//
	// INNER TYPES:
	//
	companion object {
		private const val threatListTag = "tropicalThreatList"
		
		val TAG: String
			get() = threatListTag
	}
}
