/*
 * Shows the first N hourly forecasts as rows in a RecyclerView. Every constructor ends in
 * initView, which installs the layout manager and one adapter that lives as long as the view.
 * setHourlyConditions truncates the list, hands it to that adapter and triggers a full rebind.
 * Binding fills the text and the wind-arrow rotation on the main thread, clears the icon, then
 * queues icon work on the adapter's single-thread executor, so icon jobs run one at a time in bind
 * order.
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
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.location.modelForecasts.HourlyForecasts
import dispatch.DispatchRunnable
import hourly.HourlyLayoutManager
import java.util.concurrent.Executors

class HourlyConditionsRecyclerView : RecyclerView {

    /**
     * Created in initView during construction and kept so that setHourlyConditions can replace its
     * items later.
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
        // The view's own size does not depend on its content, so item changes do not force the
        // RecyclerView to measure itself again.
        setHasFixedSize(true)
        layoutManager = HourlyLayoutManager(inContext)

        adapter = HourlyConditionsAdapter()
        setAdapter(adapter)
    }

    fun setHourlyConditions(inHourlyConditions: List<HourlyForecasts>, numHours: Int) {
        // take keeps the leading entries: 48 forecasts with numHours 12 give 12 rows, a shorter
        // list is shown whole, and a negative count throws IllegalArgumentException.
        val hours = inHourlyConditions.take(numHours)
        adapter?.items = hours
        // No diff is computed, so every visible row is rebound and a new icon job is queued for
        // each of them.
        adapter?.notifyDataSetChanged()
    }

    /**
     * One row per hour; the weather icon is downloaded off the main thread and set when it arrives.
     */
    class HourlyConditionsAdapter : RecyclerView.Adapter<HourlyConditionsAdapter.ViewHolder>() {
        var items: List<HourlyForecasts> = listOf()
        private val executor = Executors.newSingleThreadExecutor()
        /**
         * Bound to the main looper and passed to every runnable, so icon work has a way back to
         * the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun getItemCount(): Int = items.size

        /**
         * Inflated with attachToRoot false, as the RecyclerView attaches rows itself; no click
         * listener is given to the holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_hourly_conditions, parent, false) as ViewGroup, null)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val hour = items[position]
            holder.hourTimeView.text = hour.localizedHour()
            holder.hourTemperatureView.text = hour.localizedTemperature()
            holder.hourPopView.text = hour.localizedPrecipPct()
            holder.hourWindView.text = hour.localizedWindSpeed()
            // A missing direction leaves the arrow at 0 degrees; a direction of 225 rotates it to
            // 225f.
            holder.windArrowView.rotation = hour.windDirectionDeg()?.toFloat() ?: 0f
            // A recycled row would otherwise show the previous hour's icon until the new one
            // arrives.
            holder.hourConditionsView.setImageBitmap(null)
            executor.execute(DispatchRunnable(hour.wxIconCode(), 28, handler, holder))
        }

        class ViewHolder(inView: ViewGroup, inClickListener: RecyclerViewHolder.ViewHolderClickListener?):
        		RecyclerViewHolder(inView, inClickListener) {

            var hourTimeView:			TextView
            var hourConditionsView:	ImageView
            var hourTemperatureView:	TextView
            var hourPopView:			TextView
            var hourWindView:			TextView
            var windArrowView:			ImageView

            init {
                hourTimeView        = inView.findViewById(R.id.hourTime)
                hourConditionsView  = inView.findViewById(R.id.hourConditions)
                hourTemperatureView = inView.findViewById(R.id.hourTemperature)
                hourPopView         = inView.findViewById(R.id.hourPop)

                hourWindView        = inView.findViewById(R.id.hourWind)
                windArrowView       = inView.findViewById(R.id.windArrow)
            }
        }
    }
}
