/*
 * Builds the share text for an alert or lightning detail map and takes a snapshot that
 * CompositeCallback shares along with that text; other kinds hand the snapshot to CallbackAdapter
 * instead.
 */
package maps

import android.view.View
import androidx.fragment.app.Fragment
import app.support.CompositeCallback
import app.ui.actions.CallbackAdapter
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.android.gms.maps.GoogleMap
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertDetailFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningDetailFragment

/**
 * Shares a screenshot of a detail screen's map once the map has loaded; kind picks the screen
 * that fragment is.
 */
class MapLoadedCallback(val map: GoogleMap, val kind: Int, val view: View?, val fragment: Fragment) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        // Skipped when the fragment was detached or the map hidden in the meantime.
        if (!fragment.isAdded || view?.isShown == false) return
        // For example, an app named Foo gets the title "Foo screenshot".
        val shareTitle = String.format("%s screenshot", PlatformHelper.appName)
        when (kind) {
            6 -> {
                val alertFragment = fragment as LocationAlertDetailFragment
                val alert = alertFragment.alert
                // Falls back to just "Alert" unless the alert has both a name and an expiration
                // date.
                var shareBody = "Alert"
                if (alert?.alertName() != null && alert.expirationDate() != null) {
                    val dateText = DateFormatter("M/d/yyyy h:mm a z").stringFromDate(alert.expirationDate())
                    val name = alertFragment.locationTile?.name
                    // Gives "<alert name> for <location> until <date>", or drops the "for" part
                    // when the tile has no name.
                    shareBody = if (name != null) String.format("%s for %s until %s", alert.alertName(), name, dateText)
                    else String.format("%s until %s", alert.alertName(), dateText)
                }
                // The snapshot is handed back asynchronously, so sharing starts only once the
                // bitmap exists.
                map.snapshot(CompositeCallback(fragment.requireActivity(), 0, shareTitle, shareBody)::invoke)
            }
            7 -> {
                // Lightning screens share whatever text the map's bottom label shows when the map
                // finishes loading.
                val shareBody = (fragment as LightningDetailFragment).binding.bottomLabel.text.toString()
                map.snapshot(CompositeCallback(fragment.requireActivity(), 0, shareTitle, shareBody)::invoke)
            }
            else -> map.snapshot(CallbackAdapter(fragment, kind))
        }
    }
}
