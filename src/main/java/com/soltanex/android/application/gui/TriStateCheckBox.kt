/*
 * Combines a CheckBox and an indeterminate ProgressBar, stacked and centered in one FrameLayout,
 * into a single Checkable control whose third, indeterminate state shows as the visible bar.
 * createChildViews builds the children: at once when the control is built from code, or in
 * onFinishInflate when it is inflated. In the inflated case the XML constructors have already read
 * styleResId, so the CheckBox can be themed with it. setChecked hides the bar, so any definite
 * check state ends the indeterminate display. Checkable calls, enabled and clickable changes and
 * listeners all go to the inner CheckBox, and they do nothing while it is still null.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.soltanex.android.application.R
import com.soltanex.android.utils.helpers.ResourceHelper

public class TriStateCheckBox: FrameLayout, Checkable {

    // ================================================================================
    // Class Constants
    // ================================================================================

    public companion object {
        /**
         * Value of styleResId that means no theme; createChildViews then builds the CheckBox with
         * the plain context.
         */
        public const val UNSET_STYLE: Int = 0
    }

    // ================================================================================
    // Member Variables
    // ================================================================================

    var checkBox: CheckBox? = null
    /**
     * Added after the CheckBox, so when visible it draws on top of it.
     */
    var indeterminateBar: ProgressBar? = null
    /**
     * Must be set before createChildViews runs, because it is only read there to theme the
     * CheckBox.
     */
    var styleResId: Int = UNSET_STYLE

    // ================================================================================
    // Constructor(s)
    // ================================================================================

    constructor(inContext: Context): super(inContext) {
        // With no attributes there is no style to wait for, and onFinishInflate is not called for
        // views built in code, so the children are made here.
        this.createChildViews()
    }

    constructor(inContext: Context, inAttrs: AttributeSet): super(inContext, inAttrs) {
        // Children are not created here; onFinishInflate creates them once this style id is known.
        val typedArray: TypedArray? = ResourceHelper.getStyledAttributes(inAttrs, R.styleable.TriStateCheckBox)
        if (typedArray != null) {
            this.styleResId = ResourceHelper.getResourceIdFromStyledAttribute(typedArray, R.styleable.TriStateCheckBox_styleResId, true)
        }
    }

    /**
     * Reads the style id the same way as the two-argument constructor and likewise leaves child
     * creation to onFinishInflate.
     */
    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int): super(inContext, inAttrs, inDefStyle) {
        val typedArray: TypedArray? = ResourceHelper.getStyledAttributes(inAttrs, R.styleable.TriStateCheckBox)
        if (typedArray != null) {
            this.styleResId = ResourceHelper.getResourceIdFromStyledAttribute(typedArray, R.styleable.TriStateCheckBox_styleResId, true)
        }
    }

    // ================================================================================
    // Public API
    // ================================================================================

    public fun setIndeterminate() {
        // Shows the bar over the CheckBox but leaves the CheckBox's checked state and visibility
        // unchanged, so isChecked keeps reporting the last definite state.
        val indeterminateBar: ProgressBar? = this.indeterminateBar
        if (indeterminateBar != null) {
            indeterminateBar.visibility = View.VISIBLE
        }
    }

    public fun setIndeterminate(inIndeterminate: Boolean) {
        val indeterminateBar: ProgressBar? = this.indeterminateBar
        if (indeterminateBar != null) {
            // False uses INVISIBLE rather than GONE, so the bar keeps its place in the layout.
            indeterminateBar.visibility = if (inIndeterminate) View.VISIBLE else View.INVISIBLE
        }
    }

    // ================================================================================
    // Overrides
    // ================================================================================

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.createChildViews()
    }

    open override fun isChecked(): Boolean {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            // The indeterminate state is not reflected here; before the children exist the result
            // is false.
            return checkBox.isChecked
        } else {
            return false
        }
    }

    open override fun setChecked(inChecked: Boolean) {
        // Hiding the bar first means both true and false end the indeterminate state.
        val indeterminateBar: ProgressBar? = this.indeterminateBar
        if (indeterminateBar != null) {
            indeterminateBar.visibility = View.INVISIBLE
        }
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            checkBox.isChecked = inChecked
        }
    }

    /**
     * Only the inner CheckBox changes. super is not called, so this FrameLayout's own clickable
     * flag stays as it was.
     */
    open override fun setClickable(inEnabled: Boolean) {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            checkBox.isClickable = inEnabled
        }
    }

    /**
     * Likewise sets only the CheckBox, and the container's own enabled state stays as it was.
     */
    open override fun setEnabled(inEnabled: Boolean) {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            checkBox.isEnabled = inEnabled
        }
    }

    /**
     * The view passed to inListener is the inner CheckBox, not this control. A listener set before
     * the children exist is dropped.
     */
    public fun setOnCheckedChangeListener(inListener: CompoundButton.OnCheckedChangeListener) {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            // Forward check changes of the inner check box to the listener
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                inListener.onCheckedChanged(buttonView, isChecked)
            }
        }
    }

    /**
     * Clicks report the inner CheckBox as the view. Even a null listener installs a lambda on the
     * CheckBox, which View.setOnClickListener also makes clickable.
     */
    open override fun setOnClickListener(inListener: OnClickListener?) {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            // Forward clicks of the inner check box to the listener
            checkBox.setOnClickListener { view ->
                inListener?.onClick(view)
            }
        }
    }

    /**
     * Flips the CheckBox without touching the bar, so unlike setChecked, a toggle while
     * indeterminate leaves the bar showing.
     */
    open override fun toggle() {
        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            checkBox.toggle()
        }
    }

    // ================================================================================
    // Class Methods
    // ================================================================================

    public fun createChildViews() {

        // Each call adds a new CheckBox and bar and points the fields at them. Children from an
        // earlier call stay in the layout but are no longer controlled.
        val context: Context = this.getContext()
        // One params object serves both children, so both wrap their content and sit centered in
        // the frame.
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = android.view.Gravity.CENTER

        // 0 is UNSET_STYLE; any other id becomes the CheckBox's theme through a
        // ContextThemeWrapper.
        if (this.styleResId != 0) {
            val contextWrapper: ContextThemeWrapper = ContextThemeWrapper(context, this.styleResId)
            this.checkBox = CheckBox(contextWrapper)
        } else {
            this.checkBox = CheckBox(context)
        }

        val checkBox: CheckBox? = this.checkBox
        if (checkBox != null) {
            this.addView(checkBox, layoutParams)
            checkBox.visibility = View.VISIBLE
        }

        // The bar uses the plain context, so styleResId does not apply to it.
        this.indeterminateBar = ProgressBar(context)

        val indeterminateBar: ProgressBar? = this.indeterminateBar
        if (indeterminateBar != null) {
            indeterminateBar.visibility = View.INVISIBLE
            indeterminateBar.isIndeterminate = true
            this.addView(indeterminateBar, layoutParams)
        }
    }
}
