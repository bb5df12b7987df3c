/*
 * Sets itself up as a fixed-size, horizontal list that is bound, from every constructor, to a
 * single HourlyThreatAdapter. setHourlyThreatResponse swaps the response and asset on that adapter
 * and redraws.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.threats.ui.HourlyThreatAdapter

class HourlyThreatRecyclerView : RecyclerView {
    private var adapter: HourlyThreatAdapter? = null

    constructor(inContext: Context) : super(inContext) {
        initLayout(inContext)
    }

    constructor(
        inContext: Context,
        inAttrs: AttributeSet
    ) : super(inContext, inAttrs) {
        initLayout(inContext)
    }

    constructor(
        inContext: Context,
        inAttrs: AttributeSet,
        inDefStyle: Int
    ) : super(inContext, inAttrs, inDefStyle) {
        initLayout(inContext)
    }

    private fun initLayout(context: Context) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )

        // The field keeps a typed reference so that later updates can set the adapter's properties
        // directly.
        adapter = HourlyThreatAdapter().also { setAdapter(it) }
    }

    fun setHourlyThreatResponse(threatResponse: HourlyThreatResponse?, threatAsset: ForecastAsset?) {
        adapter?.response = threatResponse
        adapter?.forecastAsset = threatAsset
        // A new response can change every hour, so all items are rebound.
        adapter?.notifyDataSetChanged()
    }
}
