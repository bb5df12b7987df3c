/*
 * Implements Checkable on a plain TextView that keeps no state of its own. Checking, toggling and
 * setIndeterminate do nothing and isChecked is always false, so it only fills the place of a
 * checkable view where one is expected.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.TextView

public class TriStateCheckedTextView : TextView, Checkable {

    // ================================================================================
    // Constructor(s)
    // ================================================================================

    constructor(inContext: Context): super(inContext)
    constructor(inContext: Context, inAttrs: AttributeSet): super(inContext, inAttrs)
    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyle: Int): super(inContext, inAttrs, inDefStyle)

    // ================================================================================
    // Public API
    // ================================================================================

    public fun setIndeterminate() {}

    // ================================================================================
    // Overrides
    // ================================================================================

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Always false because no checked state is kept; setChecked below does not store its argument.
     */
    open override fun isChecked(): Boolean {
        return false
    }

    open override fun setChecked(inChecked: Boolean) {}

    open override fun toggle() {}

}
