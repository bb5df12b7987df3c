package com.soltanex.android.location.xml

import android.util.Log
import android.util.Xml
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.extensions.isValid
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Stack
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Subclasses supply parseFeed to read their own tags. With a null listener, downloadAndParse and
 * parse do nothing, because no one would receive the result.
 */
abstract class XmlParser(val mListener: WDTXmlParserListener?) {
    interface WDTXmlParserListener {
        fun onFeedParsed(inParsedXml: List<*>?)
    }

    // ------------------------------------
    // Other Methods
    // ------------------------------------

    /**
     * Downloads and parses Atom Feed URL using the tags and ordering within each application.
     * The request is enqueued on the shared http client and the response is parsed when it arrives.
     *
     * @param inUrlString -- the url string
     */
    fun downloadAndParse(inUrlString: String) {
        if (mListener == null) return
        val request = Request.Builder()
            .url(inUrlString)
            .build()
        // The callback holds this parser. On success it calls parse, and on failure it reports
        // null to the listener.
        val callback = XmlParserCallback(this)
        LocationManager.httpClient.newCall(request).enqueue(callback)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    abstract fun parseFeed(inParser: XmlPullParser): List<Any?>?

    /**
     * Parses passed in xml data to read a generic xml feed
     * It does not parse the xml tags, but rather parsing xml tags is up to the implementing object.
     * The listener receives the parsed list, or null if parsing failed.
     *
     * @param inData -- The XML feed in bytes.
     */
    fun parse(inData: ByteArray?) {
        // This stays null if any exception is thrown, so the listener then receives null.
        var xml: List<Any?>? = null

        // With null data the listener is not called at all, unlike a parse failure, which does
        // report null.
        if (mListener != null && inData != null) {
            val `is` = ByteArrayInputStream(inData)
            try {
                val parser = Xml.newPullParser()
                // With namespaces on, tag names are local names, and the namespace passed to
                // require must match.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(`is`, null)
                // This moves past the prolog and whitespace to the root START_TAG, which is where
                // parseFeed starts. It throws if the first content is not a tag.
                parser.nextTag()
                xml = parseFeed(parser)
            } catch (e: XmlPullParserException) {
                Log.e("XmlParser", e.toString())
            } catch (e: IOException) {
                Log.e("XmlParser", e.toString())
            } catch (e: Exception) {
                // This catches runtime errors from subclass parseFeed code too, so a bad feed
                // still ends in onFeedParsed.
                Log.e("XmlParser", e.toString())
            } finally {
                try {
                    `is`.close()
                } catch (ignored: IOException) {
                }

                // Because this runs in finally, the listener is called exactly once whenever data
                // was given, whether parsing succeeded or not.
                mListener.onFeedParsed(xml)
            }
        }
    }

    /**
     * Parses passed in xml tag and it's text/XML contents
     * If Tag contains other XML tags and contents, the contents will be returned.
     * Also, inParser will be a start tag and end tag when function completes.
     *
     * @param inParser    xml pull parser
     * @param inNameSpace may be null
     * @param inTag       must be a start tag
     * @return tag contents between start and end tag.  inParser will be a START tag and its End Tag	when function completes
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseTag(
        inParser: XmlPullParser,
        inNameSpace: String?,
        inTag: String
    ): String? {
        // A mismatched tag name, namespace or event type throws XmlPullParserException. For
        // example, "<title> Hi </title>" returns "Hi", and "<a></a>" returns "".
        inParser.require(XmlPullParser.START_TAG, inNameSpace, inTag)
        val tagValue = readText(inParser).trim { it <= ' ' }
        inParser.require(XmlPullParser.END_TAG, inNameSpace, inTag)

        return tagValue
    }

    /**
     * Parses inParser xml tag text and returns text.
     * If Start Tag does not contain text, this method returns empty string.
     *
     * @param inParser -- the parser
     * @return The returned String will be trimmed. The padding can be Whitespace or Null (empty space)
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun readText(inParser: XmlPullParser): String {
        var text = ""
        // If the next event is not TEXT, the parser stays on that event. For an empty element that
        // is its END_TAG. The trim drops every char up to and including a space, as String.trim
        // does.
        val next = inParser.next()
        if (next == XmlPullParser.TEXT) {
            text = inParser.getText().trim { it <= ' ' }
            inParser.nextTag()
        }
        return text
    }

    /**
     * Reads past the current start tag, its nested tags and its matching end tag
     *
     * @param inParser -- the parser (must be a START_TAG)
     * @throws XmlPullParserException on error
     * @throws IOException            on error
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun skipTag(inParser: XmlPullParser) {
        // This must start on a START_TAG. Otherwise it throws IllegalStateException and the parser
        // is not moved.
        if (inParser.getEventType() != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }

        // depth of nested START/END Tags still open
        var parserDepth = 1
        // For "<a><b/></a>" the depth goes 1, 2, 1, 0. The loop stops on a's END_TAG.
        while (parserDepth != 0) {
            when (inParser.next()) {
                XmlPullParser.END_TAG -> parserDepth--
                XmlPullParser.START_TAG -> parserDepth++
            }
        }
    }

    /**
     * Advances inParser to the next END tag.
     * If inParser is already on an END tag, it is left where it is.
     *
     * @param inParser xml parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun skipToTagEnd(inParser: XmlPullParser) {
        // This stops at the first END_TAG of any name, which belongs to a nested child if one
        // comes first.
        if (inParser.getEventType() == XmlPullParser.END_TAG)
            return

        while ((inParser.next() != XmlPullParser.END_TAG));
    }

    companion object {
        // ------------------------------------
        // XML Methods
        // ------------------------------------

        /**
         * Parse the incoming xml data that contains xml tags/attributes/texts into a JsonObject.
         *
         * @param inData XML Data to parse
         * @return the JsonObject created for the document, or null if parsing could not start
         */
        fun parseXmlToJson(inData: ByteArray): JsonObject? {
            // This Stack is used.  Un-controlled XMl may have tags in the tags
            // A stack is used to remember what JsonObject tage needs to be added data (nested tags)
            val stack = Stack<JsonObject?>()
            // The returned object is the one created at START_DOCUMENT.
            var myJSONObj: JsonObject? = null
            var current: JsonObject? = null

            try {
                val pullParserFactory: XmlPullParserFactory
                pullParserFactory = XmlPullParserFactory.newInstance()
                val parser = pullParserFactory.newPullParser()
                val inputStream: InputStream = ByteArrayInputStream(inData)
                // A factory parser has namespace processing off by default, so prefixed names keep
                // their prefixes.
                parser.setInput(inputStream, null)

                // The first event is START_DOCUMENT, so the document object exists before any tag
                // is seen.
                var xmlEvent: Int = parser.getEventType()

                while ((xmlEvent != XmlPullParser.END_DOCUMENT) ) {
                    when (xmlEvent) {
                        // XmlPullParser.START_DOCUMENT
                        0 -> {
                            myJSONObj = JsonObject() // equivalent to  <jobj>  tag
                            stack.push(myJSONObj)
                            Log.d("XmlJson", "Start document")
                        }

                        // XmlPullParser.START_TAG
                        2 -> {
                            val newJObj: JsonObject = JsonObject() // equivalent to  <jvalue> tag
                            // Attributes and text are added to the most recently opened or closed
                            // tag object.
                            current = newJObj

                            stack.peek()?.add(parser.getName(), newJObj)
                            stack.push(newJObj)
                            Log.d("XmlJson", "Start tag " + parser.getName())

                            // Parse existing attributes
                            for (i in 0..<parser.getAttributeCount()) {
                                val key: String = parser.getAttributeName(i)
                                val value: String? = parser.getAttributeValue(i)

                                // Gson stores a null attribute value as JsonNull.
                                current.addProperty(key, value)

                                Log.d("XmlJson", "Key: $key Value: $value")
                            }
                        }

                        // XmlPullParser.END_TAG
                        3 -> {
                            // After the pop, current is the tag just closed. So in
                            // "<a>x<b/>y</a>", "x" goes to a but "y" goes to b.
                            current = stack.pop() as JsonObject // now current is now equivalent to </jobj> or </jvalue>
                            val isStackEmpty: Boolean = stack.isEmpty()
                        }

                        // XmlPullParser.TEXT
                        4 -> {
                            // Text is trimmed before the check. A later text chunk on the same
                            // object replaces the earlier "text" property.
                            val text: String = parser.getText().trim { it <= ' ' }

                            if (text.isValid()) {
                                (current as JsonObject).addProperty("text", text)

                                Log.d("XmlJson", "Text " + parser.getText())
                            }
                        }
                    }

                    // a read error ends the document
                    xmlEvent = XmlPullParser.END_DOCUMENT
                    try {
                        xmlEvent = parser.next()
                    } catch (e: IOException) {
                    }
                }

                // A parse error partway through still returns the document object built so far.
                // Null comes only from an error before START_DOCUMENT.
                return myJSONObj
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            }

            return myJSONObj
        }
    }
}
