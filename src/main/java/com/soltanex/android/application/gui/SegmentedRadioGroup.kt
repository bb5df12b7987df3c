/*
 * A RadioGroup subclass with no added behavior; its two constructors serve creation from code and
 * from XML.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

class SegmentedRadioGroup : RadioGroup {
    constructor(inContext: Context) : super(inContext)
    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs)
}
