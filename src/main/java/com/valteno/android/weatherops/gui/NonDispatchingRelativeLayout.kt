/*
 * A RelativeLayout whose pressed state stays on itself: dispatchSetPressed does nothing, so
 * children never take on the parent's pressed state.
 */
package com.valteno.android.weatherops.gui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Stops the pressed state from dispatching to children.
 */
class NonDispatchingRelativeLayout : RelativeLayout {

    /**
     * Passes null attributes to the two-argument constructor.
     */
    constructor(inContext: Context) : this(inContext, null) {}

    constructor(inContext: Context, inAttrs: AttributeSet?) : super(inContext, inAttrs) {}

    constructor(inContext: Context, inAttrs: AttributeSet,
                inDefStyle: Int) : super(inContext, inAttrs, inDefStyle) {
    }

    public override fun dispatchSetPressed(inPressed: Boolean) {
    }
}
