/*
 * A NestedScrollView that lists no focusable views and claims descendant focus requests without
 * passing them on, so children do not gain focus through either path.
 */
package com.valteno.android.weatherops.gui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import java.util.ArrayList

/**
 * NestedScrollView that keeps its descendants from taking focus.
 */
class NonFocusableNestedScrollView : NestedScrollView {

    constructor(inContext: Context) : super(inContext)

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs)

    constructor(inContext: Context, inAttrs: AttributeSet, inDefStyleAttr: Int) : super(inContext, inAttrs, inDefStyleAttr)

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Reporting true tells the caller focus was handled, so no child is asked to take it.
        return true
    }

    override fun getFocusables(direction: Int): ArrayList<View> {
        // A new empty list on each call leaves focus searches with no targets here.
        return java.util.ArrayList()
    }

}
