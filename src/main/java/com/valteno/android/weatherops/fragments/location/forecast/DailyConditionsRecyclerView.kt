/*
 * A horizontal RecyclerView that, in every constructor, installs its own layout manager, item
 * decoration and adapter, then shows whatever DailyForecasts list setDailyConditions hands it. The
 * view forwards the list to the adapter and forces a full refresh. The adapter fills each row's
 * day name, high, low and precipitation text from DailyForecasts, and queues one icon load per
 * bind on a single executor shared by all rows.
 */
package com.valteno.android.weatherops.fragments.location.forecast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.location.modelForecasts.DailyForecasts
import dispatch.DispatchRunnable
import widgets.DailyConditionsItemDecoration
import widgets.DailyConditionsLayoutManager
import java.util.concurrent.Executors

/**
 * Horizontal list of daily forecasts, backed by a DailyConditionsAdapter.
 */
class DailyConditionsRecyclerView : RecyclerView {

    /**
     * Inside this class this typed reference shadows RecyclerView's adapter property, so
     * setAdapter is called explicitly in initLayout.
     */
    private var adapter: DailyConditionsAdapter? = null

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
        // Row content changes never resize the RecyclerView itself.
        setHasFixedSize(true)

        layoutManager = DailyConditionsLayoutManager(inContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        addItemDecoration(DailyConditionsItemDecoration())

        adapter = DailyConditionsAdapter()
        setAdapter(adapter)
    }

    fun setDailyConditions(inDailyConditions: List<DailyForecasts>) {
        adapter?.setDailyConditions(inDailyConditions)
        // Rebinds every row, and each rebind queues another icon load.
        adapter?.notifyDataSetChanged()
    }

    /**
     * One row per day; the weather icon is downloaded off the main thread and set when it arrives.
     */
    class DailyConditionsAdapter : RecyclerView.Adapter<DailyConditionsAdapter.ViewHolder>() {
        /**
         * Replaced as a whole by setDailyConditions; getItemCount follows it directly.
         */
        private var dailyConditions: List<DailyForecasts> = listOf()
        /**
         * One executor per adapter runs icon loads one at a time, in bind order.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val handler = Handler(Looper.getMainLooper())

        fun setDailyConditions(inDailyConditions: List<DailyForecasts>) {
            dailyConditions = inDailyConditions
        }

        override fun getItemCount(): Int = dailyConditions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_daily_conditions, parent, false) as ViewGroup, null)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val day = dailyConditions[position]
            holder.dayNameView.text = day.shortDayOfWeek()
            holder.dayHighTemperatureView.text = day.localizedMaxTemperature()
            holder.dayLowTemperatureView.text = day.localizedMinTemperature()
            holder.dayPopView.text = day.localizedPrecipPct()
            // Cleared first so a recycled holder doesn't show the previous day's icon while the
            // new load is pending.
            holder.dayConditionsView.setImageBitmap(null)
            executor.execute(DispatchRunnable(day.wxIconCode(), 27, handler, holder))
        }

        class ViewHolder(inView: ViewGroup, inClickListener: RecyclerViewHolder.ViewHolderClickListener?) :
                RecyclerViewHolder(inView, inClickListener) {

            var dayNameView: TextView = inView.findViewById(R.id.dayName)
            var dayHighTemperatureView: TextView = inView.findViewById(R.id.dayHighTemp)
            var dayLowTemperatureView: TextView = inView.findViewById(R.id.dayLowTemp)
            var dayPopView: TextView = inView.findViewById(R.id.dayPop)
            var dayConditionsView: ImageView = inView.findViewById(R.id.dayConditions)

        }
    }
}
