package com.valteno.android.weatherops.fragments.location.forecast

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valteno.android.weatherops.fragments.location.modelForecasts.DailyForecasts
import widgets.DailyConditionsItemDecoration
import widgets.MigrationPagerAdapter
import widgets.ProductWithAssetCallback

/**
 * Horizontal list of daily forecasts, backed by a MigrationPagerAdapter.
 */
class DailyConditionsRecyclerView : RecyclerView {

    private var adapter: MigrationPagerAdapter? = null

    constructor(inContext: Context) : super(inContext) {
        initLayout(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        initLayout(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyleAttr: Int) : super(
        inContext,
        inAttrs,
        inDefStyleAttr
    ) {
        initLayout(inContext)
    }

    private fun initLayout(inContext: Context) {
        // Fixed size lets the list skip relayout of itself when adapter contents change.
        setHasFixedSize(true)

        layoutManager = ProductWithAssetCallback(inContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        addItemDecoration(DailyConditionsItemDecoration())

        adapter = MigrationPagerAdapter()
        setAdapter(adapter)
    }

    /**
     * The whole data set is replaced and fully redrawn each time. No per-item change events are
     * sent.
     */
    fun setDailyConditions(inDailyConditions: List<DailyForecasts>) {
        adapter?.setDailyConditions(inDailyConditions)
        adapter?.notifyDataSetChanged()
    }
}
