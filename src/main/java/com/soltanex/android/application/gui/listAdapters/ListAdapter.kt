/*
 * Passes count, items, ids and row views straight through to a wrapped adapter, and hands each
 * built row view with its position to an optional update listener before returning it.
 */
package com.soltanex.android.application.gui.listAdapters

import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.BaseAdapter

class ListAdapter(
    private val mAdapter: Adapter,
    inListView: ListViewUpdateListener?
) : BaseAdapter() {
    private val updateListener: ListViewUpdateListener? = inListView

    override fun getCount(): Int {
        return mAdapter.count
    }

    override fun getItem(position: Int): Any {
        return mAdapter.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        return mAdapter.getItemId(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val resultView = mAdapter.getView(position, convertView, parent)
        // The listener is skipped when none was given or when the wrapped adapter returned no
        // view.
        if(resultView != null) updateListener?.updateListItem(resultView, position)
        return resultView
    }
}
