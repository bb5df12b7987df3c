/*
 * Shows the active lightning alerts for one location as a list, one row per alert, labelled with
 * the range ring the alert belongs to and either a countdown to clearing or a spinner once the
 * alert is stale. A caller sets the location through updateView, and refreshAlerts reloads the
 * shared alerts list that the adapter reads back through bindListItem. openDetailsForAlert
 * launches the detail screen for a push alert, or parks the request in pendingAlertOpen until
 * onResume can replay it. While resumed, the fragment is registered on the event bus and runs a
 * repeating timer, and onPause undoes both.
 */
package com.valteno.android.weatherops.fragments.location.lightning

import app.ui.actions.DeferredAction
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.ListFragment
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.push.PushAlert
import com.soltanex.android.utils.extensions.inflate
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ListitemLocationAlertBinding
import com.valteno.android.weatherops.fragments.location.LocationAlertListViewAdapter
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.RangeRing
import com.valteno.android.weatherops.model.timeRemainingString
import com.valteno.android.weatherops.model.isStale
import app.popup.ClickDispatcher

class LightningAlertListFragment : ListFragment(), LocationAlertListViewAdapter.LocationAlertListViewInterface {
    companion object {
        const val TAG = "lightningAlertList"
    }

    private var location: LocationTileInterface? = null
    private var pushAlert: PushAlert? = null
    var adapter: LocationAlertListViewAdapter<ActiveLightning>? = null
    /**
     * Set by openDetails when it cannot launch yet; onResume replays the open after refreshing and
     * then clears the flag.
     */
    private var pendingAlertOpen = false

    private var refreshTimer: Timer? = null
    private val refreshIntervalMillis = DateHelper.MILLIS_PER_SECOND * 30.toLong()

    /**
     * The adapter is built over this very instance in onCreateView, so refreshAlerts clears and
     * refills it instead of reassigning the field.
     */
    private val alerts: ArrayList<ActiveLightning> = ArrayList()
    private val clickListener = ClickDispatcher(this, 20)

    /**
     * Leaves the row unbound while no location is set, because range rings are looked up per
     * location. An alert whose locationId matches no ring gets the subject "Within Range Ring".
     */
    override fun bindListItem(binding: ListitemLocationAlertBinding, position: Int) {
        val location = this.location ?: return
        val alert = alerts[position]
        val rangeRing = RangeRing.rangeRings(location).firstOrNull { it.locationId == alert.locationId }
        val distanceName = rangeRing?.distanceName ?: "Range Ring"

        binding.alertTitle.text = ResourceHelper.getStringById(R.string.lightningAlertLabel)
        binding.alertSubject.text = "Within $distanceName"

        val drawableId = ResourceHelper.getDrawableId("lightning")
        binding.alertIcon.setImageResource(drawableId)
        adapter?.setListItemBackgroundColor(binding, Color.RED)

        // A stale alert shows an indeterminate progress bar and hides the expiry fields. A live
        // alert hides the bar and shows the clear label with its remaining time.
        val cleared = alert.isStale
        if (cleared) {
            binding.alertProgress.visibility = View.VISIBLE
            binding.alertProgress.isIndeterminate = true
        } else {
            binding.alertProgress.visibility = View.GONE
            binding.alertProgress.isIndeterminate = false
        }

        if (cleared) {
            binding.alertExpireTitle.visibility = View.GONE
            binding.alertExpire.visibility = View.GONE
        } else {
            binding.alertExpireTitle.visibility = View.VISIBLE
            binding.alertExpire.visibility = View.VISIBLE
            binding.alertExpireTitle.text = resources.getString(R.string.lightningClearLabel)
            binding.alertExpire.text = alert.timeRemainingString
        }
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        // The view is inflated only through the container, so a null container returns null and no
        // adapter or listAdapter is set.
        val viewLocationAlertList = inContainer?.inflate(R.layout.fragment_location_alert_list)

        if (viewLocationAlertList != null) {
            adapter = LocationAlertListViewAdapter(viewLocationAlertList.context, alerts, this)
            adapter?.setListItemClickListener(clickListener)
            listAdapter = adapter
        }

        return viewLocationAlertList
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
        refreshTimer?.pause()
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.register(this)
        refreshAlerts()
        // The refresh runs first, so a replayed open sees the current location state.
        if (pendingAlertOpen) {
            openDetails()
            pendingAlertOpen = false
        }

        // The first resume creates the timer and later resumes restart the one onPause paused, so
        // only one timer exists per fragment.
        if (refreshTimer == null) {
            refreshTimer = Timer(refreshIntervalMillis, 0, true, DeferredAction(this, 13))
        } else {
            refreshTimer?.resume()
        }
    }

    fun openDetails() {
        // Defer until the location is known and the fragment is active
        pendingAlertOpen = pushAlert != null && location == null
        // A missing location with no push alert is not deferred; it falls through to the location
        // check below and the request is dropped.
        pendingAlertOpen = pendingAlertOpen || !FragmentHelper.isActive(this)
        if (pendingAlertOpen) {
            return
        }

        val location = this.location ?: return
        // The location travels as JSON together with its serializer's qualified class name, next
        // to the parcelled push alert.
        val intent = Bundle()
        intent.putParcelable("pushalert", pushAlert)
        intent.putString("location", location.toJson()?.toString())
        intent.putString("locationClass", location.jsonSerializer().qualifiedName)
        IntentHelper.launchActivity(activity, LightningDetailActivity::class.java, intent, 0)
        activity?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
    }

    fun refreshAlerts() {
        // While inactive the old rows stay as they are until the refresh in onResume.
        if (!FragmentHelper.isActive(this)) {
            return
        }

        val location = this.location ?: return
        val results = ActiveLightning.lightningAlerts(location)
        alerts.clear()
        alerts.addAll(results)

        val view = view

        if (view != null) {
            // The view is sized to fit every row: with a row height of 80 px and 3 alerts it
            // becomes 240 px tall, and with no alerts it is 0. The height is applied only when the
            // layout params are LinearLayout ones.
            val height = resources.getDimensionPixelSize(R.dimen.alertList_height)
            val layoutParams = view.layoutParams as? LinearLayout.LayoutParams
            val itemCount = adapter?.count ?: 0
            layoutParams?.height = height * itemCount
            view.requestLayout()
        }

        adapter?.notifyDataSetChanged()
    }

    //Public Methods
    fun updateView(location: LocationTileInterface?) {
        this.location = location
        refreshAlerts()
    }

    /**
     * The location and alert are stored before openDetails, so a deferred open still has them when
     * onResume replays it.
     */
    fun openDetailsForAlert(inAlert: PushAlert, inLocation: LocationTileInterface?) {
        location = inLocation
        pushAlert = inAlert
        openDetails()
    }
}
