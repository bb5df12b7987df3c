package com.soltanex.android.utils.helpers

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Bounds of the bitmap as a Rect starting at (0, 0), or null for a null bitmap
 */
val Bitmap?.bounds: Rect?
    get() {
        if (this == null) {
            return null
        }else {
            // Right and bottom are exclusive, so a 100x50 bitmap gives Rect(0, 0, 100, 50).
            return Rect(0, 0, this.width, this.height)
        }
    }
