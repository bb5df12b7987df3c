/*
 * Adapts a list of geocoded locations to a list view, showing each one as a single themed TextView
 * with the location's name. A row view is built only when none is offered for reuse.
 */
package app.location.search

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.soltanex.android.application.gui.Theme
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.utils.helpers.DeviceHelper
import com.valteno.android.weatherops.R

class LocationListAdapter(
    inContext: Context,
    inObjects: ArrayList<GeocoderLocation>,
) : ArrayAdapter<GeocoderLocation?>(inContext, 0, inObjects) {

    val theme: Theme

    init {
        this.theme = Theme(inContext, "DarkText16")
    }

    override fun getView(position: Int, convertView: View?, inParent: ViewGroup): View {
        var textView: TextView

        // A new row gets the fixed list height, vertical centering, and 10 device-independent
        // pixels of horizontal padding converted to pixels.
        if (convertView == null) {
            val i = context.resources.getDimensionPixelSize(R.dimen.locationList_height)
            val padding = DeviceHelper.devicePixelsToPixels(10f).toInt()

            textView = TextView(context)
            textView.height = i
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setPadding(padding, 0, padding, 0)
        } else {
            // The cast throws if a recycled view is not a TextView; every view this adapter
            // creates is one.
            textView = convertView as TextView
        }
        val item = getItem(position)
        // A null item leaves the row with empty text rather than failing.
        textView.text = item?.name
        // The theme is reapplied on every bind, so reused rows always end up with the same style.
        theme.apply(textView)

        return textView
    }
}
