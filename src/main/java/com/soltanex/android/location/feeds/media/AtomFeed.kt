/*
 * Loads an Atom feed from the URL given through setFeedUrlString, with no query parameters.
 * parseObject decodes the raw reply bytes and passes the text to a FeedLoadTask run through
 * DispatchHelper.executeTask. parseAtoms builds an android.sax element tree whose listeners all
 * share one AtomEntry from createAtom. The entry's end listener holds the list that parseAtoms
 * returns. Subclasses can override createAtom to supply a subclass of AtomEntry.
 */
package com.soltanex.android.location.feeds.media

import android.sax.RootElement
import android.util.Xml
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.utils.helpers.DispatchHelper
import org.xml.sax.SAXException
import app.feed.EndEntryListener
import app.feed.StartEntryListener
import atomlisteners.EntryCollectingEndListener
import atomlisteners.EndDateTextListener
import app.feed.FeedLoadTask

/**
 * Simple model for Atom feed with very minimal parsing.
 *
 */
open class AtomFeed : MediaFeed()
{
    /**
     * Stays null until setFeedUrlString is called, and requestUrlString returns it unchanged.
     */
    private var feedUrlString: String? = null

    // Template methods:

    open fun createAtom(): AtomEntry {
        return AtomEntry()
    }

    open fun parseAtoms(inData: String): ArrayList<AtomEntry> {
        val atomEntries = ArrayList<AtomEntry>()
        // One AtomEntry is passed to every listener below, rather than a new one per entry.
        val dummyAtom = createAtom()

        val rootElement = RootElement(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_FEED)
        val entryElement = rootElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_ENTRY)

        entryElement.setEndElementListener(EntryCollectingEndListener(dummyAtom, atomEntries))
        entryElement.setStartElementListener(StartEntryListener(dummyAtom, 0))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_TITLE)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 2))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_ID)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 3))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_AUTHOR)
            .getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_NAME)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 4))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_AUTHOR)
            .getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_URI)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 5))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_PUBLISHED)
            .setEndTextElementListener(EndDateTextListener(dummyAtom, 0))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_UPDATED)
            .setEndTextElementListener(EndDateTextListener(dummyAtom, 1))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_LINK)
            .setStartElementListener(StartEntryListener(dummyAtom, 1))
        // This is the only child looked up without a namespace. It matches only a description
        // element with no namespace, not one in the Atom namespace.
        entryElement.getChild(AtomFeedConstants.TAG_DESCRIPTION)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 6))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_ATOM, AtomFeedConstants.TAG_CONTENT)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 0))
        entryElement.getChild(AtomFeedConstants.NAMESPACE_GEORSS, AtomFeedConstants.TAG_GEORSS_POINT)
            .setEndTextElementListener(EndEntryListener(dummyAtom, 1))

        // A SAXException is printed and swallowed. Malformed XML therefore returns the list as it
        // stood when parsing stopped, which may be empty.
        try {
            Xml.parse(inData, rootElement.contentHandler)
        } catch (e: SAXException) {
            e.printStackTrace()
        }

        return atomEntries
    }

    override fun parseObject(inData: Any?, inError: String?)
    {
        if (inData == null)
        {
            return
        }

        // Only byte arrays are handled; a null payload or any other type is ignored. Kotlin's
        // String constructor decodes the bytes as UTF-8.
        if (inData is ByteArray)
        {
            val data = String(inData)
            val feedLoadTask = FeedLoadTask(this)
            DispatchHelper.executeTask(feedLoadTask, data)
        }

    }

    override fun requestUrlString(): String? {
        return feedUrlString
    }

    // MediaFeed overrides:

    override fun requestParameters(): Map<String, String>? { return null }

    fun setFeedUrlString(inUrlString: String) {
        feedUrlString = inUrlString
    }
}
