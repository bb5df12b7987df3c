package com.valteno.android.weatherops.fragments.location.forecast

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.valteno.android.weatherops.fragments.location.modelForecasts.HourlyForecasts
import hourly.HourlyConditionsAdapter
import hourly.HourlyLayoutManager

class HourlyConditionsRecyclerView : RecyclerView {

    /**
     * Set once in initView by every constructor, so it is non-null after construction.
     */
    private var adapter: HourlyConditionsAdapter? = null

    constructor(inContext: Context) : super(inContext) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        initView(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int) : super(inContext, inAttrs, inDefStyle) {
        initView(inContext)
    }

    private fun initView(inContext: Context) {
        setHasFixedSize(true)
        layoutManager = HourlyLayoutManager(inContext)

        adapter = HourlyConditionsAdapter()
        setAdapter(adapter)
    }

    fun setHourlyConditions(inHourlyConditions: List<HourlyForecasts>, numHours: Int) {
        // Keeps at most numHours entries; take() returns the whole list when it is shorter and an
        // empty list when numHours is zero, but throws on a negative count.
        val hours = inHourlyConditions.take(numHours)
        adapter?.items = hours
        adapter?.notifyDataSetChanged()
    }
}
