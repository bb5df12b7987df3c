/*
 * An image view that works as a two-state toggle, keeping its checked flag equal to the view's
 * pressed state so the pressed drawable shows whether it is on. Lifting a touch calls
 * performClick, which flips the pressed state; the setPressed override copies it into checked, and
 * the listener then receives the new value. setChecked changes the state without notifying the
 * listener.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

open class ImageToggleButton : AppCompatImageView {
    interface OnCheckedChangeListener {
        fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean)
    }

    constructor(inContext: Context) : super(inContext) {
        adjustViewBounds = false
    }

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        adjustViewBounds = false
    }

    val isChecked: Boolean
        get() = checked

    /**
     * Consumes every touch event and toggles only on ACTION_UP, so the press feedback of a normal
     * touch never changes the state.
     */
    override fun onTouchEvent(inEvent: MotionEvent): Boolean {
        val action = (inEvent.action and MotionEvent.ACTION_MASK)
        if (action == MotionEvent.ACTION_UP) {
            performClick()
        }

        return true
    }

    /**
     * Left empty, so window focus changes never reach the superclass handling.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {}

    override fun performClick(): Boolean {
        super.performClick()

        // Goes through setPressed, which stores the inverted value in checked before the listener
        // reads it.
        isPressed = !checked

        if (onCheckedChangeListener != null) {
            onCheckedChangeListener!!.onCheckedChanged(this, checked)
        }

        return true
    }

    open fun setChecked(isChecked: Boolean) {
        isPressed = isChecked
        checked = isChecked
    }

    fun setOnCheckedChangeListener(inListener: OnCheckedChangeListener) {
        onCheckedChangeListener = inListener
    }

    override fun setPressed(isPressed: Boolean) {
        super.setPressed(isPressed)
        checked = isPressed
    }

    private var checked = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
}
