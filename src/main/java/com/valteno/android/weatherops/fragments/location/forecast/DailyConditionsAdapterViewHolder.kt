package com.valteno.android.weatherops.fragments.location.forecast

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.valteno.android.weatherops.R

/**
 * Caches the day's child views once per holder, so binding doesn't repeat the findViewById
 * lookups. Each ID must exist in the item layout, or construction fails.
 */
class DailyConditionsAdapterViewHolder(inView: ViewGroup, inClickListener: RecyclerViewHolder.ViewHolderClickListener?) :
        RecyclerViewHolder(inView, inClickListener) {

    var dayNameView: TextView = inView.findViewById(R.id.dayName)
    var dayHighTemperatureView: TextView = inView.findViewById(R.id.dayHighTemp)
    var dayLowTemperatureView: TextView = inView.findViewById(R.id.dayLowTemp)
    var dayPopView: TextView = inView.findViewById(R.id.dayPop)
    var dayConditionsView: ImageView = inView.findViewById(R.id.dayConditions)

}
