package com.soltanex.android.application.gui.listAdapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ArrayAdapter
import android.widget.BaseAdapter

import com.soltanex.android.application.R

/**
 * This is an adapter that allows being used as a sectioned list
 */
class SectionedListAdapter : BaseAdapter {
	/**
	 * Holds one header string per section, in the order sections were added, so a header's index
	 * in here matches its section's order.
	 */
	private val headerAdapter: ArrayAdapter<String>
	private val listener: ListViewUpdateListener?
	private val sectionAdapters: MutableMap<String, Adapter?> = LinkedHashMap<String, Adapter?>()
	/**
	 * Only sections added with custom data appear here; items of the other sections have no
	 * custom data.
	 */
	private val sectionCustomData: MutableMap<String, List<*>> = LinkedHashMap<String, List<*>>()
	private var keyMap: HashMap<String, String> = HashMap<String, String>()
	private var interactive = true

	constructor(inContext: Context, inListView: ListViewUpdateListener?) : this(
		inContext,
		inListView,
		R.layout.listheader_sectioned
	)

	constructor(inContext: Context, inListView: ListViewUpdateListener?, inLayoutResource: Int) {
		headerAdapter = ArrayAdapter<String>(inContext, inLayoutResource)
		listener = inListView
	}

	/**
	 * Re-adding an existing name replaces its adapter in place but still adds a second header
	 * string, so names should be unique.
	 */
	fun addSection(inSectionName: String, inAdapter: Adapter, inCustomData: List<*>?) {
		headerAdapter.add(inSectionName)
		sectionAdapters[inSectionName] = inAdapter
		if (inCustomData != null) sectionCustomData[inSectionName] = inCustomData
	}

	override fun areAllItemsEnabled(): Boolean = interactive

	fun areAllItemsSelectable(): Boolean = false

	override fun getCount(): Int {
		var total = 0
		for (adapter: Adapter? in sectionAdapters.values) {
			// Each section takes its item count plus one row for its header; a null adapter would
			// throw here.
			val size = adapter!!.getCount() + 1 // +1 for header
			total += size
		}
		return total
	}

	/**
	 * Gets custom data item, which belongs to the list item at given position. Only data for items (not headers) are returned.
	 *
	 * @param   inPosition      Position that is used to get custom data. Items are numbered from top till bottom with the section headers included in list.
	 * @return custom data of the list item at given position. Null for headers or if no custom data.
	 */
	fun getCustomData(inPosition: Int): Any? {
		// Walks sections in insertion order, subtracting each section's size until the position
		// falls inside one. With sizes 3 and 2, position 5 is the second header and 6 its first
		// item.
		var position = inPosition
		for (section: String in sectionAdapters.keys) {
			val adapter = sectionAdapters[section]
			if (adapter != null) {
				val staticSize = adapter.getCount() + 1 // +1 for header
				if (0 == position) return null
				else if (position < staticSize) return sectionCustomData[section]?.get(position - 1)
				else position -= staticSize
			}
		}
		return null
	}

	override fun getItem(inPosition: Int): Any? {
		var position = inPosition
		for (section: String in sectionAdapters.keys) {
			val adapter = sectionAdapters[section]
			if (adapter != null) {
				val staticSize = adapter.getCount() + 1 // +1 for header
				// Position 0 within a section is its header, so the section name itself is
				// returned as the item.
				if (0 == position) return section
				else if (position < staticSize) return adapter.getItem(position - 1)
				else position -= staticSize
			}
		}
		return null
	}

	override fun getItemId(position: Int): Long = position.toLong()

	fun getItemKey(inPosition: Int): String? {
		val sec = getItem(inPosition)
		var ref: String? = null
		var booText = false
		for (key: String in keyMap.keys) {
			// Compares by value, and the first matching key wins.
			if (!booText && keyMap[key] == sec) {
				ref = key
				booText = true
			}
		}
		return ref
	}

	override fun getItemViewType(inPosition: Int): Int {
		var position = inPosition
		// Returns 0 for headers, each section's own item types shifted past those of earlier
		// sections for items, and -1 when the position is past the end.
		var ref: Int = -1
		var typeOffset = 1
		var booText = false
		for (section: String in sectionAdapters.keys) {
			val adapter = sectionAdapters[section]
			if (adapter != null) {
				val staticSize = adapter.getCount() + 1
				if (!booText && 0 == position) {
					booText = true
					ref = 0
				} else if (!booText && position < staticSize) {
					booText = true
					ref = typeOffset + adapter.getItemViewType(position - 1)
				} else if (!booText) {
					position -= staticSize
					typeOffset += adapter.getViewTypeCount()
				}
			}
		}
		return ref
	}

	fun getSectionNameAtPosition(inPosition: Int): String? {
		var position = inPosition
		for (section: String in sectionAdapters.keys) {
			val adapter = sectionAdapters[section]
			if (adapter != null) {
				val staticSize = adapter.getCount() + 1 // +1 for header
				if (position < staticSize) return section
				position -= staticSize
			}
		}
		return null
	}

	override fun getView(inPosition: Int, convertView: View?, parent: ViewGroup): View? {
		var position = inPosition
		var sectionHeaderIndex = 0
		for (section: String? in sectionAdapters.keys) {
			val adapter = sectionAdapters[section]
			if (adapter != null) {
				val staticSize = adapter.getCount() + 1
				if (0 == position) {
					// The header index counts every section key passed, including any with a null
					// adapter.
					return headerAdapter.getView(sectionHeaderIndex, convertView, parent)
				}

				if (position < staticSize) {
					val resultView = adapter.getView(position - 1, convertView, parent)
					// Reports the absolute list position, not the position within the section.
					listener?.updateListItem(resultView, inPosition)
					return resultView
				}

				position -= staticSize
			}
			sectionHeaderIndex++
		}
		return null
	}

	override fun getViewTypeCount(): Int {
		// One type for headers plus every section adapter's own types.
		var total = 1 // assume at least 1 separator
		for (adapter: Adapter? in sectionAdapters.values) total += adapter!!.getViewTypeCount()
		return total
	}

	/**
	 * Headers are never enabled, and nothing is enabled while interaction is switched off.
	 */
	override fun isEnabled(position: Int): Boolean = interactive && getItemViewType(position) != 0

	fun setInteractive(inFlag: Boolean) {
		interactive = inFlag
	}

	fun setKeyMap(inKeyMap: HashMap<String, String>) {
		keyMap = inKeyMap
	}

	companion object
}
