/*
 * Shows section header rows between the items of a wrapped RecyclerView adapter, so there are two
 * numberings: item positions in the wrapped adapter, and sectioned positions that include the
 * headers. setSections stores each section in mSections, keyed by its sectioned position. The
 * count, id, view type, create and bind calls read that map to tell headers from items and to map
 * items back to the wrapped adapter. Changes that the wrapped adapter reports are passed on after
 * their positions are mapped.
 */
package com.soltanex.android.application.gui.recycler

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Arrays

import com.soltanex.android.application.gui.recycler.RecyclerUniformSectionedAdapter.Section

open class RecyclerUniformSectionedAdapter(
    private val mContext: Context,
    private val mSectionResourceId: Int,
    private val mTextResourceId: Int,
    baseAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Decides whether any rows, headers included, are counted. It starts true and is refreshed
     * from the wrapped adapter's count only when that adapter reports a change.
     */
    private var hasItems = true
    private val mBaseAdapter = baseAdapter
    /**
     * Keyed by sectioned position. SparseArray keeps its keys ascending, and the index-ordered
     * loops and setSectionHidden rely on that order.
     */
    var mSections = SparseArray<Section>()

    init {
        baseAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                hasItems = mBaseAdapter.getItemCount() > 0
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                hasItems = mBaseAdapter.getItemCount() > 0
                // Each item is passed on at its sectioned position, past the headers before it.
                for (position in positionStart until positionStart + itemCount) {
                    notifyItemChanged(positionToSectionedPosition(position))
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                hasItems = mBaseAdapter.getItemCount() > 0
                // Only the start position is mapped to a sectioned position; the count is passed
                // on unchanged.
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                hasItems = mBaseAdapter.getItemCount() > 0
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount)
            }
        })
    }

    override fun getItemCount(): Int {
        // Once the wrapped adapter reports itself empty, the headers are dropped too and the count
        // is zero.
        return (if (hasItems) (mSections.size() + mBaseAdapter.itemCount) else 0)
    }

	override fun getItemId(position: Int): Long {
        return if (isSectionHeaderPosition(position)) {
            // Headers take ids counting down from Long.MAX_VALUE by their index in mSections, so
            // the first header gets Long.MAX_VALUE and the second gets one less.
            Long.MAX_VALUE - mSections.indexOfKey(position)
        } else mBaseAdapter.getItemId(sectionedPositionToPosition(position))
    }

	override fun getItemViewType(inPosition: Int): Int {
        return if (isSectionHeaderPosition(inPosition)) (VIEWTYPE_HEADER) else VIEWTYPE_CONTENT
    }

	fun isSectionHeaderPosition(position: Int): Boolean {
        return (mSections[position] != null)
    }

	override fun onBindViewHolder(inViewHolder: RecyclerView.ViewHolder, inPosition: Int) {
        if (isSectionHeaderPosition(inPosition)) {
            val headerViewHolder: SectionHeaderViewHolder = inViewHolder as SectionHeaderViewHolder
            val titleView: TextView? = headerViewHolder.title
            val section = mSections[inPosition]
            // The hidden flag is read at every bind, so setSectionHidden takes effect when the
            // header is next bound.
            headerViewHolder.setVisibility(!section.hidden)
            if (titleView != null) {
                titleView.setText(section.title)
            }
        }
        else mBaseAdapter.onBindViewHolder(inViewHolder, sectionedPositionToPosition(inPosition))
	}

	/**
	 * Header rows get an inflated section layout; every other type is handed to the wrapped
	 * adapter to create its own holder.
	 */
	override fun onCreateViewHolder(inParent: ViewGroup, inTypeView: Int): RecyclerView.ViewHolder {
        return if (inTypeView == VIEWTYPE_HEADER) {
            val view = LayoutInflater.from(mContext).inflate(mSectionResourceId, inParent, false)
            SectionHeaderViewHolder(view, mTextResourceId)
        }
        else mBaseAdapter.onCreateViewHolder(inParent, inTypeView)
    }

    /**
     * Converts position based on only items to sectioned position
     *
     * @param	position	Item position to be converted
     * @return the position among items and section headers
     */
    fun positionToSectionedPosition(position: Int): Int {
        // Each header whose section starts at or before the item pushes it down by one. With first
        // positions 0 and 3, item 3 maps to position 5.
        return position + (0 until mSections.size()).count { mSections.valueAt(it).firstPosition <= position }
    }

    /**
     * Converts sectioned position to position based on only items (without section headers)
     * 
     * @param	sectionedPosition	Sectioned position to be converted
     * @return position for only items. -1 if the position is a section header.
     */
    fun sectionedPositionToPosition(sectionedPosition: Int): Int {
        // Headers have no wrapped position and give RecyclerView.NO_POSITION, which is -1.
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION
        }

        var offset = 0
        val size = mSections.size()
        var indexInVector = 0
        // Counts the headers at or before the position; because keys ascend, the loop can stop at
        // the first later header. With headers at 0 and 4, position 5 gives 5 - 2 = 3.
        while (indexInVector < size) {
            val section = mSections.valueAt(indexInVector)
            if (section.sectionedPosition > sectionedPosition) {
                break
            }
            --offset
            ++indexInVector
        }

        return sectionedPosition + offset
    }

	/**
	 * Sets given section hidden or visible.
	 *
	 * @param  inSectionIndex The index of the section.
	 * @param  inHidden       If true section will be hidden, otherwise visible.
	 */
	fun setSectionHidden(inSectionIndex: Int,  inHidden: Boolean) {
		// The index counts sections in ascending position order, not by sectioned position, and no
		// change is notified.
		val section = mSections[mSections.keyAt(inSectionIndex)]
		if (section != null) {
			section.hidden = inHidden
		}
	}

    fun setSections(sections: Array<Section>) {
        this.mSections.clear()

        // Sorts the caller's array in place by first item position, so the offsets below follow
        // header order.
        Arrays.sort(sections, SectionPositionComparator.instance)

        var offset = 0
        for (section in sections) {
            // Each earlier header pushes this one down by one: first positions 0 and 3 give
            // sectioned positions 0 and 4. Keys rise strictly even when two sections share a first
            // position, so append keeps them ordered.
            section.sectionedPosition = section.firstPosition + offset
            this.mSections.append(section.sectionedPosition, section)
            ++offset
        }

        notifyDataSetChanged()
    }

	class SectionHeaderViewHolder(inView: View, mTextResourceid: Int) : RecyclerView.ViewHolder(inView) {
        var title: TextView? = inView.findViewById<TextView?>(mTextResourceid)

        fun setVisibility(isVisible: Boolean) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (isVisible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.setVisibility(View.VISIBLE)
            } else {
                itemView.setVisibility(View.GONE)
                // Zero size together with GONE keeps a hidden header from taking space in the
                // list.
                params.height = 0
                params.width = 0
            }
            itemView.setLayoutParams(params)
        }
	}

	companion object {
        const val VIEWTYPE_HEADER = 0
        const val VIEWTYPE_CONTENT = 1
	}

	class Section(firstPosition: Int, title: CharSequence) {
        /**
         * Item position in the wrapped adapter before which the header appears.
         */
        internal var firstPosition = firstPosition
        internal var sectionedPosition = 0
        var title = title
            internal set
        internal var hidden = false
    }
}
