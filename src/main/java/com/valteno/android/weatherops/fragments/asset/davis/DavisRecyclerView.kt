/*
 * Shows the Davis search screen's list: one slot for the current search result, then the
 * previously linked station ids. DavisAdapter supplies the rows and is wrapped in a
 * RecyclerVaryingSectionedAdapter that adds headers and can hide sections. build loads the history
 * once and installs both adapters. setStationId later fills the result slot and refreshes section
 * visibility and rows.
 */
package com.valteno.android.weatherops.fragments.asset.davis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerUniformSectionedAdapter
import com.soltanex.android.application.gui.recycler.RecyclerVaryingSectionedAdapter
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder.ViewHolderClickListener
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper

class DavisRecyclerView : RecyclerView {

    /**
     * This is the inner row adapter. The view's own adapter is the sectioned wrapper around it,
     * and davisAdapter exposes only this inner one.
     */
    private var adapter : DavisAdapter? = null

    /**
     * History snapshot read in build; ids added later are not seen until build runs again.
     */
    private var stationIds : List<String>? = null

    /**
     * Current search result; null hides the result section.
     */
    private var stationId : String? = null

    val davisAdapter: DavisAdapter?
        get() = adapter

    constructor(inContext: Context) : super(inContext) {
        initLayout(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        initLayout(inContext)
    }

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int) : super(inContext, inAttrs, inDefStyle) {
        initLayout(inContext)
    }

    fun initLayout(context: Context) {

        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        setLayoutManager(layoutManager)
        setHasFixedSize(true)

        // Only a running app, not the layout editor preview, loads history and installs the
        // adapters.
        if (!isInEditMode) {
            build()
        }
    }

    fun build() {

        stationId = null
        stationIds = WxOpsLocationHelper.davisHistory()

        adapter = DavisAdapter(this, stationIds)

        // Headers go at positions 0 and 1: the first above the result slot, the second above the
        // first history row. This matches DavisAdapter's one result row followed by history.
        val positions = intArrayOf(0,1)
        val sections = mutableListOf<RecyclerUniformSectionedAdapter.Section>().apply {
            add(RecyclerUniformSectionedAdapter.Section(positions[0], "Search Results"))
            add(RecyclerUniformSectionedAdapter.Section(positions[1], "Previously Linked"))
        }
        adapter?.apply {
            val recyclerAdapter = RecyclerVaryingSectionedAdapter(context, R.layout.listitem_davisheader, R.id.header, this)
            recyclerAdapter.setSections(sections.toTypedArray())
            setAdapter(recyclerAdapter)
        } ?: run {
            setAdapter(null)
        }

        updateSectionVisibility()
    }

    fun updateSectionVisibility() {
        // Relies on the installed adapter being a RecyclerUniformSectionedAdapter. Section 0 stays
        // hidden until a search succeeds, and section 1 stays hidden while history is null or
        // empty.
        val sectionedAdapter = getAdapter() as RecyclerUniformSectionedAdapter

        val resultVisible = stationId != null
        sectionedAdapter.setSectionHidden(0, !resultVisible)

        val previousExists =  stationIds?.isNotEmpty() ?: false
        sectionedAdapter.setSectionHidden(1, !previousExists)
    }

    /**
     * Both copies of the id are set, then section visibility is updated before
     * notifyDataSetChanged rebinds the rows.
     */
    fun setStationId(inStationId: String) {
        stationId = inStationId
        adapter?.stationId = inStationId
        updateSectionVisibility()
        adapter?.notifyDataSetChanged()
    }

    class DavisAdapter(inRecyclerView: DavisRecyclerView, private val stationIds: List<String>?) : RecyclerView.Adapter<ViewHolder>() {

        var stationId : String? = null

        var viewHolderClickListener: ViewHolderClickListener? = null

        /**
         * One fixed result slot plus one row per history id; for example, 3 ids give 4 items, and
         * an empty or null history gives 1.
         */
        override fun getItemCount(): Int {
            val size = stationIds?.size ?: 0
            return size + 1
        }

        override fun onBindViewHolder(inHolder: ViewHolder, inPosition: Int) {
            when (inHolder.itemViewType) {
                VIEWTYPE_RESULT -> {
                    (inHolder as ResultViewHolder).apply {
                        // Only position 0 can show the result, and only after setStationId has
                        // supplied one.
                        val visible = inPosition == 0 && this@DavisAdapter.stationId != null
                        setVisibility(visible)
                        if(visible) {
                            stationId.text = this@DavisAdapter.stationId
                        }
                    }
                }
                VIEWTYPE_PREVIOUS -> {
                    (inHolder as PreviousViewHolder).apply {

                        val previousVisible = stationIds?.isNotEmpty() ?: false
                        setVisibility(previousVisible)
                        if(previousVisible) {
                            // Small offset for result view being the first
                            val index = inPosition - 1
                            // For example, with history [a, b], position 2 binds b.
                            stationId.text = stationIds?.get(index)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(inParent: ViewGroup, inViewType: Int): ViewHolder {

            val inflater = LayoutInflater.from(inParent.context)
            val tmpView = inflater.inflate(R.layout.listitem_davis, inParent, false)

            val holder: ViewHolder
            // Both kinds inflate the same row layout, and any type other than VIEWTYPE_RESULT
            // becomes a history row. Each holder keeps the listener that is set at this moment.
            if(inViewType == VIEWTYPE_RESULT) {
                holder = ResultViewHolder(tmpView, viewHolderClickListener)
            } else {
                holder = PreviousViewHolder(tmpView, viewHolderClickListener)
            }
            return holder
        }

        class ResultViewHolder(inView: View, inViewHolderClickListener: ViewHolderClickListener?)
            : RecyclerViewHolder(inView, inViewHolderClickListener) {

            val stationId: TextView = inView.findViewById(R.id.stationId)
        }

        class PreviousViewHolder(inView: View, inViewHolderClickListener: ViewHolderClickListener?)
            : RecyclerViewHolder(inView, inViewHolderClickListener) {

            val stationId: TextView = inView.findViewById(R.id.stationId)
        }
    }

    companion object {
        /**
         * These values are compared with the holders' itemViewType in onBindViewHolder and in the
         * fragment's click handling.
         */
        const val VIEWTYPE_RESULT = 1
        const val VIEWTYPE_PREVIOUS = 2
    }
}
