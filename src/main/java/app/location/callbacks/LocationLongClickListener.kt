/*
 * Long-click listener that passes its bound location to the supplied callback.
 */
package app.location.callbacks

import android.view.View
import com.soltanex.android.location.Location

class LocationLongClickListener(
    val location: Location,
    val onLocationItemLongClicked: ((Location) -> Unit)): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        onLocationItemLongClicked.invoke(location)
        // Returning true marks the long click as consumed, so no normal click follows.
        return true
    }

}
