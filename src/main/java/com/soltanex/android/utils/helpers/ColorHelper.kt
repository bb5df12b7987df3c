package com.soltanex.android.utils.helpers

import android.graphics.Color
import com.soltanex.android.utils.extensions.isNullOrEmpty

object ColorHelper {

    /**
     * Convert an alpha value from base 1 (0..1) to base 255 (0..255).
     *
     * @param  alpha  Alpha value to convert
     *
     * @return alpha value in range 0..255
     */
    fun alphaConvertBase1ToBase255(alpha: Float): Int {
        // Out-of-range input is clamped, and values inside the range are truncated, so 0.5 gives
        // 127, not 128.
        return if (alpha <= 0) {
            0
        }else if (alpha >= 1) {
            255
        }else {
            (alpha * 255).toInt()
        }
    }

    /**
     * Convert an alpha value from base 255 (0..255) to base 1 (0..1).
     *
     * @param  alpha   Alpha value to convert
     *
     * @return alpha value in range 0..1
     */
    fun alphaConvertBase255ToBase1(alpha: Int): Float {
        return if (alpha <= 0) {
            0F
        }else if (alpha >= 255) {
            1F
        }else {
            // Gives 51 -> 0.2, with 0 and 255 mapped exactly by the clamps above.
            alpha / 255F
        }
    }

    /**
     * Convert a color string into a color integer value, returning
     * Color.TRANSPARENT for a null or empty string and Color.MAGENTA if a
     * valid color value can't be read from the string.
     *
     * @param  inColorString   String of color to convert
     *
     * @return color integer value
     */
    fun colorFromString(inColorString: String?): Int {
        return if (inColorString.isNullOrEmpty()) {
            Color.TRANSPARENT
        }else {
            //In case color string is invalid, return magenta
            try {
                // parseColor throws IllegalArgumentException on unknown formats, so callers always
                // get a color back.
                Color.parseColor(inColorString)
            }catch (e: Exception) {
                Color.MAGENTA
            }
        }
    }

    /**
     * Given a color and a floating point alpha value in range [0.0, 1.0], return
     * a new color integer value with the same RGB channels and modified alpha
     * channel value.
     *
     * @param  inColor  Color integer value to apply alpha change to
     * @param  inAlpha  Alpha channel floating point value in range [0.0, 1.0]
     *
     * @return color with alpha change applied to it
     */
    fun colorWithAlpha(inColor: Int, inAlpha: Float): Int {
        // Nothing clamps inAlpha here, and the alpha channel of inColor is dropped, with only its
        // RGB kept.
        val alpha = (inAlpha * 255).toInt()
        val red = Color.red(inColor)
        val green = Color.green(inColor)
        val blue = Color.blue(inColor)

        return Color.argb(alpha, red, green, blue)
    }
}
