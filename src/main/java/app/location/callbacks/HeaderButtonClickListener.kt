/*
 * Click listener for a locations-list header button that picks its action from the kind it was
 * built with.
 */
package app.location.callbacks

import android.view.View
import com.valteno.android.weatherops.fragments.location.LocationsRecyclerView.LocationsAdapter

class HeaderButtonClickListener(val header: LocationsAdapter.ViewHolderHeader, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 0 through 3 advance the header hint; any other value, such as 4 or -1, logs
            // out and resets the password.
            0, 1, 2, 3 -> {
                header.showNextHint()
            }
            else -> {
                header.logoutAndResetPassword()
            }
        }
    }
}
// class HeaderButtonClickListener
