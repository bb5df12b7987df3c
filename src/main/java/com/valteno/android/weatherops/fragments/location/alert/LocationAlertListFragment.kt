/*
 * Shows the alerts from a location's alert feed as a list sized to fit its rows, and opens a
 * detail screen for a tapped or requested alert. updateView sets the location, and reloadAlerts
 * rebuilds the adapter from that location's feed; onResume and the feed-updated event also trigger
 * a reload. An alert id requested through openDetailsForAlertId stays in pendingAlertId and is
 * retried after each reload trigger. It is cleared once the alert is found and opened, or once the
 * feed has been updated and the alert is still missing, in which case a popup reports it. Event
 * bus registration lasts from onResume to onPause.
 */
package com.valteno.android.weatherops.fragments.location.alert

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.ListFragment
import app.popup.ClickDispatcher
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.events.EventLocationAlertFeedUpdated
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.extensions.inflate
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ListitemLocationAlertBinding
import com.valteno.android.weatherops.fragments.location.LocationAlertListViewAdapter
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import com.valteno.android.weatherops.managers.LocationFeedManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocationAlertListFragment : ListFragment(),
    LocationAlertListViewAdapter.LocationAlertListViewInterface {

    //region //// Properties
    private var locationTile: LocationTileInterface? = null
    /**
     * Alert id requested but not yet opened; retried on every resume and feed update, cleared once
     * opened or reported missing.
     */
    private var pendingAlertId: String? = null
    /**
     * Created in onActivityCreated; until then it is null, so hide and show calls do nothing.
     */
    private var infoPopup: InfoPopup? = null
    /**
     * Set by the first feed update event and never reset; before that, a missing pending alert is
     * kept for a later retry instead of being reported as not found.
     */
    private var feedUpdated = false
    //endregion


    //region //// Listeners
    private var alertListAdapter: LocationAlertListViewAdapter<Alert>? = null

    /**
     * Rows backing the adapter; replaced only when the feed has a non-null item list, so a null
     * list keeps the previous alerts.
     */
    var alerts: List<Alert> = listOf()
    /**
     * The dispatcher hands the fragment back as an argument, which is cast here; negative
     * positions are ignored, and getOrNull skips positions past the end of the list.
     */
    private val itemClickListener = ClickDispatcher(this, 14) { fragment, inView, itemPosition ->
        if (itemPosition >= 0) {
            fragment as LocationAlertListFragment
            with(fragment) {
                alerts.getOrNull(itemPosition)?.let { selectedAlert ->
                    openAlertDetails(selectedAlert)
                }
            }
        }
    }
    //endregion


    //region //// LocationAlertListViewAdapter.LocationAlertListViewInterface
    override fun bindListItem(binding: ListitemLocationAlertBinding, itemPosition: Int) {
        // Indexes alerts directly, so itemPosition must lie within the list the adapter was built
        // from.
        val alert = alerts[itemPosition]

        // set default view items

        binding.alertTitle.text = alert.alertName()
        // The subject is hidden and the icon tinted white on every bind, whatever the alert.
        binding.alertSubject.visibility = View.GONE
        binding.alertIcon.setColorFilter(Color.WHITE)

        // set background color for alert level
        val level = alert.alertLevel()
        // The alert level maps to a color resource id, which is resolved to a color and applied by
        // the adapter.
        val color = ResourceHelper.getColor(WxOpsLocationHelper.getColorResourceIdForAlertLevel(level))
        alertListAdapter?.setListItemBackgroundColor(binding, color)

        // set expiration title
        val relativeExpirationComponents = alert.expirationRelativeToNowComponents()
        // The components are read positionally: index 0 is the expiry title and index 1 the expiry
        // value, so fewer than two entries would throw.
        binding.alertExpireTitle.text = relativeExpirationComponents[0]
        binding.alertExpire.text = relativeExpirationComponents[1]
    }
    //endregion


    //region //// Logic
    /**
     * Reload the alerts from the location's alert feed and then update the
     * views.
     *
     */
    private fun reloadAlerts() {
        // An inactive fragment, a missing location or a missing feed leaves the list as it is.
        if (!FragmentHelper.isActive(this)) {
            return
        }

        val feed = LocationFeedManager.alertListFeed(locationTile)
        val viewLocation = locationTile

        if (viewLocation == null || feed == null) {
            return
        }

        feed.feedItems?.let { feedItems ->
            alerts = feedItems
        }

        // Without a context, the method stops after alerts has already been updated, but before
        // any adapter is built.
        val context = context ?: return

        // A new adapter is built on every reload from the current alerts, with this fragment as
        // the row binder, so the click listener must be attached again each time.
        alertListAdapter = LocationAlertListViewAdapter(context, alerts, this).also { adapter ->
            adapter.setListItemClickListener(itemClickListener)
        }
        listAdapter = alertListAdapter

        view?.let { view ->
            val rowViewHeight = resources.getDimensionPixelSize(R.dimen.alertList_height)
            val layoutParams = view.layoutParams as? LinearLayout.LayoutParams

            // The list is made tall enough for every row without scrolling. For example, three
            // alerts with a 48 px row dimension give 144 px, and zero alerts collapse it to 0.
            // This only happens when the view's layout params are LinearLayout params.
            layoutParams?.height = rowViewHeight * (alertListAdapter?.count ?: 0)
            view.requestLayout()
        }

        alertListAdapter?.notifyDataSetChanged()
    }
    //endregion


    //region //// Lifecycle
    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        // The popup needs the activity, so it is built here rather than at construction.
        activity?.let { activity ->
            infoPopup = InfoPopup(activity)
        }
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        // With a null container the fragment has no view.
        return inContainer?.inflate(R.layout.fragment_location_alert_list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(inEvent: EventLocationAlertFeedUpdated) {
        // Updates are dropped while the app is in the background; onResume reloads anyway.
        if (DispatchHelper.inForeground().not()) {
            return
        }

        if (FragmentHelper.isActive(this)) {
            // The flag is set before the pending alert is retried, so an alert still missing after
            // this update is reported as not found.
            feedUpdated = true
            reloadAlerts()
            pendingAlertId?.let { pendingAlertId ->
                openDetailsForAlertId(pendingAlertId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.register(this)
        // Reloading here picks up any feed change missed while the fragment was unregistered in
        // the paused state.
        reloadAlerts()
        pendingAlertId?.let { alertId ->
            openDetailsForAlertId(alertId)
        }
    }
    //endregion


    //region //// Implementations
    fun openDetailsForAlertId(inAlertId: String?) {
        // if no current alert to show has been set
        // the alert has been viewed already exit
        if (inAlertId == null) {
            return
        }

        // The id is stored before the active check, so an inactive fragment retries it on the next
        // resume or feed update.
        pendingAlertId = inAlertId
        reloadAlerts()

        if (FragmentHelper.isActive(this).not()) {
            return
        }

        // check if current alert exists
        // if it is found open the details
        // and clear current alert id
        if (alerts.find { it.identifier() == inAlertId } != null) {
            // Found: any open popup is dismissed, the details are opened and the pending id is
            // cleared.
            infoPopup?.hide()
            openAlertDetails(alerts.first { it.identifier() == inAlertId })
            pendingAlertId = null
            return
        }

        // if it is not found and feed has been already updated show error
        // and clear current alert id
        if (feedUpdated) {
            // Only after a feed update is a missing alert final; before that, the id stays
            // pending.
            pendingAlertId = null
            ResourceHelper.getStringById(R.string.alertNotFound)?.let { message ->
                infoPopup?.showWithDismissButton(message)
            }
        }
    }

    fun openAlertDetails(alert: Alert) {
        // Without a location nothing is launched.
        val location = locationTile ?: return

        val arguments = Bundle()
        arguments.putParcelable("alert", alert)
        // The location travels as its JSON string together with the qualified name of its
        // serializer class.
        arguments.putString("location", location.toJson()?.toString())
        arguments.putString("locationClass", location.jsonSerializer().qualifiedName)

        val currentActivity = activity
        IntentHelper.launchActivity(currentActivity, LocationAlertDetailActivity::class.java, arguments, 0)
        // The slide transition is applied after the launch call; with no activity it is skipped.
        currentActivity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
    }
    //endregion


    //region //// Public Access
    fun updateView(location: LocationTileInterface?) {
        // A null location makes the reload return early, so the current list stays on screen.
        this.locationTile = location
        this.reloadAlerts()
    }
    //endregion


    //region //// Companion
    companion object {
        const val TAG = "locationAlertList"
    }
    //endregion
}
