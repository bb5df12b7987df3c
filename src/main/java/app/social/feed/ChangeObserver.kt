/*
 * Observer whose kind chooses the reaction: kind 0 treats the target as a FacebookFeed and
 * refreshes it when authorized, and any other kind treats it as a LocationListFragment and loads
 * the current locations into its view model.
 */
package app.social.feed

import com.soltanex.android.common.social.FacebookAuthenticator
import com.soltanex.android.common.social.FacebookFeed
import com.soltanex.android.location.LocationManager
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import java.util.Observable
import java.util.Observer

class ChangeObserver(val target: Any, val kind: Int): Observer {

    override fun update(obs: Observable?, data: Any?) {
        when(this.kind) {
            0 -> {
                // The cast throws if the target is not a FacebookFeed, so kind and target must be
                // given in matching pairs.
                val feed = this.target as FacebookFeed

                if(FacebookAuthenticator.isAuthorized) {
                    feed.refresh(true)
                }
            }

            else -> {
                val fragment = this.target as LocationListFragment
                // Notifications whose payload is not a location change are ignored.
                if (data !is LocationManager.EnumChangedLocation) return
                val list = LocationManager.getLocations()

                fragment.viewModel.setLocations(list)
            }
        }
    }
}
