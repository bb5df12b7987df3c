package com.soltanex.android.utils.extensions

import android.net.Uri
import android.os.Parcel
import com.soltanex.android.utils.helpers.ResourceHelper
import com.soltanex.android.utils.helpers.StringHelper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Matcher

/**
 * Inserts a line separator after the first occurrence of the given substring.
 * Keeps the three characters starting at the match, drops the fourth and continues with the rest.
 */
fun String?.addLineBreakAfterSubstring(substring: String?): String? {
	if (this == null) {
		return null
	}
	if (substring == null) {
		return this
	}

	val index = this.indexOf(substring)
	if (index == -1) {
		return this
	}

	// Keeps index+3 chars up to and including the match's third character and skips the char at
	// index+4's predecessor, e.g. "ab, cd" with ", " at 2 gives "ab, " + separator + "d"; a match
	// ending within three characters of the end throws StringIndexOutOfBoundsException.
	return this.substring(0, index + 3) + StringHelper.LINE_SEPARATOR + this.substring(index + 4, this.length)
}

/**
 * Returns the last character of the string as a string
 */
fun String.lastChar(): String {
	// Throws on an empty string since the start index becomes -1.
	return this.substring(startIndex = this.length - 1)
}

/**
 * Throws on an empty string; only the first UTF-16 unit is uppercased with US rules.
 */
fun String.capitalizeFirstLetter(): String =
	substring(0, 1).uppercase(Locale.US) + substring(1)

fun String.encodeUTF8(): String = Uri.encode(this)

/**
 * Returns whether a given string contains only alpha characters
 * @return Boolean value indicating whether string only contains alpha characters
 **/
fun String?.isAlpha(): Boolean {
	this?.run {
		//check if string is valid first before attempting to check regular expression match
		if (this.isValid()) {
			// The quantifier equals the string length, so the whole string must be ASCII letters;
			// accented letters fail.
			this.matches("[a-zA-Z]{${this.length}}".toRegex()).let {
				return it
			}
		}
	}
	return false
}

/**
 * Returns whether the given range of the string contains only alpha characters
 */
fun String?.isAlphaForRange(inStartIndex: Int, inEndIndex: Int): Boolean {
	this?.run {
		if (this.isValid()) {
			// The range is end-exclusive and not clamped; indices outside the string throw instead
			// of returning false.
			val partialString = this.substring(inStartIndex, inEndIndex)
			return partialString.isAlpha()
		}
	}

	return false
}

/**
 * Returns whether a given string contains only alpha numeric characters
 **/
fun String?.isAlphaNumeric(): Boolean {
	this?.run {
		//check if string is valid first before attempting to check regular expression match
		if (this.isValid()) {
			// \w also accepts the underscore, so "a_b" counts as alpha numeric.
			this.matches("\\w{${this.length}}".toRegex()).let {
				return it
			}
		}
	}
	return false
}

/**
 * Returns whether the given range of the string contains only alpha numeric characters
 **/
fun String?.isAlphaNumericForRange(inStartIndex: Int, inEndIndex: Int): Boolean {
	this?.run {
		if (this.isValid()) {
			val partialString = this.substring(inStartIndex, inEndIndex)
			return partialString.isAlphaNumeric()
		}
	}

	return false
}

/**
 * checks if the string is comprised only of the specified characters in the inCharSet
 * specified.
 *
 * eg "surjfjujjjffdjsss".isComprisedOfCharacterSet("sfujrd")
 * - would return true since the string is comrpised only of the specified characters
 * in the argument set
 *
 * eg. "tyewrtwtyd".isComprisedOfCharacterSet("erwt")
 * - would return false since the "y" and "d" characters aren't in the supplied character set)
 */
fun String?.isComprisedOfCharacterSet(inCharSet: String): Boolean {
	this?.run {
		if (this.isValid()) {
			for (char in this) {
				if (!inCharSet.contains(char)) {
					return false
				}
			}

			return true
		}
	}

	return false
}

/**
 * Returns whether a given valid string starts with '['
 **/
fun String?.isJsonArray(): Boolean {
	this?.run {
		// Only the first character is checked, so leading whitespace makes this false and "[abc"
		// makes it true.
		if (this.isValid() && this[0] == '[') {
			return true
		}
	}

	return false
}

/**
 * Returns true for null, empty or the literal "null" string.
 */
fun String?.isNullOrEmpty() : Boolean {
	return (this == null || this.isEmpty() || this == "null")
}

/**
 * Returns whether a given string contains only numbers
 **/
fun String?.isNumeric(): Boolean {
	this?.run {
		if (this.isValid()) {
			this.matches("[0-9]{${this.length}}".toRegex()).let {
				return it
			}
		}
	}
	return false
}

/**
 * Returns whether the given range of the string contains only numbers
 **/
fun String?.isNumericForRange(inStartIndex: Int, inEndIndex: Int): Boolean {
	this?.run {
		if (this.isValid()) {
			val partialString = this.substring(inStartIndex, inEndIndex)
			return partialString.isNumeric()
		}
	}
	return false
}

/**
 * Returns whether the string is non-null, non-empty and not the literal "null" (case-insensitive).
 */
fun String?.isValid() : Boolean {
	val prelimLazySkip : Boolean =
		(this == null || this.isEmpty())

	if (!prelimLazySkip) {
		// A case-insensitive "null" counts as invalid, so "NULL" and "Null" fail validation while
		// isNullOrEmpty only catches lowercase "null".
		val localLowercaseNullPreflight = this.equals("null", true)
		return !localLowercaseNullPreflight
	} else {
		// prelimLazySkip is true on this branch, so this always returns false for null or empty
		// input.
		return ! prelimLazySkip
	}
}

/**
 * Returns a string containing the last path component of a form path (eg. "huegoButton" of
 * "huegoTop.huegoBottom.huegoButton")
 */
fun String?.lastPathComponent(pathSeparator: String?): String? {
	if (this == null) {
		return null
	}

	pathSeparator?.run {
		//find last instance of separator, get substring thereafter and return
		val lastIndexOfSeparator = this@lastPathComponent.lastIndexOf(pathSeparator)

		if (lastIndexOfSeparator != -1) {
			// Skips exactly one character after the separator, so a multi-character separator
			// leaves its tail in the result.
			return this@lastPathComponent.substring(lastIndexOfSeparator + 1, this@lastPathComponent.length)
		}
		//in the event that no separator found, return original string
		else {
			return this@lastPathComponent
		}
	} ?: return null
}

/**
 * Returns a localized string
 * @note the parameter is the default fallback string if the key has no value.
 */
fun String.localize(
	defaultValue: String = this
) : String {
	// Throws IllegalArgumentException if the helper returns null despite the fallback.
	return requireNotNull(ResourceHelper.getStringByName(this, defaultValue))
}

fun String.localizeOrNull() : String? {
	return ResourceHelper.getStringByName(this)
}

/**
 * Parse string to boolean.
 * "yes", "true", "1" and TRUE cases evaluate to true, all others false
 */
fun String?.parseBoolean() : Boolean {
	// This resolves to the String? extension declared here, so the literal "null" is false as
	// well.
	if (isNullOrEmpty()) {
		return false
	}

	when (this?.lowercase(Locale.US)) {
		"yes" -> {
			return true
		}
		"true" -> {
			return true
		}
		"1" -> {
			return true
		}
	}

	return false
}

/**
 * Prepend a string to an existing string. Convenience.
 */
fun String.prepend(stringToPrepend: String?) : String {

	return stringToPrepend + this
}

/**
 * Reads two strings off of a parcel and returns the first one, or null when the second one
 * is null or empty.
 */
fun Parcel.readNullableString() : String? {
	val nonNullS1 = this.readString()

	// Two strings are always consumed, so the writer must have written a pair; the second acts as
	// a marker and the literal "null" also counts as empty here.
	return if (this.readString().isNullOrEmpty()) { null } else { nonNullS1 }
}

/**
 * Removes diacriticals from a string
 * EG: "ê" becomes "e", "ï" becomes "i", etc
 */
fun String?.removeDiacriticals() : String? {
	this?.let {
		return Normalizer.normalize(it, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
	} ?: return null
}

/**
 * Given input and output strings, will simply search for the input everywhere in the passed text and replace
 * it with the output.
 */
fun String?.replaceAll(search: String?, replace: String?) : String? {
	this?.run {
		//both strings are quoted so that they are matched and inserted literally
		if (search != null && replace != null) {
			// Escaping the search text lets characters such as "." or "*" match literally, and
			// quoting the replacement keeps "$" and "\" from being read as group references.
			val quotedSearch = Regex.escape(search)
			val quotedReplace = Matcher.quoteReplacement(replace)

			return this.replace(quotedSearch.toRegex(), quotedReplace)
		}
	}

	// Null is returned both for a null receiver and for a null search or replace value.
	return null
}

/**
 * Splits on the delimiter pattern, dropping trailing empty parts, into an array
 */
fun String?.splitToArray(delimiter: String) : Array<String> {
	return this.splitToList(delimiter).toTypedArray()
}

/**
 * Splits on delimiters into a JsonArray
 */
fun String?.splitToJsonArray(delimiter: String) : JsonArray {
	this?.run {
		val splitList = this.splitToList(delimiter)
		// Round-trips through JSON so each part becomes a JsonPrimitive string.
		return Gson().toJson(splitList).toJsonElementNullable().asJsonArrayValue()
	} ?: return JsonArray()
}

/**
 * Splits on delimiters, dropping trailing empty parts
 */
fun String?.splitToList(delimiter: String) : List<String> {
	this?.run {
		// The delimiter is compiled as a regular expression, so "." or "|" split on every
		// character or on nothing unless escaped by the caller.
		val splitList = split(delimiter.toRegex())

		if (splitList.isNotEmpty()) {
			// Walks back to the last non-empty part, e.g. "a,b,," gives ["a","b"], while leading
			// and inner empty parts are kept; all-empty results give an empty list.
			for (i in splitList.indices.reversed()) {
				if (splitList[i].isNotEmpty()) {
					return splitList.take(i + 1)
				}
			}
		}
		return emptyList()
	} ?: return emptyList()
}

/**
 * Given input pattern, split values returning a mutable list of the results
 */
fun String?.splitToMutableList(delimiter: String) : MutableList<String> {
	val list = this?.splitToList(delimiter)
	return list.orEmpty().toMutableList()
}

/**
 * Splits on delimiters into a set
 */
fun String?.splitToSet(delimiter: String) : Set<String> {
	return this?.run { splitToList(delimiter).toSet() } ?: return emptySet()
}

/**
 * Given input characters, will strip them from the passed string and return them in their final form.
 */
fun String.stripCharacterSet(charSet: String) : String {
	// charSet is placed inside a regex class unescaped, so "]", "\", "^" or "-" in it change the
	// pattern, and an empty charSet throws PatternSyntaxException.
	return this.replace("[$charSet]".toRegex(), "")
}

/**
 * Strips leading whitespace [including tabs and newlines] from whatever string is supplied
 */
fun String.stripLeadingWhitespace() : String {
	return this.replace("^\\s+".toRegex(), "")
}

/**
 * Strips every character other than ASCII letters and digits from whatever string is supplied
 */
fun String.stripNonAlphaNumeric() : String {
	return this.replace("[^A-Za-z0-9]".toRegex(), "")
}

/**
 * Strips every non-digit character from whatever string is supplied
 */
fun String.stripNonNumeric(): String {
	return this.replace("\\D+".toRegex(), "")
}

/**
 * Strips trailing whitespace [including tabs and newlines] from whatever string is supplied
 */
fun String.stripTrailingWhitespace() : String {
	return this.replace("\\s+\$".toRegex(), "")
}

/**
 * Strips all whitespace [including tabs and newlines] from whatever string is supplied
 */
fun String.stripWhitespace() : String {
	return this.replace("\\s+".toRegex(), "")
}

/**
* Returns a substring from a specified string, from the last occurrence of the search substring to the end
* of the input string. <br/>
*
* eg: "abcdefg".substringFrom("d", true) - returns "defg"<br/>
* eg: "abcdefg".substringFrom("d", false) - returns "efg"<br/>
* @param inSearchSubstring The string from which to begin searching
* @param inIncludeSearchString Boolean value indicating whether or not the substring inclusive of the search substring is included
* @return The substring starting at, or right after, the search substring
*/
fun String.substringFrom(inSearchSubstring: String, inIncludeSearchString: Boolean): String {
	//Find the index of the search string. Return the substring containing the string after it
	val index = this.lastIndexOf(inSearchSubstring)

	if (inIncludeSearchString) {
		return this.substring(index)
	} else {
		return this.substring(index + inSearchSubstring.length)
	}
}

/**
* Returns a substring in a specified string, from the first character up to the last occurrence of the
* search substring supplied. <br/>
* If the substring is not found, it will return the entire string.<br/>
* eg: "abcdefg".substringTo("ef") - returns "abcd"<br/>
* eg: "abcdefg".substringTo("de") - returns "abc"
* eg: "abcdefg".substringTo("ab") - returns ""
* eg. "abcdefg".substringTo("h") - returns "abcdefg"
* @param inSearchSubstring The string up to which to return a substring on the first character of the supplied string.
* @return The found substring, the passed expression in its original form or the empty string result.
*/
fun String.substringTo(inSearchSubstring: String): String {
	val foundIndex: Int = this.lastIndexOf(inSearchSubstring)
	return if (foundIndex != -1) {
		this.substring(0, foundIndex)
	} else {
		this
	}
}

/**
 * Returns a double value or NaN of this String
 */
fun String?.toDoubleOrNan(): Double {
	this?.run {
		// "nan" is caught here only to return the same NaN result without relying on the parser's
		// own spelling rules.
		if (this.isValid() && this.equals("nan", true).not()) {
			try {
				return this.toDouble()
			} catch (ex: NumberFormatException) {
				/*Do nothing */
			}
		}
	}
	return Double.NaN
}

/**
 * Returns a float value or NaN of this String
 */
fun String?.toFloatOrNan(): Float {
	this?.run {
		if (this.isValid() && this.equals("nan", true).not()) {
			try {
				return this.toFloat()
			} catch (ex: NumberFormatException) {
				/*Do nothing */
			}
		}
	}
	return Float.NaN
}

/**
 * Returns a nullable JsonArray
 *
 */
fun String?.toJsonArrayNullable() : JsonArray? {
	// A valid element that is not an array, such as an object, yields null here.
	return this.toJsonElementNullable()?.asJsonArrayNullable()
}

/**
 * Returns a JsonArray with a value
 *
 */
fun String?.toJsonArrayValue() : JsonArray {
	return this.toJsonArrayNullable() ?: JsonArray()
}

/**
 * Returns a nullable JsonElement
 *
 * Parses the string leniently with Gson; invalid strings and malformed JSON give null.
 */
fun String?.toJsonElementNullable() : JsonElement? {
	var parsedJsonElement : JsonElement? = null
	this?.run {
		try {
			if (this.isValid()) {
				val gson = Gson()
				JsonReader(StringReader(this)).let { jsonReader ->
					jsonReader.isLenient = true
					parsedJsonElement = gson.fromJson(jsonReader, JsonElement::class.java)
				}
			}
		} catch (malformedJSon : JsonSyntaxException) {
			// Only JsonSyntaxException is caught; other exceptions from the reader propagate to
			// the caller.
			malformedJSon.printStackTrace()
		}
	}
	return parsedJsonElement
}

fun String?.toJsonObjectNullable() : JsonObject? {
	return (this?.toJsonElementNullable())?.asJsonObjectNullable()
}

fun String?.toJsonObjectValue() : JsonObject {
	// Non-object JSON and parse failures both fall back to an empty JsonObject.
	return (this?.toJsonObjectNullable()) ?: JsonObject()
}
