/*
 * Both constructors end in the view constructor, which registers the holder on its root view only
 * when a listener is given; the binding constructor then keeps the binding. Click events reach the
 * listener with the current adapter position, and setVisibility hides or shows the row by resizing
 * it.
 */
package com.soltanex.android.application.gui.recycler

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View holder that forwards click and long click events on its view to a [ViewHolderClickListener].
 */

open class RecyclerViewHolder :RecyclerView.ViewHolder, View.OnClickListener, View.OnLongClickListener {
	interface ViewHolderClickListener {
		fun onRecyclerItemClick(viewHolder: RecyclerViewHolder, position: Int)
		fun onRecyclerItemLongClick(viewHolder: RecyclerViewHolder, position: Int)
	}
	private val clickListener: ViewHolderClickListener?
	var binding: ViewBinding? = null

    /**
     * Creates a view holder for the root view of the given binding.
     *
     * @param binding the view binding
     */
    constructor(binding: ViewBinding, clickListener: ViewHolderClickListener?) : this(binding.root, clickListener) {
        // Set after delegation, so binding stays null when the view constructor is used directly.
        this.binding = binding
    }

    constructor(view: View, mClickListener: ViewHolderClickListener?) : super(view) {
        this.clickListener = mClickListener
        if(this.clickListener != null) {
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // May be RecyclerView.NO_POSITION when the holder has no adapter position; it is forwarded
        // unchanged.
        val adapterPosition = getAdapterPosition()
        clickListener?.onRecyclerItemClick(this, adapterPosition)
    }

    override fun onLongClick(v: View): Boolean {
        val adapterPosition = getAdapterPosition()
        clickListener?.onRecyclerItemLongClick(this, adapterPosition)
		// Returning true consumes the long click, so no normal click follows it.
		return true
    }

	fun setVisibility(isVisible: Boolean) {
		val params = itemView.getLayoutParams() as RecyclerView.LayoutParams
		if (isVisible) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT
			params.width = ViewGroup.LayoutParams.MATCH_PARENT
			itemView.setVisibility(View.VISIBLE)
		} else {
			itemView.setVisibility(View.GONE)
			// Zero size with GONE keeps the hidden row from taking space.
			params.height = 0
			params.width = 0
		}
		itemView.setLayoutParams(params)
	}
}
