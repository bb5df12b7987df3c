/*
 * Extends ImageToggleButton with an indeterminate ProgressBar that cannot be created until the
 * button sits in a layout, because the bar is placed in the button's parent rather than inside the
 * button. Each constructor registers IndeterminateLayoutListener. On the first global layout pass
 * the listener calls addIndeterminateBar, which builds the hidden bar, adds it to the parent with
 * the button's LayoutParams and unregisters the listener so this happens once. After that
 * setIndeterminate shows the bar, while clearIndeterminate, setChecked and setPressed hide it;
 * before the bar exists, all four leave it alone.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar

public class TriStateToggleButton : ImageToggleButton {

    // ================================================================================
    // Class Implementation(s)
    // ================================================================================

    private companion object {

        fun addIndeterminateBar(inButton: TriStateToggleButton) {

            val context: Context = inButton.getContext()
            // The cast throws if the button has no parent or its parent is not a ViewGroup.
            val parentView: ViewGroup = inButton.getParent() as ViewGroup
            // The bar gets the button's own LayoutParams object, so it takes the same size and
            // placement rules. It is appended as the parent's last child.
            val params: ViewGroup.LayoutParams = inButton.getLayoutParams()

            inButton.indeterminateBar = ProgressBar(context);
            val indeterminateBar: ProgressBar? = inButton.indeterminateBar;
            if (indeterminateBar != null) {
                indeterminateBar.visibility = View.INVISIBLE
                indeterminateBar.isIndeterminate = true
                parentView.addView(indeterminateBar, params)
                // Removing the listener here stops later layout passes, including the one the
                // addView above triggers, from adding more bars. If anything above throws, the
                // listener stays registered.
                inButton.viewTreeObserver.removeOnGlobalLayoutListener(inButton.layoutListener)
            }
        }
    }

    // ================================================================================
    // Member Variables
    // ================================================================================

    private var indeterminateBar: ProgressBar? = null
    /**
     * Property initializers run before the constructor bodies, so this listener already exists
     * when they register it.
     */
    private val layoutListener: IndeterminateLayoutListener = IndeterminateLayoutListener(this)

    // ================================================================================
    // Constructor(s)
    // ================================================================================

    constructor(inContext: Context): super(inContext) {
        this.viewTreeObserver.addOnGlobalLayoutListener(this.layoutListener)
    }

    /**
     * Only these two constructors exist, and both register the same listener.
     */
    constructor(inContext: Context, inAttrs: AttributeSet): super(inContext, inAttrs) {
        this.viewTreeObserver.addOnGlobalLayoutListener(this.layoutListener)
    }

    // ================================================================================
    // Public API
    // ================================================================================

    public fun clearIndeterminate() {
        if (this.indeterminateBar != null) {
            this.indeterminateBar!!.visibility = View.INVISIBLE
        }
    }

    public fun setIndeterminate() {
        if (this.indeterminateBar != null) {
            this.indeterminateBar!!.visibility = View.VISIBLE
        }
    }

    // ================================================================================
    // Overrides
    // ================================================================================

    override fun setChecked(inChecked: Boolean) {
        // A definite checked value ends the indeterminate display.
        super.setChecked(inChecked)
        if (this.indeterminateBar != null) {
            this.indeterminateBar!!.visibility = View.INVISIBLE
        }
    }

    override fun setPressed(pressed: Boolean) {
        // A press also hides the bar, so touching the button clears the indeterminate display.
        super.setPressed(pressed)
        if (this.indeterminateBar != null) {
            this.indeterminateBar!!.visibility = View.INVISIBLE
        }
    }

    // ================================================================================
    // Listener Implementation(s)
    // ================================================================================

    private class IndeterminateLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

        // ================================================================================
        // Member Variables
        // ================================================================================

        protected var button: TriStateToggleButton? = null

        // ================================================================================
        // Constructor(s)
        // ================================================================================

        constructor(inButton: TriStateToggleButton) {
            // The listener holds this reference for its whole life and uses it only to reach the
            // button on layout.
            this.button = inButton
        }

        // ================================================================================
        // Overrides
        // ================================================================================

        override fun onGlobalLayout() {
            // Runs on each global layout until addIndeterminateBar unregisters this listener.
            this.button?.let {
                TriStateToggleButton.addIndeterminateBar(it)
            }
        }
    }

}
