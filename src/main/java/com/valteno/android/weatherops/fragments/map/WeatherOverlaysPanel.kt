/*
 * Slide-in panel that holds the weather overlay list. Selecting a row closes the panel, checks
 * that product and reports its id to the registered listener. The list is looked up after
 * inflation. Clicks reach the panel only after setProductId has made it the list's click listener.
 * toggle flips the open flag and animates the panel by its own layout height: the panel becomes
 * visible before it slides in, and goes GONE only when the slide-out ends.
 */
package com.valteno.android.weatherops.fragments.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.LinearLayout
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R

class WeatherOverlaysPanel(inContext: Context, inAttrs: AttributeSet) : LinearLayout(inContext, inAttrs), AdapterView.OnItemClickListener {

    private var open: Boolean = false
    private var listView: WeatherOverlaysListView? = null
    private var overlayChangedListener: WDTOnOverlayChangedListener? = null
    /**
     * Animation duration in milliseconds, read from the speed styleable attribute and defaulting
     * to 200.
     */
    private var speed: Int = 200

    init {
        val array = inContext.obtainStyledAttributes(inAttrs, R.styleable.WeatherOverlaysPanel, 0, 0)
        speed = array.getInt(R.styleable.WeatherOverlaysPanel_speed, 200)
        array.recycle()
    }

    interface WDTOnOverlayChangedListener {
        fun onOverlayChanged(inOverlayGroup: String)
    }

    val isOpen: Boolean
        get() = open

    /**
     * A legend needs both drawables, and a resource id of 0 counts as missing, so one lookup alone
     * is not enough.
     */
    fun hasLegend(inOverlayGroup: String): Boolean {
        return (legendColorsDrawable(inOverlayGroup) != 0) && (legendTextDrawable(inOverlayGroup) != 0)
    }

    fun legendColorsDrawable(inOverlayGroup: String): Int {
        // The resource name is built from the group, so a group "radar" looks up
        // "legend_radar_colors".
        return ResourceHelper.getDrawableId(String.format("legend_%s_colors", inOverlayGroup))
    }

    fun legendTextDrawable(inOverlayGroup: String): Int {
        return ResourceHelper.getDrawableId(String.format("legend_%s_text", inOverlayGroup))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val list = findViewById<WeatherOverlaysListView>(R.id.weatherOverlaysList)
        listView = list
    }

    /**
     * Any row click first toggles the panel, which closes it when it is open. The listener is
     * notified only when one has been set.
     */
    override fun onItemClick(inAdapterView: AdapterView<*>, inView: View, inPosition: Int, inId: Long) {
        toggle()
        if (overlayChangedListener != null) {
            val list = this.findViewById<WeatherOverlaysListView>(R.id.weatherOverlaysList)
            val id = list.productIdForIndex(inPosition)
            listView?.setCheckedItem(id)
            overlayChangedListener?.onOverlayChanged(id)
        }
    }

    fun setOnOverlayChangedListener(inListener: WDTOnOverlayChangedListener) {
        overlayChangedListener = inListener
    }

    /**
     * Besides checking the product, this registers the panel as the list's item click listener.
     */
    fun setProductId(inContext: Context, inProductId: String) {
        listView?.setCheckedItem(inProductId)

        listView?.onItemClickListener = this
    }

    fun toggle() {
        open = !open

        val animation =
            if (open) {
                setVisibility(View.VISIBLE)

                TranslateAnimation(0f, 0f, layoutParams.height.toFloat(), 0f)
            } else {
                // Slides down by the full height. Visibility changes only in mCollapseListener, so
                // the panel stays visible until the animation ends.
                TranslateAnimation(0f, 0f, 0f, layoutParams.height.toFloat())
                    .apply {
                        setAnimationListener(mCollapseListener)
                    }
            }

        animation.duration = speed.toLong()
        animation.interpolator = AccelerateInterpolator(1.0f)
        startAnimation(animation)
    }

    internal var mCollapseListener: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            this@WeatherOverlaysPanel.setVisibility(View.GONE)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

}
