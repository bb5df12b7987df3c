/*
 * Lists the heavy-rain alerts for one location and opens a detail screen for a chosen or pending
 * alert. reloadAlerts is the single refresh path: it fetches alerts, builds a new adapter and
 * sizes the list to its rows. Event-bus registration spans onResume to onPause, so feed updates
 * only arrive while the fragment is resumed. Each update sets alertsUpdated, reloads and retries
 * any pending ID. openDetailsForAlertId keeps an ID until it matches an alert or, after an update,
 * shows a not-found popup.
 */
package com.valteno.android.weatherops.fragments.location.heavyRain

import android.graphics.Color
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
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.LocationFeedManager
import app.popup.ClickDispatcher
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HeavyRainAlertListFragment: ListFragment(), LocationAlertListViewAdapter.LocationAlertListViewInterface {

	private var location : LocationTileInterface?   = null
	private var adapter  : LocationAlertListViewAdapter<CustomAlert>? = null
	/**
	 * Also read by bindListItem by position, so it is reassigned before the adapter built from it.
	 */
	var alerts   : List<CustomAlert>        = emptyList()
	/**
	 * Kept across reloads and resumes until a match opens or a post-update miss clears it.
	 */
	private var pendingAlertId: String?             = null
	/**
	 * Set only by the feed event and never reset, so once true any later miss clears the pending
	 * ID.
	 */
	private var alertsUpdated                       = false

	private var infoPopup : InfoPopup?              = null

	val itemClickListener = ClickDispatcher(this, 19)

	override fun onActivityCreated(inSavedState: Bundle?) {
		super.onActivityCreated(inSavedState)

		val activity = activity ?: return
		// Null until the activity exists, so every use goes through a safe call.
		infoPopup = InfoPopup(activity)
	}

	override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?) =
		inContainer?.inflate(R.layout.fragment_location_alert_list)

	fun updateView(location: LocationTileInterface?) {
                this.location = location
		// Reload data
		reloadAlerts()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(inEvent: EventCustomAlertsFeedUpdated) {

		// Ignore events while in background
		if (!DispatchHelper.inForeground()) return
		// Both checks must pass; an event missed here is covered by the reload in onResume.
		if (!FragmentHelper.isActive(this)) return

                alertsUpdated = true
                reloadAlerts()

                // If pending alert ID
                pendingAlertId?.let { openDetailsForAlertId(it) }
	}

	fun reloadAlerts() {

		// An inactive fragment keeps its previous alerts and adapter untouched.
		if (!FragmentHelper.isActive(this)) return

                alerts = LocationFeedManager.heavyRainAlerts(location)

		// Update list view
		val adapter = LocationAlertListViewAdapter(context ?: return, alerts, this)
                this.adapter = adapter
		adapter.setListItemClickListener(itemClickListener)

		this.listAdapter = adapter

		view?.let { view ->

			// Dynamically set height
			val itemHeight  = resources.getDimensionPixelSize(R.dimen.alertList_height)

			(view.layoutParams as? LinearLayout.LayoutParams)?.apply {
				// Three alerts with a 72-pixel row height give 216 pixels; no alerts give a height
				// of 0. Only LinearLayout params are resized.
				height  = itemHeight * (adapter.count)
			}
			view.requestLayout()
		}

		adapter?.notifyDataSetChanged()
	}

	fun openAlertDetail(alert: CustomAlert?) {

		val location = this.location ?: return
		// Both the location and the alert must be present, or nothing is launched.
		alert       ?: return

		val activityOptions = Bundle().apply {
			putParcelable(HeavyRainAlertDetailActivity.KEY_CUSTOM_ALERT, alert)

			// Store the location in json form
			putString("location", location.toJson()?.toString())
			// The detail activity rebuilds the location from this JSON and the class name.
			putString("locationClass", location.jsonSerializer().qualifiedName)
		}

		IntentHelper.launchActivity(activity, HeavyRainAlertDetailActivity::class.java, activityOptions, 0)

		activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
	}

	override fun onResume() {
		super.onResume()

		EventBusHelper.register(this)

		// Refresh the list
		reloadAlerts()

		// If pending alert ID
		pendingAlertId?.let { openDetailsForAlertId(it) }
	}

	override fun onPause() {
		super.onPause()

		EventBusHelper.unregister(this)
	}

	/**
	 *  Check location view for pending alert ID, and open details fragment
	 *
	 *  @param inAlertId alert ID to search for
	 */
	fun openDetailsForAlertId(inAlertId: String?) {

		// No 'ID' means quit
		inAlertId ?: return

		// Storing the ID before the checks lets onResume or a later feed event retry it.
		pendingAlertId = inAlertId

		// Refresh the list
		reloadAlerts()

		// Don't fire unless the fragment is active
		if (!FragmentHelper.isActive(this)) return

		// Matches on eventId; if IDs repeat, the first alert in list order wins.
		val pendingAlert = alerts.firstOrNull { alert -> inAlertId == alert.eventId() }

		// Look at location and if the pending alert is there, open it up
		if(pendingAlert != null) {
			infoPopup?.hide()

			// Open alert detail
			openAlertDetail(pendingAlert)
			// Cleared only after launching, so one ID opens the detail screen once.
			pendingAlertId = null

		} else if (alertsUpdated) {
			// Can only fail if we've updated/refreshed the alerts
			pendingAlertId  = null
			// Before any feed update a miss keeps the ID waiting. If the string lookup returns
			// null, no popup appears, but the ID is already cleared.
			infoPopup?.showWithDismissButton(ResourceHelper.getStringById(R.string.alertNotFound) ?: return)
		}
	}

	/**
	 * position indexes alerts, the same list the current adapter was built from.
	 */
	override fun bindListItem(binding: ListitemLocationAlertBinding, position: Int) {
		val alert = alerts[position]

		binding.alertTitle.text = alert.subject()
		binding.alertSubject.visibility = View.GONE

		binding.alertIcon.setColorFilter(Color.WHITE)
		// Every row gets the same heavy-rain icon, tinted white.
		binding.alertIcon.setImageResource(WxOpsLocationHelper.iconResIdForConditionsName("heavy_rain"))
		binding.alertIcon.setColorFilter(Color.WHITE)

		binding.alertExpire.visibility  = View.GONE
		binding.alertExpireTitle.visibility  = View.GONE
	}

	companion object {
		const val TAG = "locationHeavyRainAlertList"
	}
}
