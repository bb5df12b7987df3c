/*
 * Click listener that hands its captured hint state to the header view holder's shared
 * showNextHint routine on every click.
 */
package app.location.callbacks

import android.view.View
import com.valteno.android.weatherops.databinding.ListitemLocationHeaderBinding
import com.valteno.android.weatherops.fragments.location.LocationsListAdapter
import kotlin.jvm.internal.Ref

class HeaderHintClickListener(val index: Ref.IntRef,
                              val hintsList: MutableList<Hint>,
                              val binding: ListitemLocationHeaderBinding,
                              val holder: LocationsListAdapter.HeaderViewHolder,
                              val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The index is a Ref.IntRef, so any change showNextHint makes to it is seen by every
        // holder of that same reference.
        LocationsListAdapter.HeaderViewHolder.showNextHint(index, hintsList, binding, holder)
    }

}
