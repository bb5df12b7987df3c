/*
 * Turns a list of items of any type into alert rows and keeps each row's binding in its view tag
 * for reuse. Rows are not filled here: getView passes the binding and position to the controller's
 * bindListItem, so a null controller leaves rows empty. A listener from setListItemClickListener
 * is attached only to rows created after it is set.
 */
package com.valteno.android.weatherops.fragments.location

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.ListitemLocationAlertBinding

class LocationAlertListViewAdapter<T>(
    context: Context,
    model: List<T>,
    val controller: LocationAlertListViewInterface?
) :
    ArrayAdapter<T>(context, R.layout.listitem_location_alert, model) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var clickListener: View.OnClickListener? = null

    val listItemClickListener get() = clickListener


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var myConvertView = convertView

        val viewHolder: ListitemLocationAlertBinding

        if (myConvertView == null) {
            viewHolder = ListitemLocationAlertBinding.inflate(inflater, parent, false)
            val listItemBinding = viewHolder.root

            // The id records the position the row was first inflated for, and a recycled row keeps
            // that id.
            listItemBinding.id = position
            listItemBinding.tag = viewHolder
            // Rows built before a listener is set never get one, because recycled rows skip this
            // branch.
            if (clickListener != null) {
                listItemBinding.setOnClickListener(clickListener)
            }

            myConvertView = listItemBinding
        } else {
            // The tag always holds the binding here, because every new row stores its binding just
            // above.
            viewHolder = myConvertView.tag as ListitemLocationAlertBinding
        }

        controller?.bindListItem(viewHolder, position)

        return myConvertView!!
    }

    fun setListItemBackgroundColor(itemBinding: ListitemLocationAlertBinding, backgroundColor: Int) {
        // mutate gives this row its own drawable state, so setColor below does not recolor other
        // icons that use the same resource.
        val d = ResourceHelper.getDrawableById(R.drawable.shape_icon_conditions)
        d?.mutate()

        itemBinding.alertIcon.background = d
        (d as GradientDrawable).setColor(backgroundColor)
    }

    fun setListItemClickListener(c: View.OnClickListener?) {
        clickListener = c
    }

    interface LocationAlertListViewInterface {
        fun bindListItem(binding: ListitemLocationAlertBinding, position: Int)
    }

}
