/*
 * Adds a bounds property to nullable Bitmaps: a Rect from (0,0) to width, height, or null.
 */
package com.soltanex.android.utils

import android.graphics.Bitmap
import android.graphics.Rect

val Bitmap?.bounds: Rect?
    get() = this?.let {
        Rect(0, 0, this.width, this.height)
    }
