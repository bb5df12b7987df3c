package com.soltanex.android.application.gui.recycler

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

/**
 * Same as {@link RecyclerUniformSectionedAdapter}, except allows a separate layout for each section.
 */
class RecyclerVaryingSectionedAdapter(
	context: Context,
	sectionResourceId: Int,
	textResourceId: Int,
	baseAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>):
	RecyclerUniformSectionedAdapter(context, sectionResourceId, textResourceId, baseAdapter) {
	/**
	 * Headers use type 0, and items use their section's number, so each section can have its own
	 * layout.
	 */
	override fun getItemViewType(inPosition: Int): Int {
		var typeView = VIEWTYPE_HEADER
		if (!isSectionHeaderPosition(inPosition)) typeView = sectionIndexForPosition(inPosition)
		return typeView
	}

	/**
	 * For given position returns the 1-based index of the section to which the position belongs
	 */
	fun sectionIndexForPosition(inPosition: Int): Int {
		var offset = 0
		val size = mSections.size()
		var indexInVector = 0
		loop@ while (indexInVector < size) {
			val section = mSections.valueAt(indexInVector)
			if (section.sectionedPosition > inPosition) {
				break@loop
			}
			++offset
			++indexInVector
		}
		return offset
	}
}
