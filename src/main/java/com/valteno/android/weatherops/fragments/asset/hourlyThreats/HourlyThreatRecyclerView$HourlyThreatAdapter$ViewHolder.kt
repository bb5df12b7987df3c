package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.valteno.android.weatherops.R

/**
 * Holds the day, month and box views of one threat cell, looked up once at creation.
 */
class `HourlyThreatRecyclerView$HourlyThreatAdapter$ViewHolder`(
    inView: ViewGroup,
    inClickListener: RecyclerViewHolder.ViewHolderClickListener?
) : RecyclerViewHolder(inView, inClickListener){

    var dayView: TextView
    var monthView: TextView
    var boxView: ConstraintLayout

    init {
        // The layout must provide day, month and item ids, or findViewById yields null for these
        // non-null fields.
        dayView = inView.findViewById(R.id.day)
        monthView = inView.findViewById(R.id.month)
        boxView = inView.findViewById(R.id.item)
    }
}
