/*
 * Lists the custom alerts of one location, sizes the list to fit every row, and opens a detail
 * activity for a tapped or requested alert. The fragment registers on the event bus in onResume
 * and unregisters in onPause. While it is registered, feed and data-manager events mark the feed
 * as loaded and rebuild the list. refreshList reads the alerts from LocationFeedManager again and
 * replaces the adapter on each call. A requested alert id waits in pendingAlertId until the alert
 * is found, or until the feed has loaded without it, in which case a not-found popup is shown.
 */
package com.valteno.android.weatherops.fragments.location.customAlert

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
import com.valteno.android.weatherops.events.EventDataManagerUpdated
import com.valteno.android.weatherops.fragments.asset.alertLevel
import com.valteno.android.weatherops.fragments.asset.isNWS
import com.valteno.android.weatherops.fragments.location.LocationAlertListViewAdapter
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.LocationFeedManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomAlertListFragment : ListFragment(), LocationAlertListViewAdapter.LocationAlertListViewInterface {

    /**
     * Stays null until updateView is called, and openDetailsActivity returns early while it is
     * null.
     */
    private var location: LocationTileInterface? = null
    private var adapter: LocationAlertListViewAdapter<CustomAlert>? = null
    /**
     * Id still waiting to be opened. It is retried on each event and on resume, and cleared once
     * opened or reported missing.
     */
    private var pendingAlertId: String? = null
    private var infoPopup: InfoPopup? = null
    /**
     * Only ever set to true here. Until it is set, a missing alert stays pending instead of being
     * reported as not found.
     */
    private var feedLoaded = false
    /**
     * Rows and clicks index into this list, which refreshList replaces together with the adapter.
     */
    var alerts = listOf<CustomAlert>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventCustomAlertsFeedUpdated) {
        // Events are dropped while the app is in the background or the fragment is inactive.
        // onResume rereads the feed anyway.
        if (!DispatchHelper.inForeground()) return
        if (!FragmentHelper.isActive(this)) return
        feedLoaded = true
        refreshList()
        pendingAlertId?.let {
            openDetailsForAlertId(it)
            pendingAlertId = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventDataManagerUpdated: EventDataManagerUpdated) {
        if (!DispatchHelper.inForeground()) return
        if (!FragmentHelper.isActive(this)) return
        // Either event counts as the feed having loaded.
        feedLoaded = true
        refreshList()
        pendingAlertId?.let {
            openDetailsForAlertId(it)
            pendingAlertId = null
        }
    }

    /**
     * position indexes alerts, the same list the adapter was built from in refreshList.
     */
    override fun bindListItem(binding: ListitemLocationAlertBinding, position: Int) = binding.let {
        val alert = alerts[position]
        it.alertTitle.text = alert.alertName()
        it.alertSubject.text = alert.subject()
        it.alertIcon.setColorFilter(Color.WHITE)

        // NWS alerts are colored by their alert level
        var color = ResourceHelper.getColor(R.color.secondary_color_dark)
        if (alert.isNWS()) {
            val colorResourceIdByLevel = WxOpsLocationHelper
                .getColorResourceIdForAlertLevel(alert.alertLevel)
            color = ResourceHelper.getColor(colorResourceIdByLevel)
        }
        adapter?.setListItemBackgroundColor(binding, color)

        // Index 0 fills the title view and index 1 fills the value view, so the list must hold at
        // least two entries.
        val strings = alert.expirationRelativeToNowComponents()
        it.alertExpireTitle.text = strings[0]
        it.alertExpire.text = strings[1]
    }

    private fun refreshList() {
        if (!FragmentHelper.isActive(this)) return
        alerts = LocationFeedManager.customAlerts(location)
        context?.let { context ->
            adapter = LocationAlertListViewAdapter(context, alerts, this).apply {
                // The id is used as a position into alerts, and getOrNull ignores values out of
                // range.
                setListItemClickListener { itemClickListener(it.id) }
            }
            listAdapter = adapter
            view?.let { listLayout ->
                val rowHeight = resources.getDimensionPixelSize(R.dimen.alertList_height)
                (listLayout.layoutParams as? LinearLayout.LayoutParams)?.let {
                    val count = adapter?.count ?: 0
                    // The list is made tall enough for all rows; for example, 3 alerts with 80px
                    // rows give 240px. Height changes only for LinearLayout params.
                    it.height = rowHeight * count
                }
                listLayout.requestLayout()
            }
            adapter?.notifyDataSetChanged();
        }
    }

    /**
     * Until the activity exists, infoPopup is null and its hide and show calls are skipped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) = super.onActivityCreated(savedInstanceState).also {
        activity?.let {
            infoPopup = InfoPopup(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = container?.inflate(R.layout.fragment_location_alert_list)

    override fun onPause() = super.onPause().also {
        EventBusHelper.unregister(this)
    }

    override fun onResume() = super.onResume().also {
        EventBusHelper.register(this)
        refreshList()
        // The id is not cleared here, because openDetailsForAlertId clears it once it resolves.
        pendingAlertId?.let {
            openDetailsForAlertId(it)
        }
    }

    fun openDetailsForAlertId(alertId: String?) {
        alertId ?: return
        // Stored before any check, so an inactive fragment or an unloaded feed leaves it for the
        // next event or resume.
        pendingAlertId = alertId
        refreshList()
        if (!FragmentHelper.isActive(this)) return
        // Find the alert in the feed
        val alert = alerts.firstOrNull { alertId == it.identifier() }
        // If the alert exists, hide the popup and open its details
        alert?.let {
            infoPopup?.hide()
            openDetailsActivity(it)
            pendingAlertId = null
        }
        // Show the not found message, if the feed has loaded
        if (alert == null && feedLoaded) {
            pendingAlertId = null
            val message = ResourceHelper.getStringById(R.string.alertNotFound)
            message?.let { infoPopup?.showWithDismissButton(it) }
        }
    }

    private val itemClickListener = { index: Int ->
        alerts.getOrNull(index)?.let { openDetailsActivity(it) }
    }

    fun openDetailsActivity(alert: CustomAlert) {
        location ?: return
        // Sends the alert, the location as a JSON string, and the qualified name of the location's
        // serializer class.
        val args = Bundle().apply {
            putParcelable("alert", alert)
            putString("location", location?.toJson()?.toString())
            putString("locationClass", location?.jsonSerializer()?.qualifiedName)
        }
        IntentHelper.launchActivity(
            activity, CustomAlertDetailActivity::class.java, args, 0
        )
        // Slides the new screen in from the right.
        activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
    }

    fun updateView(location: LocationTileInterface?) {
        // Replaces the location and immediately rebuilds the list from it.
        this.location = location
        refreshList()
    }

    companion object {
        val TAG = "locationCustomAlertList"
    }
}
