/*
 * Reads an XML property list with a pull parser, building a LinkedHashMap or ArrayList as each
 * start tag arrives and filling it with parsed scalars. A stack holds the containers still open,
 * while dict and array point at the innermost map and list, and nestedArray says which of the two
 * receives the next value. A value inside a map is stored under the text of the most recent key
 * element. Parsing runs in the constructor and stops at the closing plist tag, the end of the
 * document or the first exception.
 */
package com.soltanex.android.utils

import android.util.Xml
import com.soltanex.android.utils.extensions.falseIfNull
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.util.Stack

/**
 * Transforms the XML representation of a property list into nested maps and lists.
 * The root is available as [rootDictionary] or [rootArray].
 *
 * `<integer>`, `<real>` and `<true/>`/`<false/>` values become Int, Double and Boolean,
 * `<string>` values stay strings.
 */
class XMLPropertyListParser(inputStream: InputStream) {

    companion object

    /**
     * Only the first container seen becomes a root, so at most one of rootDictionary and rootArray
     * is non-null.
     */
    var rootDictionary: LinkedHashMap<String, Any>? = null
        private set
    var rootArray: ArrayList<Any>? = null
        private set

    /**
     * A failure is printed and swallowed, so the roots keep whatever was built before it.
     */
    init {
        val parser = Xml.newPullParser()
        try {
            parser.setInput(inputStream, null)

            var eventType = parser.eventType
            // True while the innermost container is a list; scalars then go to array, otherwise
            // into dict under key.
            var nestedArray = false
            var dict: LinkedHashMap<String, Any>? = null
            var array: ArrayList<Any>? = null
            // Keeps its text until the next key element; a map value with no key yet fails at
            // key!!, which ends parsing through the catch below.
            var key: String? = null
            var isRoot = false
            // The top is always the innermost open container; END_TAG pops it and restores dict or
            // array from the new top.
            val objStack = Stack<Any>()

            while (eventType != XmlPullParser.END_DOCUMENT && !isRoot) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val elementName = parser.name
                        when {
                            elementName?.equals("dict", true).falseIfNull() -> {
                                val value: LinkedHashMap<String, Any>
                                if (rootArray == null && rootDictionary == null) {
                                    value = LinkedHashMap()
                                    rootDictionary = value
                                    value.clear()
                                    objStack.push(value)
                                } else {
                                    value = LinkedHashMap()
                                    objStack.push(value)

                                    // A nested map is attached to the current container before it
                                    // becomes the current one.
                                    if (nestedArray)
                                        array?.add(value)
                                    else
                                        dict?.put(key!!, value)
                                }
                                dict = value
                                nestedArray = false
                            }
                            elementName.equals("key", true) -> {
                                // nextText leaves the parser on the key's end tag, which the loop
                                // then passes over.
                                key = parser.nextText()
                            }
                            elementName.equals("integer", true) -> {
                                if (nestedArray)
                                    // Text such as 1.5 makes parseInt throw, which stops parsing.
                                    array?.add(Integer.parseInt(parser.nextText()))
                                else
                                    dict?.put(key!!, Integer.parseInt(parser.nextText()))
                            }
                            elementName.equals("real", true) -> {
                                if (nestedArray)
                                    array?.add(java.lang.Double.parseDouble(parser.nextText()))
                                else
                                    dict?.put(key!!, java.lang.Double.parseDouble(parser.nextText()))
                            }
                            elementName.equals("true", true) || elementName.equals("false", true) -> {
                                if (nestedArray)
                                    // parseBoolean ignores case, so an element named TRUE yields
                                    // true and FALSE yields false.
                                    array?.add(java.lang.Boolean.parseBoolean(elementName))
                                else
                                    dict?.put(key!!, java.lang.Boolean.parseBoolean(elementName))
                            }
                            elementName.equals("string", true) -> {
                                if (nestedArray)
                                    array?.add(parser.nextText())
                                else
                                    dict?.put(key!!, parser.nextText())
                            }
                            elementName.equals("array", true) -> {
                                val value: ArrayList<Any>
                                if (rootArray == null && rootDictionary == null) {
                                    value = ArrayList()
                                    rootArray = value
                                    value.clear()
                                    objStack.push(value)
                                } else {
                                    value = ArrayList()
                                    objStack.push(value)

                                    if (nestedArray)
                                        array?.add(value)
                                    else
                                        dict?.put(key!!, value)
                                }
                                array = value
                                nestedArray = true
                            }
                            else -> Unit
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val elementName = parser.name
                        when {
                            // A closing container tag pops it; the enclosing container, if any,
                            // becomes current again.
                            elementName?.equals("dict", true).falseIfNull() || elementName.equals("array", true) -> {
                                objStack.pop()
                                if (!objStack.empty()) {
                                    val parent: Any = objStack.peek()

                                    // The enclosing container decides where following values go
                                    if (dict != null && parent.javaClass == dict.javaClass) {
                                        dict = parent as LinkedHashMap<String, Any>
                                        nestedArray = false
                                    } else {
                                        // Example: in array, dict, /dict, string x, /array, the
                                        // parent after /dict is the list, so x is appended to it.
                                        array = parent as ArrayList<Any>
                                        nestedArray = true
                                    }
                                }
                            }
                            // Ends the loop even if further events follow.
                            elementName.equals("plist", true) -> isRoot = true
                            else -> Unit
                        }
                    }
                    else -> {}
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            // The exception is only printed; construction still completes.
            e.printStackTrace()
        }
    }
}
