/*
 * Packages one of several deferred UI or data steps as a Runnable, with kind choosing the step and
 * target supplying the object it acts on. Kinds 9 through 13 cover the sign-on activity, a sign-on
 * event, the shared location feed, location map layers and the lightning alert list. Any other
 * kind restarts the storm report feed over continental United States bounds. A target of the wrong
 * type for its kind throws at the cast when run.
 */
package app.ui.actions

import android.os.Bundle
import android.widget.BaseAdapter
import com.soltanex.android.core.extras.LatLngBounds
import com.soltanex.android.location.feeds.location.StormReportFeed
import com.soltanex.android.location.maps.MapHelper
import com.valteno.android.weatherops.authentication.GatekeeperActivity
import com.valteno.android.weatherops.events.EventWxOpsSessionPresentSignOn
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment
import com.valteno.android.weatherops.fragments.map.controllers.StormReportController
import com.valteno.android.weatherops.managers.DataManager

// Runnable whose work is selected by kind.
class DeferredAction(
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            9 -> {
                val activity = target as GatekeeperActivity
                activity.binding.forgotPasswordButton.visibility = 0
                activity.binding.passwordField.visibility = 0
                // The two sign-in views are shown again and the activity is marked as resumed.
                activity.resumed = true
            }
            10 -> {
                val bundle = target as Bundle
                EventWxOpsSessionPresentSignOn.post(bundle)
            }
            11 -> {
                // The target's type is only checked; the work goes through the DataManager's
                // location feed manager.
                target as AssetListFragment
                DataManager.locationFeedManager.updateSharedFeed()
            }
            12 -> {
                val fragment = target as LocationFragment
                fragment.refreshMapLayers()
            }
            13 -> {
                val fragment = target as LightningAlertListFragment
                val adapter: BaseAdapter? = fragment.adapter
                // The adapter may not exist yet, in which case nothing is refreshed.
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
                val controller = target as StormReportController
                // Any in-flight request is cancelled before the map rect changes, so the refresh
                // below starts from the new bounds.
                controller.feed.cancel()
                val boundingRect: LatLngBounds? = MapHelper.convertBounds(MapHelper.getContinentalUnitedStatesBounds())
                val feed: StormReportFeed = controller.feed
                // If bounds conversion yields null, the feed keeps its previous rect but still
                // refreshes.
                if (boundingRect != null) {
                    feed.setMapRect(boundingRect)
                }
                feed.refresh(true)
            }
        }
    }

}
