/*
 * Parses feed text on a background thread, then on the main thread stores the result as the feed's
 * items and posts an update event.
 */
package app.feed

import android.os.AsyncTask
import com.soltanex.android.location.feeds.events.EventAtomFeedUpdated
import com.soltanex.android.location.feeds.media.AtomFeed
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import java.lang.ref.WeakReference

/**
 * Background worker for parsing Atom feed data
 */
class FeedLoadTask(inFeed:AtomFeed) : AsyncTask<String, Void, List<AtomEntry>>() {
	private val mFeedRef = WeakReference(inFeed)
	override fun doInBackground(vararg params: String): List<AtomEntry>? {
		val feed = mFeedRef.get()
		// Only params[0] is parsed; if the feed has already been collected, an empty list is
		// returned instead.
		return if (feed == null) ArrayList() else feed.parseAtoms(params[0])
	}

	override fun onPostExecute(outFeedItems: List<AtomEntry>) {
		mFeedRef.get()?.let { feed ->
			feed.mFeedItems = outFeedItems.toMutableList()
			EventAtomFeedUpdated.postEvent(feed)
		}
	}
}
