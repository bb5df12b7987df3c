/*
 * A Toolbar that adds a LinearLayout, rightContainer, at its end edge once inflation finishes.
 * Callers put views on the right through it and clear them with reset.
 */
package com.valteno.android.weatherops.gui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.soltanex.android.utils.helpers.DeviceHelper

class HeaderBar :Toolbar {
    val rightContainer: LinearLayout = LinearLayout(context)


    constructor(context: Context) : super(context)
    constructor(context: Context, inAttrs: AttributeSet) : super(context, inAttrs)
    constructor(context: Context, attrs: AttributeSet, inDefStyle: Int) : super(context, attrs, inDefStyle)

    private val rightMargin: Int
        get() {
            val dh = DeviceHelper
            // The margin is recomputed on each read: 10 device-independent units on tablets and 5
            // on phones, converted to pixels and truncated to Int.
            return dh.devicePixelsToPixels(if (dh.isTablet) 10f else 5f).toInt()
        }

    // Layout Init

    override fun onFinishInflate() {
        super.onFinishInflate()

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        lp.rightMargin = rightMargin
        lp.gravity = Gravity.END or Gravity.RIGHT

        addView(rightContainer, lp)
    }

    fun reset() {
        rightContainer.removeAllViews()
    }
}
