package com.soltanex.android.utils.helpers

import android.graphics.RectF
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import com.soltanex.android.utils.extensions.asJsonArrayValue
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.joined
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

/**
 * A helper class to manipulate strings and bundles.
 *
 */
object StringHelper {

    const val CHARSET_UPPERCASE_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /* decimal includes digits 0 through 9 only */
    const val CHARSET_DECIMAL = "0123456789"

    const val NULL_STRING = "null"
    const val INVALID_INDEX = -1
    const val URL_SEPARATOR = "/"
    const val CHAR_COMMA = ","
    /**
     * Platform line separator, read once when the object is initialized.
     */
    private val lineSeparator = System.getProperty("line.separator")
    val LINE_SEPARATOR
        get() = lineSeparator

    /**
     * The degree sign, °.
     */
    const val DEGREE_SYMBOL = 0x00B0.toChar()

    /**
     * @inBundle Bundle to get extra from
     * @param inExtra Extra to get
     * @param inDefault Default value if extra is not in bundle
     * @return String extra if it is in Bundle or default otherwise
     */
    fun getBundleExtraWithDefault(inBundle: Bundle, inExtra: String, inDefault: String): String {
        // The key is expanded by IntentHelper.fullExtraName, so pass the short extra name.
        return inBundle.getString(IntentHelper.fullExtraName(inExtra)) ?: inDefault
    }

    /**
     * Converts an HTML string to styled text.
     */
    fun htmlFormatted(htmlString: String?): Spanned {
        return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Checks if given non-empty email string is valid
     * @param inTarget a CharSequence to validate
     */
    fun isValidEmail(inTarget: CharSequence?): Boolean {
        if (inTarget == null) {
            return false
        }

        // Null and empty input both return false before the pattern is applied.
        return if (!inTarget.toString().isNullOrEmpty()) {
            Patterns.EMAIL_ADDRESS.matcher(inTarget).matches()
        } else false

    }

    /**
     * @param inList list of strings to convert to JSON array.
     * @return Creates a JSON Array from the given list of strings.
     */
    fun listToJsonArray(inList: List<String>): JsonArray {
        val type = object : TypeToken<List<String>>() {}.type

        return GsonHelper.serialize(inList, type).asJsonArrayValue()
    }

    /**
     * @param inList list of strings to convert to JSON array.
     * @return Creates a string representation of a JSON Array from the given list of strings.
     */
    fun listToJsonArrayString(inList: List<String>): String {
        // Items are quoted and escaped as JSON strings, so ["a","b"] gives ["a","b"].
        return listToJsonArray(inList).toString()
    }

    /**
     * Returns a single random letter, upper or lower case
     * @return a single character
     */
    fun randomChar(): Char {
        // Picks 0 to 51: 0 to 25 map to 'A' to 'Z' (code 65 onward), 26 to 51 to 'a' to 'z' (code
        // 97 onward).
        val next = (Math.random() * (CHARSET_UPPERCASE_LETTER.length * 2)).toInt()
        val firstIndex = 65
        val firstOffset = firstIndex
        var secondOffset = 97
        if (next < CHARSET_UPPERCASE_LETTER.length) {
            secondOffset = firstOffset
        }

        // Example: next 30 gives 97 + 30 % 26 = 101, which is 'e'.
        return (secondOffset + next % CHARSET_UPPERCASE_LETTER.length).toChar()
    }

    /**
     *
     * @param inRect RectF object to break into array of strings
     * @return array of the individual components of a RectF in a four element String array
     */
    fun rectFtoStringArray(inRect: RectF): Array<String> {
        // Order is left, top, right, bottom.
        return arrayOf(inRect.left.toString(), inRect.top.toString(),
                inRect.right.toString(), inRect.bottom.toString())
    }
}
