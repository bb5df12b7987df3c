/*
 * Flattens a list of titled sections into one RecyclerView sequence in which each section gives a
 * header row followed by its items. The constructor records the header positions once.
 * getItemViewType uses those positions to choose a header or an item row, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then maps each flat position back to its section
 * and item through getSectionIndex and getItem.
 */
package com.valteno.android.weatherops.fragments.outlooks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder.ViewHolderClickListener
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.outlooks.OutlooksRecyclerView.NwsItem
import com.valteno.android.weatherops.fragments.outlooks.OutlooksRecyclerView.Section
import com.valteno.android.weatherops.model.WxOpsProduct

@Suppress("NAME_SHADOWING")
class OutlooksAdapter(mSections: ArrayList<Section>) : RecyclerView.Adapter<OutlooksAdapter.ViewHolder>() {
    /**
     * Read in onCreateViewHolder, so item holders created before this is assigned keep a null
     * listener.
     */
    var clickListener: ViewHolderClickListener? = null
    /**
     * Holds the caller's list itself, and header positions are computed from it only once, so the
     * sections must not change after construction.
     */
    private val sections: List<Section>
    private val itemViewType: Int = 1
    /**
     * Flat positions of every header in ascending order, filled once in init.
     */
    private val headerPositions: ArrayList<Int> = ArrayList()

    init {
        this.sections = mSections
        var count = 0
        // Each header takes the current count, then the count moves past the header and its items;
        // a null item list counts as zero items.
        mSections.forEach { section ->
            headerPositions.add(count)
            count++
            section.items?.size?.let {
                count += it
            }
        }
    }

    /**
     * Adds each section's item count plus one per header and returns the first section whose last
     * flat position is at or past the given one. With sections of 2 and 3 items, position 3 fails
     * against count 2, then succeeds against count 6, giving section 1. Positions past the end
     * fall back to 0.
     */
    private fun getSectionIndex(position: Int): Int {
        var count = 0
        var mPosition = 0
        sections.forEach { section ->
            count += section.items?.size ?: 0
            if (position <= count) {
                return mPosition
            }
            count++
            mPosition++
        }
        return 0
    }

    /**
     * Counts flat positions again, one per item plus one per section end for the next header, to
     * find the index inside the section, then reads that index from the section getSectionIndex
     * chose. With sections of 2 and 3 items, position 5 gives index 1 of section 1.
     */
    fun getItem(position: Int): Any? {
        val sectionIndex = getSectionIndex(position)
        var mPosition = 0
        var count = 0
        outer@ for (section in sections) {
            val items = section.items
            if (items != null) {
                for (index in items.indices) {
                    count++
                    if (position <= count) {
                        mPosition = index
                        break@outer
                    }
                }
            }
            count++
        }

        // Yields null when the chosen section has no item list.
        return sections[sectionIndex].items?.get(mPosition)
    }

    override fun getItemCount(): Int {
        var count = 0
        sections.forEach { section ->
            count++
            section.items?.let {
                count += it.size
            }
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always a header because init records it first, and contains scans the
        // header list on every call.
        return if (headerPositions.contains(position)) 0 else itemViewType
    }

    abstract class ViewHolder(inView: ViewGroup, inClickListener: ViewHolderClickListener?) :
        RecyclerViewHolder(inView, inClickListener)

    class ViewHolderItem(
        adapter: OutlooksAdapter,
        inView: ViewGroup,
        inClickListener: ViewHolderClickListener?
    ) : ViewHolder(inView, inClickListener) {
        val outlookIcon: ImageView = inView.findViewById(R.id.outlookIcon)
        val outlookName: TextView = inView.findViewById(R.id.outlookName)
    }

    class ViewHolderHeader(adapter: OutlooksAdapter, inView: ViewGroup) :
        ViewHolder(inView, null) {
        val sectionTitle: TextView = inView.findViewById(R.id.sectionTitle)
    }

    override fun onBindViewHolder(inHolder: ViewHolder, position: Int) {
        val sectionIndex = getSectionIndex(position)

        when (inHolder) {
            is ViewHolderItem -> {
                // Sections 0 and 2 are expected to hold WxOpsProduct entries and section 1 NwsItem
                // entries; a failed safe cast sets the name to null, and any further section is
                // left unbound.
                when(sectionIndex) {
                    0 -> {
                        inHolder.outlookName.text = (getItem(position) as? WxOpsProduct)?.displayName()
                    }
                    1 -> {
                        inHolder.outlookName.text = (getItem(position) as? NwsItem)?.title
                    }
                    2 -> {
                        inHolder.outlookName.text = (getItem(position) as? WxOpsProduct)?.displayName()
                    }
                    else -> {}
                }
            }
            is ViewHolderHeader -> {
                inHolder.sectionTitle.text = sections[sectionIndex].title
            }
        }
    }

    override fun onCreateViewHolder(inParent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView adds the row itself.
                val rowView = LayoutInflater.from(inParent.context).inflate(
                    R.layout.listitem_outlook_header,
                    inParent,
                    false
                ) as ViewGroup
                ViewHolderHeader(this, rowView)
            }
            else -> {
                val rowView =
                    LayoutInflater.from(inParent.context).inflate(
                        R.layout.listitem_outlook,
                        inParent,
                        false
                    ) as ViewGroup
                // Only item rows get clickListener, while headers are built with a null listener.
                ViewHolderItem(this, rowView, clickListener)
            }
        }
    }
}
