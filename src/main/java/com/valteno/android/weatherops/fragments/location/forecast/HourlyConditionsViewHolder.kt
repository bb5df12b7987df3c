package com.valteno.android.weatherops.fragments.location.forecast

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.valteno.android.weatherops.R

/**
 * Holds the views of one hourly row, looked up once when the row is created so binding does not
 * repeat findViewById.
 */
class `HourlyConditionsRecyclerView$HourlyConditionsAdapter$ViewHolder`(inView: ViewGroup, inClickListener: RecyclerViewHolder.ViewHolderClickListener?):
		RecyclerViewHolder(inView, inClickListener) {

    var hourTimeView:			TextView
    var hourConditionsView:	ImageView
    var hourTemperatureView:	TextView
    var hourPopView:			TextView
    var hourWindView:			TextView
    var windArrowView:			ImageView

    /**
     * Each id must exist in the row layout; a missing one makes findViewById return null into a
     * non-null property and fails at creation.
     */
    init {
        hourTimeView        = inView.findViewById(R.id.hourTime)
        hourConditionsView  = inView.findViewById(R.id.hourConditions)
        hourTemperatureView = inView.findViewById(R.id.hourTemperature)
        hourPopView         = inView.findViewById(R.id.hourPop)

        hourWindView        = inView.findViewById(R.id.hourWind)
        windArrowView       = inView.findViewById(R.id.windArrow)
    }
}
