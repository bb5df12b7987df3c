/*
 * Reads text size and text color from a named style resource once, at construction, and keeps them
 * in pixel and ARGB form so apply can push them onto any TextView later. The constructor resolves
 * the style name to an id and loads the attributes into a TypedArray. It converts the size text by
 * its unit suffix through DeviceHelper, parses the color text, then recycles the array. Zero size
 * and DEFAULT_COLOR mark a value as "not set", and apply skips whichever of the two still holds
 * its marker.
 */
package com.soltanex.android.application.gui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.soltanex.android.utils.helpers.DeviceHelper
import com.soltanex.android.utils.helpers.ResourceHelper

public class Theme {

    // ================================================================================
    // Class Constants
    // ================================================================================

    public companion object {
        /**
         * Marker for "no color read". Because apply compares against it, a style whose color
         * parses to exactly this value counts as unset and is never applied.
         */
        @JvmField public val DEFAULT_COLOR: Int = Color.rgb(1, 1, 1)
        @JvmField public val TEXT_SIZE_INDEX = 1
        @JvmField public val TEXT_COLOR_INDEX = 2

        /**
         * Strips the unit suffix by length and parses the rest, e.g. "14.0sp" with "sp" gives
         * "14.0" and then 14.0f. It never returns null; text that is not a number makes toFloat
         * throw NumberFormatException.
         */
        private fun textSizeFromString(inString: String, inSuffix: String): Float? {
            var result: Float? = null
            var stringToParse: String? = inString.substring(0, (inString.length - inSuffix.length))
            result = stringToParse?.toFloat()
            return result
        }

        public fun getColor(inResId: Int): Int {
            return ResourceHelper.getColor(inResId)
        }
    }

    // ================================================================================
    // Member Variables
    // ================================================================================

    public var textSize: Float = 0.0f
    public var textColor: Int = Theme.DEFAULT_COLOR

    // ================================================================================
    // Constructor(s)
    // ================================================================================

    public constructor(inContext: Context, inStyleName: String) {

        val themeId = ResourceHelper.getResourceIdByName(inStyleName, "style")
        // The order of this array fixes the TypedArray indices: 0 is text size, 1 is text color, 2
        // is shadow color.
        val customStyle: IntArray = intArrayOf(android.R.attr.textSize, android.R.attr.textColor, android.R.attr.shadowColor)
        val array: TypedArray = inContext.obtainStyledAttributes(themeId, customStyle)

        var textSizeValue: String? = array.getString(0)
        // Index 1, the value of TEXT_SIZE_INDEX, is android.R.attr.textColor in customStyle, so
        // this reads the text color.
        var textColorValue: String? = array.getString(Theme.TEXT_SIZE_INDEX)
        var shadowColorValue: String? = array.getString(Theme.TEXT_COLOR_INDEX)

        if (textSizeValue != null) {

            // Stays 0 when the text ends in none of the four handled units, and apply then treats
            // the size as unset.
            var pixelSize: Float = 0.0f

            if (textSizeValue.endsWith("dip")) {

                val textSize: Float? = textSizeFromString(textSizeValue, "dip")
                if (textSize != null) {
                    // dip and dp are both density-independent pixels, so both take the same
                    // conversion to screen pixels.
                    pixelSize = DeviceHelper.devicePixelsToPixels(textSize)
                }

            } else if (textSizeValue.endsWith("dp")) {

                val textSize: Float? = textSizeFromString(textSizeValue, "dp")
                if (textSize != null) {
                    pixelSize = DeviceHelper.devicePixelsToPixels(textSize)
                }

            } else if (textSizeValue.endsWith("sp")) {

                val textSize: Float? = textSizeFromString(textSizeValue, "sp")
                if (textSize != null) {
                    pixelSize = DeviceHelper.scaledPixelsToPixels(textSize)
                }

            } else if (textSizeValue.endsWith("px")) {

                val textSize: Float? = textSizeFromString(textSizeValue, "px")
                if (textSize != null) {
                    pixelSize = textSize
                }
            }

            this.textSize = pixelSize
        }

        if (textColorValue != null) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on text it cannot parse.
            this.textColor = Color.parseColor(textColorValue)
        }

        // Recycling must come after the last getString, since a recycled TypedArray cannot be read
        // again.
        array.recycle()

    }

    // ================================================================================
    // Public API
    // ================================================================================

    public fun apply(inTextView: TextView) {

        // The size is already in pixels, so it is set with COMPLEX_UNIT_PX to keep it from being
        // scaled a second time.
        if (this.textSize != 0.0f) {
            inTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
        }

        if (this.textColor != Theme.DEFAULT_COLOR) {
            inTextView.setTextColor(this.textColor)
        }
    }
}
