/*
 * Holds shared string constants and small conversions: bundle extras with defaults, HTML to
 * Spanned, email checks, JSON arrays built through GsonHelper, random letters and RectF
 * formatting.
 */
package com.soltanex.android.utils

import android.graphics.RectF
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Patterns

import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.joined
import com.soltanex.android.utils.extensions.asJsonArrayValue
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

object StringHelper {

    const val CHARSET_DECIMAL = "0123456789"
    const val CHARSET_UPPERCASE_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    const val CHAR_COMMA = ","
    const val DEGREE_SYMBOL = '\u00B0'
    const val INVALID_INDEX = -1
    const val NULL_STRING = "null"
    const val URL_SEPARATOR = "/"

    /**
     * Read once when the object initializes; it is null if the property is unset.
     */
    private val lineSeparator = System.getProperty("line.separator")
    val LINE_SEPARATOR: String? get() = lineSeparator

    fun getBundleExtraWithDefault(inBundle: Bundle, inExtra: String, inDefault: String): String {
        // The key is first expanded by IntentHelper.fullExtraName; a missing or null extra yields
        // inDefault.
        return inBundle.getString(IntentHelper.fullExtraName(inExtra)) ?: inDefault
    }

    fun htmlFormatted(htmlString: String?): Spanned {
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
        return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
    }

    fun isValidEmail(inTarget: CharSequence?): Boolean {
        return if (inTarget == null) false else
            !(inTarget.toString().isNullOrEmpty())
                    && Patterns.EMAIL_ADDRESS.matcher(inTarget).matches()
    }

    fun listToJsonArray(inList: List<String>) : JsonArray {
        // The anonymous TypeToken subclass keeps the List<String> element type, which a plain
        // class literal would erase.
        val collectionType: Type = object : TypeToken<List<String>>() {}.type
        return GsonHelper.serialize(inList, collectionType).asJsonArrayValue()
    }

    fun listToJsonArrayString(inList: List<String>) : String {
        // Items are quoted and escaped as JSON strings, so ["a","b"] gives ["a","b"].
        return listToJsonArray(inList).toString()
    }

    fun randomChar () : Char {
        // value runs from 0 to 51: 0–25 map to 'A'–'Z' and 26–51 to 'a'–'z'; e.g. 30 gives 30 % 26
        // = 4, plus 97, which is 'e'.
        val value = (Math.random() * 52).toInt()
        val offset = if (value < 26) 65 else 97
        return (value % 26 + offset).toChar()
    }

    /**
     * Converts a RectF to a String array with the following format:
     *
     *  [left, top, right, bottom]
     */
    fun rectFtoStringArray(inRect: RectF): Array<String> {
        // Uses Float.toString, so 1f becomes "1.0".
        return arrayOf(inRect.left.toString(),
            inRect.top.toString(),
            inRect.right.toString(),
            inRect.bottom.toString())
    }

}
