/*
 * Parses colour strings and converts alpha between the 0–1 float form and the 0–255 int form,
 * clamping input that is out of range.
 */
package com.soltanex.android.utils

import android.graphics.Color
import com.soltanex.android.utils.extensions.isNullOrEmpty

object ColorHelper {
    fun colorFromString(inColorString: String?): Int {
        if (inColorString.isNullOrEmpty()) {
            return Color.TRANSPARENT
        }

        // Unparseable non-empty text yields magenta; null or empty input yields transparent.
        var color = Color.MAGENTA

        try {
            color = Color.parseColor(inColorString)
        } catch (e: Exception) {
            // do nothing - just return the default
        }

        return color
    }

    fun colorWithAlpha(inColor: Int, inAlpha: Float): Int {
        // Alpha is not clamped here; 0.5 becomes 127 because toInt truncates 127.5.
        return Color.argb(
            (255 * inAlpha).toInt(), Color.red(inColor), Color.green(
                inColor
            ), Color.blue(inColor)
        )
    }

    fun alphaConvertBase1ToBase255(alpha: Float): Int {
        if (alpha <= 0) return 0
        if (alpha >= 1) return 255
        // Truncates, so 0.999 gives 254 rather than 255.
        return (alpha * 255).toInt()
    }

    fun alphaConvertBase255ToBase1(alpha: Int): Float {
        if (alpha <= 0) return 0.0f
        if (alpha >= 255) return 1.0f
        return alpha.toFloat() / 255.0f
    }
}
